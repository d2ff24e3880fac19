package com.peldelix.vms.advsettings

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.databinding.FragmentAdvSettingsBinding
import com.peldelix.vms.databinding.FragmentLoginBinding
import com.peldelix.vms.utils.widgets.DropDownCustomLayout
import java.util.concurrent.Executors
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.host.Host

/** Advanced settings of a connected sign: read, edit, save to the sign, upload by the app's worker. */
@RunWith(RobolectricTestRunner::class)
class AdvSettingsTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
    private val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    private val adv get() = FragmentAdvSettingsBinding.bind(screen)

    @Before
    fun setUp() {
        DataModule.userAccount.apply { username = null; password = null; token = null }
        host = Host.start()
        // The phone's network is up and validated, so the upload work's CONNECTED constraint holds.
        val cm = host.app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // WorkManager's instance is static: give this test's application its own, built from
        // MainApplication's configuration (HiltWorkerFactory), as on-demand initialisation would.
        WorkManagerImpl.setDelegate(WorkManagerImpl(host.app, (host.app as Configuration.Provider).workManagerConfiguration,
            WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true))
        activity = host.launch()
        logIn()
        // The paired sign picked on the device list; the home screen connects it.
        shadowOf(activity).clickMenuItem(R.id.search_for_device)
        Host.idle(100)
        activity.findViewById<View>(R.id.button_search_for_device)!!.performClick()
        Host.idle(100)
        activity.findViewById<RecyclerView>(R.id.paired_devices_recycler_view)!!.children
            .map { it.findViewById<TextView>(R.id.device_title)!! }.first { it.text.startsWith("VMS-0001 (") }.performClick()
        assertTrue(Host.idleUntil({ activity.findViewById<View>(R.id.serial_number)?.findViewById<TextView>(R.id.tv_value)?.text?.toString() == "0x0001E240" }, 10_000))
        open(R.id.nav_adv_settings)
    }

    @After
    fun tearDown() = host.stop()

    private fun logIn() {
        shadowOf(activity).clickMenuItem(R.id.menu_login)
        Host.idle(300)
        FragmentLoginBinding.bind(screen).apply {
            txtUsername.setText("demo@example.com")
            txtPassword.setText("demo1234")
            loginBtn.performClick()
        }
        assertTrue(Host.idleUntil({ navHost.navController.currentDestination?.id == R.id.nav_home }, 20_000))
    }

    /** Opens a bottom-bar screen; for Adv settings waits until the sign's params are read. */
    private fun open(item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = item
        Host.idle(300)
        if (item == R.id.nav_adv_settings) assertTrue(Host.idleUntil({ adv.tvDetectionRange.value >= 10 }, 10_000))
    }

    private fun pick(dropDown: DropDownCustomLayout, position: Int) =
        dropDown.findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view)!!.onItemClickListener!!.onItemClick(null, null, position, 0)

    private fun shown(dropDown: DropDownCustomLayout) = dropDown.findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view)!!.text.toString()

    private fun item(array: Int, position: Int) = activity.resources.getStringArray(array)[position]

    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The app's own dialogs (layout_dialog) and the error AlertDialogs of BaseFragment. */
    private fun dialogText() = dialog()?.let { it.findViewById<TextView>(R.id.dialog_message) ?: it.findViewById(android.R.id.message) }?.text?.toString()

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
            assertFalse(saveBtn.isEnabled)
        }
        editAll()
        assertTrue(adv.saveBtn.isEnabled)
        adv.saveBtn.performClick()
        // Brightness min 30 % -> nibble 4 (high), max 90 % -> 14 (low); slow blink 110; strobe 2 | 96.
        val leds = byteArrayOf(0x4E, 110, 110, 5, 0x62)
        assertTrue(Host.idleUntil({ host.sign.leds.contentEquals(leds) && host.sign.detection.contentEquals(byteArrayOf(70, 1)) }, 10_000))
        assertArrayEquals(byteArrayOf(70, 1), host.sign.detection)
        Host.idle(300)
        assertFalse(adv.saveBtn.isEnabled)

        // Read back on a fresh visit: the screen shows what was saved.
        open(R.id.nav_home)
        assertNull(dialog())
        open(R.id.nav_adv_settings)
        adv.apply {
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
        assertEquals(110, up.get("blinksSinglesVal").asInt)
        assertTrue(Host.idleUntil({ notification() == activity.getString(R.string.uploading_adv_settings_to_cloud_successfully) }, 5_000))
    }

    @Test
    fun uploadRefusedByTheServerIsReportedAndNothingIsStored() {
        host.cloud.failNext(500, "Internal error")
        editAll()
        adv.saveBtn.performClick()
        assertTrue(Host.idleUntil({ notification() == activity.getString(R.string.uploading_adv_settings_to_cloud_failed) }, 20_000))
        assertNull(host.cloud.advSettingsFor("12"))
        assertTrue(host.sign.leds.contentEquals(byteArrayOf(0x4E, 110, 110, 5, 0x62)))
    }

    @Test
    fun writeWithoutReplyShowsTheErrorAndKeepsTheChangesSavable() {
        editAll()
        host.sign.setSilent(true)
        adv.saveBtn.performClick()
        assertTrue(Host.idleUntil({ dialogText() == activity.getString(R.string.write_settings_aborted_by_app_due_error) }, 40_000))
        dialog()!!.findViewById<View>(android.R.id.button1)!!.performClick()
        Host.idle(300)
        assertTrue(adv.saveBtn.isEnabled)
        assertEquals(listOf(30, 90), adv.tvBrightnessVariations.values)
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        adv.tvDetectionRange.binding.slider.value = 70f
        open(R.id.nav_home)
        assertEquals(activity.getString(R.string.message_settings_confirmation), dialogText())
        dialog()!!.findViewById<View>(R.id.negative_btn)!!.performClick() // stay
        Host.idle(300)
        activity.onBackPressedDispatcher.onBackPressed()
        Host.idle(100)
        assertEquals(activity.getString(R.string.message_settings_confirmation), dialogText())
        dialog()!!.findViewById<View>(R.id.negative_btn)!!.performClick()
        Host.idle(300)
        assertEquals(R.id.nav_adv_settings, navHost.navController.currentDestination?.id)
        open(R.id.nav_home)
        dialog()!!.findViewById<View>(R.id.positive_btn)!!.performClick() // leave without saving
        Host.idle(300)
        assertEquals(R.id.nav_home, navHost.navController.currentDestination?.id)
        assertArrayEquals(byteArrayOf(50, 0), host.sign.detection)
    }
}
