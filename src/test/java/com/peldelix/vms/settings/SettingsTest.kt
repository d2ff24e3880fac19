/*
 * Drives the sign-settings screens of MainActivity as a user would, with Host holding the sign and
 * the cloud. The checks cover what the screens show, what SettingsFragment's view model holds, and
 * what reaches the sign's schedule and message lines, the cloud and the notifications. Each test
 * launches the app, logs in and connects before any step. openSettings then waits for the view
 * model's settings to become State.Success and for the delayed range checks to run. The getters
 * screen, settings, vm, edited, child, tabs and page look everything up again on each access, so
 * they follow navigation and rebuilt fragments. The helpers idle for fixed times after each click
 * so that posted work has run.
 */
package com.peldelix.vms.settings

import android.accounts.AccountManager
import android.app.NotificationManager
import android.os.Environment
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.data.SpeedUnit
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmDisplaySettings
import com.peldelix.vms.data.ui.VmPredefinedMessage
import com.peldelix.vms.databinding.FragmentDisplaySettingForMessageOnlyModeBinding
import com.peldelix.vms.databinding.FragmentDisplaySettingForSpeedAndMessageModeBinding
import com.peldelix.vms.databinding.FragmentMessageModeForSpeedAndMessageModeBinding
import com.peldelix.vms.databinding.FragmentMessageSettingForMessageOnlyModeBinding
import com.peldelix.vms.databinding.FragmentSettingsBinding
import com.peldelix.vms.ui.home.HomeFragment
import com.peldelix.vms.ui.select_message.SelectMessageFragment
import com.peldelix.vms.ui.settings.DisplaySettingForMessageOnlyMode
import com.peldelix.vms.ui.settings.DisplaySettingForSpeedAndMessageMode
import com.peldelix.vms.ui.settings.DisplaySettingFragment
import com.peldelix.vms.ui.settings.MessageModeForSpeedAndMessageMode
import com.peldelix.vms.ui.settings.MessageSettingForMessageOnlyMode
import com.peldelix.vms.ui.settings.SettingsFragment
import com.peldelix.vms.ui.settings.TabLayoutForSpeedAndMessageMode
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.widgets.SliderEditTextLayout
import java.util.HexFormat
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.host.Host

