/*
 * Drives the advanced settings screen against the host's sign and cloud. setUp logs in, connects
 * and opens the screen, then waits until the sign's values are shown. Each test edits through the
 * widgets and checks the bytes the sign ends up holding, the JSON the cloud receives, the
 * notification text and the dialogs. The cases are a full round trip, a cloud refusal, a sign that
 * stops replying, and leaving with unsaved changes.
 */
package com.peldelix.vms.advsettings

import android.app.Dialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentAdvSettingsBinding
import com.peldelix.vms.utils.widgets.DropDownCustomLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.Host

/** Advanced settings of a connected sign: read, edit, save to the sign, upload by the app's worker. */
@RunWith(RobolectricTestRunner::class)
class AdvSettingsTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
    /**
     * The fragment of the current destination; adv rebinds it on each use, so it follows the
     * screen after navigation.
     */
    private val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    private val adv get() = FragmentAdvSettingsBinding.bind(screen)

    @Before
    fun setUp() {
        host = Host.start()
        host.readyUploads()
        activity = host.launch()
        Host.logInAndConnect(activity)
        open(R.id.nav_adv_settings)
    }

    @After
    fun tearDown() = host.stop()

    /** Opens a bottom-bar screen; for Adv settings waits until the sign's params are read. */
    private fun open(item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = item
        Host.idle(300)
        // The test takes a detection range of at least 10 as a sign that the values have arrived;
        // after 10 s it fails.
        if (item == R.id.nav_adv_settings) assertTrue(Host.idleUntil({ adv.tvDetectionRange.value >= 10 }, 10_000))
    }

    /**
     * Calls the dropdown's item listener directly with null views; position indexes the string
     * array it shows.
     */
    private fun pick(dropDown: DropDownCustomLayout, position: Int) =
        dropDown.findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view)!!.onItemClickListener!!.onItemClick(null, null, position, 0)

    private fun shown(dropDown: DropDownCustomLayout) = dropDown.findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view)!!.text.toString()

    private fun item(array: Int, position: Int) = activity.resources.getStringArray(array)[position]

    /**
     * The last dialog still showing, or null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The app's own dialogs (layout_dialog) and the error AlertDialogs of BaseFragment. */
    private fun dialogText() = dialog()?.let { it.findViewById<TextView>(R.id.dialog_message) ?: it.findViewById(android.R.id.message) }?.text?.toString()

    /**
     * Text of the newest notification, read from its android.text extra.
     */
    private fun notification() = shadowOf(activity.getSystemService(android.app.NotificationManager::class.java) as android.app.NotificationManager)
        .allNotifications.lastOrNull()?.extras?.getCharSequence("android.text")?.toString()

    /** Brightness 30..90 %, range 70, closest vehicle, LEDs slow, strobe fast in series of 3. */
    private fun editAll() = adv.apply {
        tvBrightnessVariations.binding.rangeSlider.values = listOf(30f, 90f)
        tvDetectionRange.binding.slider.value = 70f
        pick(tvDetectionMode, 1)
        pick(ledFlashingSpeed, 0)
        pick(strobeFlashingSpeed, 2)
        pick(strobeSeriesLength, 1)
    }

    @Test
    fun readsEditsSavesToTheSignAndUploadsThroughTheWorker() {
        // The sign's params: LEDs 80 05 05 05 05 (brightness nibbles 8/0), detection 50, fastest.
        adv.apply {
            assertEquals(listOf(50, 100), tvBrightnessVariations.values)
            assertEquals(50, tvDetectionRange.value)
            assertEquals(item(R.array.detection_mode, 0), shown(tvDetectionMode))
            assertEquals(item(R.array.flashing_speed, 2), shown(ledFlashingSpeed))
            assertEquals(item(R.array.flashing_speed, 1), shown(strobeFlashingSpeed))
            assertEquals(item(R.array.strobe_series, 3), shown(strobeSeriesLength))
            // Nothing has changed yet, so there is nothing to save.
            assertFalse(saveBtn.isEnabled)
        }
        editAll()
        assertTrue(adv.saveBtn.isEnabled)
        adv.saveBtn.performClick()
        // Brightness min 30 % -> nibble 4 (high), max 90 % -> 14 (low); slow blink 110; strobe 2 | 96.
        val leds = byteArrayOf(0x4E, 110, 110, 5, 0x62)
        // Waits up to 10 s for both the LED bytes and the detection pair (range 70, mode 1) to
        // reach the sign.
        assertTrue(Host.idleUntil({ host.sign.leds.contentEquals(leds) && host.sign.detection.contentEquals(byteArrayOf(70, 1)) }, 10_000))
        assertArrayEquals(byteArrayOf(70, 1), host.sign.detection)
        Host.idle(300)
        // Once written, the new values are the baseline, so the button is off again.
        assertFalse(adv.saveBtn.isEnabled)

        // Read back on a fresh visit: the screen shows what was saved.
        open(R.id.nav_home)
        // Leaving without unsaved changes asks nothing.
        assertNull(dialog())
        open(R.id.nav_adv_settings)
        adv.apply {
            // These come from a fresh read of the sign, since the screen was left and reopened.
            assertEquals(listOf(30, 90), tvBrightnessVariations.values)
            assertEquals(70, tvDetectionRange.value)
            assertEquals(item(R.array.detection_mode, 1), shown(tvDetectionMode))
            assertEquals(item(R.array.flashing_speed, 0), shown(ledFlashingSpeed))
            assertEquals(item(R.array.flashing_speed, 2), shown(strobeFlashingSpeed))
            assertEquals(item(R.array.strobe_series, 1), shown(strobeSeriesLength))
        }

        // UploadAdvSettingsToCloudWorker PUTs the saved params for the sign's location 12.
        assertTrue(Host.idleUntil({ host.cloud.advSettingsFor("12") != null }, 20_000))
        val up = host.cloud.advSettingsFor("12")
        assertEquals(70, up.get("proxRange").asInt)
        assertEquals(0, up.get("recoveryPolicy").asInt)
        // 110 is the slow blink byte that was also written to the sign.
        assertEquals(110, up.get("blinksSinglesVal").asInt)
        // Brightness max 90 % (low nibble) and min 30 % (high); strobe series 0x60 and speed 2.
        assertEquals(listOf(90, 30), up.getAsJsonObject("vals").let { listOf(it["calcCurvaMaxBrightness"].asInt, it["calcCurvaMinBrightness"].asInt) })
        // The cloud gets the two parts of the strobe byte separately: 0x62 splits into 0x60 and 2.
        assertEquals(listOf(0x60, 2), listOf(up["blinksSeriesLengthVal"].asInt, up["blinksSeriesSpeedVal"].asInt))
        // The worker reports its result in a notification.
        assertTrue(Host.idleUntil({ notification() == activity.getString(R.string.uploading_adv_settings_to_cloud_successfully) }, 5_000))
    }

    @Test
    fun uploadRefusedByTheServerIsReportedAndNothingIsStored() {
        // Only the cloud's next request fails, with status 500.
        host.cloud.failNext(500, "Internal error")
        editAll()
        adv.saveBtn.performClick()
        assertTrue(Host.idleUntil({ notification() == activity.getString(R.string.uploading_adv_settings_to_cloud_failed) }, 20_000))
        // Nothing is stored in the cloud, yet the sign still holds the new bytes: the refused
        // upload does not undo the write.
        assertNull(host.cloud.advSettingsFor("12"))
        assertTrue(host.sign.leds.contentEquals(byteArrayOf(0x4E, 110, 110, 5, 0x62)))
    }

    @Test
    fun writeWithoutReplyShowsTheErrorAndKeepsTheChangesSavable() {
        editAll()
        // The sign stops replying from here on.
        host.sign.setSilent(true)
        adv.saveBtn.performClick()
        // Waits up to 40 s for the abort message.
        assertTrue(Host.idleUntil({ dialogText() == activity.getString(R.string.write_settings_aborted_by_app_due_error) }, 40_000))
        // button1 is the positive button of an AlertDialog.
        dialog()!!.findViewById<View>(android.R.id.button1)!!.performClick()
        Host.idle(300)
        // The failed write leaves the edits in place and the save button on.
        assertTrue(adv.saveBtn.isEnabled)
        assertEquals(listOf(30, 90), adv.tvBrightnessVariations.values)
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        // One unsaved change is enough to raise the question.
        adv.tvDetectionRange.binding.slider.value = 70f
        open(R.id.nav_home)
        assertEquals(activity.getString(R.string.message_settings_confirmation), dialogText())
        dialog()!!.findViewById<View>(R.id.negative_btn)!!.performClick() // stay
        Host.idle(300)
        // The back key goes through the same unsaved-changes check as the bottom bar.
        activity.onBackPressedDispatcher.onBackPressed()
        Host.idle(100)
        assertEquals(activity.getString(R.string.message_settings_confirmation), dialogText())
        dialog()!!.findViewById<View>(R.id.negative_btn)!!.performClick()
        Host.idle(300)
        // Both refusals kept the screen.
        assertEquals(R.id.nav_adv_settings, navHost.navController.currentDestination?.id)
        open(R.id.nav_home)
        dialog()!!.findViewById<View>(R.id.positive_btn)!!.performClick() // leave without saving
        Host.idle(300)
        assertEquals(R.id.nav_home, navHost.navController.currentDestination?.id)
        // Leaving without saving wrote nothing: the sign still holds range 50 and mode 0.
        assertArrayEquals(byteArrayOf(50, 0), host.sign.detection)
    }
}