/** The sign-settings jobs through the settings screens, against the sign and cloud stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough for the playlist's grid below the settings
class SettingsTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        host = Host.start()
        host.readyUploads()
        activity = host.launch()
        Host.logInAndConnect(activity)
    }

    @After
    fun tearDown() = host.stop()

    /**
     * requireViewById throws when the id is absent, so a missing view fails at the lookup itself.
     */
    private fun <T : View> view(id: Int): T = activity.requireViewById(id)
    /**
     * The primary navigation fragment of the nav host, that is the screen now shown; it may be
     * null.
     */
    private val screen get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment
    private val settings get() = screen as SettingsFragment
    private val vm get() = settings.viewModel
    /**
     * Throws ClassCastException unless the state is State.Success, so it is read only after
     * openSettings or save has waited for Success.
     */
    private val edited get() = (vm.settings.value as State.Success).data
    private val child get() = settings.childFragmentManager.findFragmentById(R.id.child_fragment_container_view)
    private val tabs get() = child as TabLayoutForSpeedAndMessageMode
    /**
     * The !! fails for a page that has not been created yet; the tests select tab 1 before they
     * read page(1).
     */
    private fun page(i: Int) = tabs.childFragmentManager.findFragmentByTag("f$i")!!

    private fun select(item: Int) {
        view<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        Host.idle(500)
    }

    private fun openSettings() {
        select(R.id.nav_settings)
        // The safe cast yields null while another screen is still current, so the wait keeps
        // polling instead of throwing.
        assertTrue(Host.idleUntil({ (screen as? SettingsFragment)?.viewModel?.settings?.value is State.Success }, 60_000))
        Host.idle(1200) // the fields' range checks run a second after they are filled
    }

    private fun tab(i: Int) {
        tabs.requireView().requireViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()
        Host.idle(500)
    }

    private fun type(slider: SliderEditTextLayout, value: Int) {
        // Sets only the upper "to" field; a range slider's lower field is set directly, as the
        // display range edit does.
        slider.binding.textInputTo.binding.txtNumberInput.setText("$value")
        Host.idle(1200) // the field's range check runs a second after the last edit
    }

    private fun save() {
        view<View>(R.id.save_btn).performClick()
        assertTrue(Host.idleUntil({ vm.settings.value is State.Success }, 60_000))
    }

    /** Picks message [index] of the cloud message group on the select-message screen. */
    private fun pick(index: Int, red: Boolean = false) {
        assertTrue(screen is SelectMessageFragment)
        // Returns null for rows that are not laid out, and the !! then fails.
        view<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        Host.idle(300)
        // Without red the picked message keeps amber, as the band and playlist checks show.
        if (red) {
            view<View>(R.id.color_liner_layout).performClick()
            popupButton(R.id.color_red)
        }
        view<View>(R.id.save_btn).performClick()
        Host.idle(1000)
    }

    private fun tile(list: RecyclerView, position: Int, id: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<View>(id).performClick()
        Host.idle(500)
    }

    private fun popupButton(id: Int) {
        // The popup opened last, which is either a color chooser or a message's toolbar.
        shadowOf(host.app).latestPopupWindow.contentView.requireViewById<View>(id).performClick()
        Host.idle(500)
    }

    /**
     * Bytes of entry index of the cloud message group "7", decoded from hex, to compare with the
     * lines written to the sign.
     */
    private fun matrix(index: Int): ByteArray = HexFormat.of().parseHex(
        host.cloud.messageGroup("7").getAsJsonArray("matrixList")[index].asJsonObject["matrixData"].asString)

    private fun text(id: Int) = activity.getString(id)
    /**
     * Covers both the app's own dialog layout and a standard message dialog, whichever holds the
     * text.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().run {
        (findViewById<TextView>(R.id.dialog_message) ?: findViewById<TextView>(android.R.id.message))!!.text.toString()
    }
    private fun dialogButton(id: Int) {
        ShadowDialog.getLatestDialog().requireViewById<View>(id).performClick()
        Host.idle(500)
    }
    private fun notification() = shadowOf(host.app.getSystemService(NotificationManager::class.java)!!)
        .allNotifications.lastOrNull()?.extras?.getCharSequence("android.text")?.toString()
    /**
     * Each access binds again to the current views, so a rebuilt page is never read through stale
     * bindings.
     */
    private val sb get() = FragmentSettingsBinding.bind(settings.requireView())
    private val display get() = FragmentDisplaySettingForSpeedAndMessageModeBinding.bind(page(0).requireView())
    private fun band() = FragmentMessageModeForSpeedAndMessageModeBinding.bind(page(1).requireView()).minSpeedLimit
    private fun list(layout: View) = layout.requireViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun readsTheSignsSettingsWhenTheScreenOpens() {
        openSettings()
        // The sign's schedule 0 (km/h 5..99, limit 30, tolerated 35, mode_ext 0) shown in mph.
        sb.apply {
            assertEquals(listOf(false, true, false), listOf(stealthMode, speedMessageMode, messageMode).map { it.checked })
        }
        display.apply {
            assertEquals("(${text(R.string.label_speed_unit_mph)})", tvSpeedLimit.binding.labelUnit.text.toString())
            // km/h converted to mph and rounded: 5 becomes 3, 99 becomes 61.5 and then 62, 30
            // becomes 18.6 and then 19, and 35 becomes 21.7 and then 22.
            assertEquals(listOf(3, 62), tvDisplaySpeed.values)
            assertEquals(19, tvSpeedLimit.value)
            assertEquals(22, tvToleratedSpeed.value)
            assertEquals(22, tvFlashDigitSpeed.value)
            assertFalse(tvShowDigits.isSwitchChecked)
            assertEquals(31, tvTurnStrobe.value)
        }
        // Opening the screen makes exactly one 0x03 request to the sign.
        assertEquals(1, host.sign.received(0x03))
        assertEquals(3, vm.animationSpeed) // the sign's animation speed 2 on the screen's 1..4 scale
        // The 18 custom message slots, held in order from 0 to 17.
        assertEquals((0..17).toList(), vm.settingsRepo.customMessages.map { it.slot.toInt() })
        assertFalse(sb.saveBtn.isEnabled)
    }

    @Test
    fun choosingTheSignModeSwapsTheChildScreens() {
        openSettings()
        val modes = sb.run { listOf(stealthMode, speedMessageMode, messageMode) }
        modes[0].performClick()
        Host.idle(500)
        // Stealth mode shows a single display page without tabs. Save turns on because the mode
        // now differs from the one read from the sign.
        assertTrue(child is DisplaySettingFragment)
        assertEquals(listOf(true, false, false), modes.map { it.checked })
        assertTrue(sb.saveBtn.isEnabled)
        modes[2].performClick()
        Host.idle(500)
        // Each mode change replaces the tab pages, so page(0) now has the message-only class.
        assertTrue(page(0) is DisplaySettingForMessageOnlyMode)
        tab(1)
        assertTrue(page(1) is MessageSettingForMessageOnlyMode)
        modes[1].performClick()
        Host.idle(500)
        assertTrue(page(0) is DisplaySettingForSpeedAndMessageMode)
        tab(1)
        assertTrue(page(1) is MessageModeForSpeedAndMessageMode)
        assertEquals(listOf(false, true, false), modes.map { it.checked })
        assertEquals(SignMode.SPEED_AND_MESSAGE, edited.signMode)
    }

    @Test
    fun editsTheDisplayThresholds() {
        openSettings()
        display.apply {
            type(tvSpeedLimit, 40) // above the tolerated 22: that follows
            tvFlashDigitSpeed.binding.switchToggle.performClick()
            tvShowDigits.binding.switchToggle.performClick()
            type(tvShowDigits, 45)
            type(tvFlashMessages, 50)
            type(tvTurnStrobe, 60)
            toggleTurnMaxDisplaySpeed.performClick()
            // The lower bound is set without waiting; the idle inside the following type call lets
            // both range checks run.
            tvDisplaySpeed.binding.textInputFrom.binding.txtNumberInput.setText("10")
            type(tvDisplaySpeed, 70)
            Host.idle(300)
        }
        assertEquals(VmDisplaySettings(SpeedUnit.MPH, 3, 100, 10, 70, false, 40, 40, 0, 45, 50, 60, true), edited.displaySettings)
        assertTrue(sb.saveBtn.isEnabled)
        // Message-only mode has the always-on switch.
        sb.messageMode.performClick()
        Host.idle(500)
        // This is bound again because the mode change put a message-only display page in place of
        // the old one.
        FragmentDisplaySettingForMessageOnlyModeBinding.bind(page(0).requireView()).displayIsAlwaysOnSwitchToggle.performClick()
        assertEquals(true, edited.displaySettings!!.displayAlwaysOn)
    }

    @Test
    fun thresholdsStayWithinTheUnitsRangeAndSpeedLimitNeverAboveTolerated() {
        openSettings()
        display.apply {
            type(tvSpeedLimit, 250) // past 100 mph: put back to 100; tolerated and display range follow
            assertEquals("100", tvSpeedLimit.binding.textInputTo.binding.txtNumberInput.text.toString())
            assertFalse(tvSpeedLimit.binding.textInputTo.binding.btnIncrement.isEnabled)
            assertEquals(listOf(100, 100, 3, 100), listOf(tvSpeedLimit.value, tvToleratedSpeed.value) + tvDisplaySpeed.values)
            type(tvToleratedSpeed, 1) // below 3 mph: put back to 3; the speed limit comes down with it
            assertEquals(listOf(3, 3), listOf(tvSpeedLimit.value, tvToleratedSpeed.value))
        }
        edited.displaySettings!!.apply { assertEquals(listOf(3, 3, 3, 100), listOf(speedLimit, toleratedSpeed, minDisplaySpeed, maxDisplaySpeed)) }
    }

    @Test
    fun editsTheMessagesOfASpeedBandThroughTheSelectMessageScreen() {
        openSettings()
        tab(1)
        // Calls the dropdown's listener with position 3 without opening the list; the check below
        // expects SLOW_DOWN, and the popup then makes it red.
        band().requireViewById<AutoCompleteTextView>(R.id.auto_complete_text_view).onItemClickListener!!.onItemClick(null, null, 3, 0)
        band().requireViewById<View>(R.id.color_liner_layout).performClick()
        popupButton(R.id.color_red)
        // Tile 0 gets message 0 ("Slow down") and tile 1 gets a red "Thank you". Tile 0 is then
        // replaced by "School zone" and a third tile gets "Slow down". This gives School zone
        // amber, Thank you red, Slow down amber.
        tile(list(band()), 0, R.id.add_image_button)
        pick(0)
        tile(list(band()), 1, R.id.add_image_button)
        pick(1, red = true)
        tile(list(band()), 0, R.id.image) // the toolbar of a message: replace it
        popupButton(R.id.replace)
        pick(2)
        tile(list(band()), 2, R.id.add_image_button)
        pick(0)
        assertEquals(3, list(band()).adapter!!.itemCount) // three messages and no add tile
        edited.messageSettings!!.fromMinSpeedToSpeedLimit!!.apply {
            assertEquals(VmPredefinedMessage.SLOW_DOWN to VmColor.RED, predefinedMessage to predefinedMessageColor)
            assertEquals(listOf("School zone" to VmColor.AMBER, "Thank you" to VmColor.RED, "Slow down" to VmColor.AMBER),
                customMessages.map { it.name to it.color })
        }
        assertTrue(sb.saveBtn.isEnabled)
    }

    @Test
    fun editsThePlaylistOfFullMessagesInMessageOnlyModeAndSavesIt() {
        openSettings()
        sb.messageMode.performClick()
        Host.idle(500)
        tab(1)
        val playlist = { FragmentMessageSettingForMessageOnlyModeBinding.bind(page(1).requireView()) }
        // Tiles 0 to 2 get cloud messages 0 to 2: Slow down, Thank you, School zone.
        for (i in 0..2) {
            tile(playlist().recyclerView, i, R.id.add_image_button)
            pick(i)
        }
        tile(playlist().recyclerView, 0, R.id.image) // the toolbar of the first message
        // The first message moves one place right. The red picked from the same toolbar lands on
        // "Slow down", now second, as the assertion shows.
        popupButton(R.id.move_right)
        popupButton(R.id.color_red)
        assertEquals(listOf("Thank you" to VmColor.AMBER, "Slow down" to VmColor.RED, "School zone" to VmColor.AMBER),
            vm.fullMessage!!.map { it.name to it.color })
        popupButton(R.id.delete)
        tile(playlist().recyclerView, 1, R.id.image)
        popupButton(R.id.replace)
        pick(0, red = true)
        assertEquals(listOf("Thank you" to VmColor.AMBER, "Slow down" to VmColor.RED), vm.fullMessage!!.map { it.name to it.color })
        // The preview plays the messages one after the other, the play button hidden meanwhile.
        playlist().playButton.performClick()
        // Playback first hides the play button and shows it again when the playlist has ended; a
        // drawable must then be left in the preview.
        assertTrue(Host.idleUntil({ !playlist().playButton.isShown }, 10_000))
        assertTrue(Host.idleUntil({ playlist().playButton.isShown }, 60_000))
        assertTrue(playlist().image.drawable != null)
        save()
        val s = host.sign.getSchedule(0)
        assertArrayEquals(byteArrayOf(11, 0x4A, 0, 0, 0, 0, 1), s.copyOfRange(34, 41)) // slots 2, 1 red; mode_ext 1
        // The five 80-byte lines of slot 0, joined, must equal cloud message 0.
        assertArrayEquals(matrix(0), (0..4).fold(byteArrayOf()) { a, l -> a + host.sign.getLine(0, l) })
        // Always on with a display range of 24..97 km/h, opened again: a save without edits
        // writes the unit's whole speed range, 5..160 on a km/h sign, 3..100 mph on an mph one.
        val reconnect = { params: Int ->
            host.sign.protocolParams = params // the unit, read when the sign connects
            val reads = host.sign.received(2)
            select(R.id.nav_home)
            view<View>(R.id.btn_disconnect).performClick()
            assertTrue(Host.idleUntil({ view<View>(R.id.btn_connect).isShown }, 10_000))
            view<View>(R.id.btn_connect).performClick()
            assertTrue(Host.idleUntil({ host.sign.received(2) == reads + 1 }, 20_000))
        }
        // With params 4 the save below writes 5..160, the km/h range.
        reconnect(4)
        openSettings()
        FragmentDisplaySettingForMessageOnlyModeBinding.bind(page(0).requireView()).displayIsAlwaysOnSwitchToggle.performClick()
        // The always-on switch is turned on and the range narrowed to 24..97 before saving. After
        // reopening, the untouched save still writes the unit's full range.
        vm.setDisplayRange(24, 97)
        save()
        select(R.id.nav_home)
        openSettings()
        save()
        // Bytes are masked with 0xFF so that 160 is not read as a negative byte.
        assertEquals(listOf(0x10, 5, 160), listOf(3, 4, 5).map { host.sign.getSchedule(0)[it].toInt() and 0xFF })
        // Params 0 gives the mph sign.
        reconnect(0)
        openSettings()
        // Back from the select screen, the display page's restored views keep the unit's range.
        tab(1)
        tile(playlist().recyclerView, 2, R.id.add_image_button)
        pick(2)
        save()
        // 3..100 mph stored in km/h: 3 * 1.609 = 4.8, which becomes 5, and 100 * 1.609 = 160.9,
        // which becomes 161.
        assertEquals(listOf(0x10, 5, 161), listOf(3, 4, 5).map { host.sign.getSchedule(0)[it].toInt() and 0xFF })
    }

    @Test
    fun saveWritesTheScheduleItsCountAndTheChangedMessageLinesAndReadsBackTheSame() {
        openSettings()
        type(display.tvSpeedLimit, 40)
        tab(1)
        // The first tile of the speed band gets cloud message 1 in red.
        tile(list(band()), 0, R.id.add_image_button)
        pick(1, red = true)
        save()
        assertFalse(sb.saveBtn.isEnabled)
        val s = host.sign.getSchedule(0)
        assertEquals(listOf(127, 0, 0, 0, 5, 100, 64, 64), s.take(8).map { it.toInt() }) // every day, from 0:00; 40 mph = 64 km/h
        assertArrayEquals(byteArrayOf(0, 0x4B, 0, 0), s.copyOfRange(18, 22)) // slot 2 in red
        // One schedule is stored. A second 0x03 request follows the one made at opening.
        assertEquals(listOf(1, 2), listOf(host.sign.numberOfSchedules, host.sign.received(0x03)))
        // Slot 1 lines, joined, equal cloud message 1, the message picked red.
        assertArrayEquals(matrix(1), (0..4).fold(byteArrayOf()) { a, l -> a + host.sign.getLine(1, l) })
        // Read back by the screen opened anew.
        select(R.id.nav_home)
        openSettings()
        assertEquals(40, display.tvSpeedLimit.value)
        // single() fails unless the band holds exactly one custom message.
        edited.messageSettings!!.fromMinSpeedToSpeedLimit!!.customMessages.single().apply {
            assertEquals(VmColor.RED, color)
            assertArrayEquals(matrix(1), data)
        }
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        openSettings()
        type(display.tvSpeedLimit, 40)
        activity.onBackPressedDispatcher.onBackPressed()
        Host.idle(300)
        assertEquals(text(R.string.message_settings_confirmation), dialogText())
        dialogButton(R.id.negative_btn) // stays
        assertTrue(screen is SettingsFragment)
        select(R.id.nav_home)
        // The bottom bar is held back like the back button: the screen stays until the dialog is
        // answered.
        assertTrue(screen is SettingsFragment)
        assertEquals(text(R.string.message_settings_confirmation), dialogText())
        dialogButton(R.id.positive_btn) // leaves, dropping the changes
        Host.idle(500)
        assertTrue(screen is HomeFragment)
        // The sign keeps limit 30 and tolerated 35, so nothing was written on leaving.
        assertEquals(listOf(30, 35), host.sign.getSchedule(0).slice(6..7).map { it.toInt() })
    }

    @Test
    fun saveUploadsTheSettingsFileThroughTheWorkerForTheDevicesLocation() {
        openSettings()
        sb.stealthMode.performClick()
        Host.idle(500)
        save()
        // The upload runs in the background; the wait allows up to 120 s for the settings to reach
        // the cloud under location "12".
        assertTrue(Host.idleUntil({ host.cloud.settingsFor("12") != null }, 120_000))
        host.cloud.settingsFor("12").apply {
            assertEquals(1, get("fromMinSpeedToSpeedLimitAndStrobeDisplayedInStealthModeAndSpeedUnit").asInt)
            assertEquals(listOf(19, 22, 12), listOf("speedLimit", "toleratedSpeed", "locationId").map { get(it).asInt })
        }
        assertTrue(Host.idleUntil({ notification() == text(R.string.uploading_settings_to_cloud_successfully) }, 120_000))
        // The settings file is removed once the server has it.
        assertTrue(documents().none { it.startsWith("settings-VMS") })
    }

    private fun documents() = host.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.list()!!.toList()

    @Test
    fun loggedOutTheUploadUsesTheStoredAccountAndWithoutOneItFailsKeepingTheFile() {
        // Logged out: the account kept on the phone signs the upload in again.
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        Host.idle(300)
        openSettings()
        sb.stealthMode.performClick()
        Host.idle(500)
        save()
        assertTrue(Host.idleUntil({ host.cloud.settingsFor("12") != null }, 120_000))
        // Logged out and the phone's account removed: the worker's call is refused.
        select(R.id.nav_home)
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        // With every account of this type removed, the upload has no credentials left.
        AccountManager.get(host.app).run { getAccountsByType("com.peldelix.vms").forEach { removeAccountExplicitly(it) } }
        openSettings()
        sb.messageMode.performClick()
        Host.idle(500)
        save()
        assertTrue(Host.idleUntil({ notification() == text(R.string.uploading_settings_to_cloud_failed) }, 120_000))
        // The cloud still holds the earlier stealth-mode upload, with fullMessage 0, so the failed
        // upload changed nothing.
        assertEquals(0, host.cloud.settingsFor("12")!!.get("fullMessage").asInt)
        // The unsent settings file stays. Its name carries the sign's serial in hex.
        assertEquals(1, documents().count { it.startsWith("settings-VMS-0001E240-") })
        // The write to the sign succeeded; only the cloud step failed.
        assertEquals(SignMode.MESSAGE, vm.settingsRepo.getSignMode())
    }

    @Test
    fun noReplyDuringTheWriteOrTheReadAbortsItWithItsError() {
        openSettings()
        type(display.tvSpeedLimit, 40)
        host.sign.setSilent(true)
        view<View>(R.id.save_btn).performClick()
        // The write fails only after the sign's retries, hence the long wait.
        assertTrue(Host.idleUntil({ vm.settings.value is State.Error }, 60_000))
        assertEquals(text(R.string.write_settings_aborted_by_app_due_error), dialogText())
        assertTrue(sb.saveBtn.isEnabled) // to try again
        dialogButton(android.R.id.button1)
        select(R.id.nav_home)
        // The edit is still unsaved, so leaving asks first; the positive button leaves.
        dialogButton(R.id.positive_btn)
        // The sign is still silent, so the read on reopening fails with its own error.
        select(R.id.nav_settings)
        assertTrue(Host.idleUntil({ (screen as? SettingsFragment)?.viewModel?.settings?.value is State.Error }, 60_000))
        assertEquals(text(R.string.reading_settings_aborted_by_app_due_error), dialogText())
    }
}
