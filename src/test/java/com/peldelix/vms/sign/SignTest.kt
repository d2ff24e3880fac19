/*
 * Drives MainActivity under Robolectric through login, the device search flow and the home screen,
 * checking what the app shows and what it sends to the sign. A new Host is started and the
 * activity launched before each test, and the Host is stopped after it. The screen helpers read
 * the NavHostFragment's current destination afresh on each use. After every click the tests run
 * the main looper with Host.idle or Host.idleUntil, so posted work and timers finish before the
 * assertions. Extra devices are added with Sign.install, and host.sign is changed to make the sign
 * unreachable, silent or unauthorised.
 */
package com.peldelix.vms.sign

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentHomeBinding
import com.peldelix.vms.databinding.FragmentLoginBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.Host
import stubs.sign.Sign

/** Finding, picking, connecting and reading a sign through the app's screens, against the stand-in sign. */
@RunWith(RobolectricTestRunner::class)
class SignTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    /**
     * These are getters, not stored values, so each use reads the fragment and view that are
     * current after navigation; a binding kept from an earlier screen would point at a view that
     * no longer exists.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
    private val nav get() = navHost.navController
    /**
     * The !! throws if no destination fragment is primary yet, so read it only after the looper
     * has idled past a navigate call.
     */
    private val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    /**
     * Valid only while the home destination is shown: ViewBinding.bind throws if the current view
     * lacks the home layout's ids.
     */
    private val home get() = FragmentHomeBinding.bind(screen)
    private val paired = R.id.paired_devices_recycler_view

    @Before
    fun setUp() {
        host = Host.start()
        activity = host.launch()
    }

    @After
    fun tearDown() = host.stop()

    /** Logs in on the login screen; waits in real time without moving the app's clock. */
    private fun logIn() {
        nav.navigate(R.id.nav_login)
        // Lets the navigation commit so that screen is the login fragment's view before it is
        // bound.
        Host.idle(100)
        FragmentLoginBinding.bind(screen).apply {
            txtUsername.setText("demo@example.com")
            txtPassword.setText("demo1234")
            loginBtn.performClick()
        }
        // The loop ends on reaching home or after 20 s; the assertEquals that follows then reports
        // which destination was actually reached.
        val end = System.currentTimeMillis() + 20_000
        while (nav.currentDestination?.id != R.id.nav_home && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(R.id.nav_home, nav.currentDestination?.id)
    }

    /** Home menu "search for device", then the search button. */
    private fun openDeviceList() {
        // Opens the home screen's options menu item; the search button belongs to the screen this
        // opens.
        shadowOf(activity).clickMenuItem(R.id.search_for_device)
        Host.idle(100)
        activity.requireViewById<View>(R.id.button_search_for_device).performClick()
        Host.idle(100)
    }

    /**
     * Lists only the RecyclerView's attached child views, that is the rows laid out on screen, not
     * every adapter item; each row must contain a device_title view.
     */
    private fun rows(list: Int) = activity.requireViewById<RecyclerView>(list).children
        .map { it.requireViewById<TextView>(R.id.device_title) }.toList()

    private fun pick(list: Int, name: String) {
        // Matching on the prefix "name (" keeps "VMS-0001" from also matching a longer name; for
        // example "VMS-0001 (00:11:22:33:44:55)" matches. first throws NoSuchElementException if
        // no row matches.
        rows(list).first { it.text.startsWith("$name (") }.performClick()
        Host.idle(100)
    }

    private fun text(id: Int) = activity.getString(id)

    /**
     * Returns true once the home screen's serial field shows the given text within 20 s of looper
     * time, and false otherwise.
     */
    private fun connected(serial: String) = Host.idleUntil({ home.serialNumber.tvValue.text.toString() == serial }, 20_000)

    @Test
    fun searchAsksForPermissionsThenBluetoothThenLocationBeforeTheDeviceList() {
        val adapter = shadowOf(host.app.getSystemService(BluetoothManager::class.java)!!.adapter)
        val location = shadowOf(host.app.getSystemService(LocationManager::class.java))
        // Starting with the scan permission denied, Bluetooth off and location off makes the app
        // walk through every prompt, in order.
        shadowOf(host.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        adapter.setEnabled(false)
        location.setLocationEnabled(false)
        openDeviceList()
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.BLUETOOTH_SCAN in asked.requestedPermissions)
        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        // An IntArray of zeros answers every requested permission with PERMISSION_GRANTED, which
        // is 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        Host.idle(100)
        val enable = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.action)
        // The adapter is turned on before the result is delivered, so the app's next check sees
        // Bluetooth enabled.
        adapter.setEnabled(true)
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null)
        Host.idle(100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(100)
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.action)
        // While the settings screen is open the app stays on the search screen; only a result with
        // location on moves it to the device list.
        assertEquals(R.id.nav_search_for_device, nav.currentDestination?.id)
        location.setLocationEnabled(true)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        Host.idle(100)
        assertEquals(R.id.nav_device_list, nav.currentDestination?.id)
    }

    @Test
    fun deviceListShowsPairedSignsAndPairsOneFoundByAScanWhenPicked() {
        // A paired device named Headset is installed, yet the list assertion below expects only
        // VMS-0001, so the paired list must leave it out.
        Sign.install("Headset", "00:11:22:33:44:77", true)
        // An unpaired sign found only by a scan; its serial 0x0001E241 is expected on the home
        // screen as the text "0x0001E241".
        val found = Sign.install("VMS-0002", "00:11:22:33:44:66", false).setSerial(0x0001E241)
        logIn()
        openDeviceList()
        assertEquals(listOf("VMS-0001 (00:11:22:33:44:55)"), rows(paired).map { it.text.toString() })
        activity.requireViewById<View>(R.id.button_scan).performClick()
        Host.idle(100)
        // The progress bar stays visible from the scan click until discovery is reported finished.
        assertTrue(activity.requireViewById<View>(R.id.scan_progress_bar).isShown)
        found.announce()
        Sign.discoveryFinished(host.app)
        Host.idle(100)
        assertFalse(activity.requireViewById<View>(R.id.scan_progress_bar).isShown)
        pick(R.id.unpaired_devices_recycler_view, "VMS-0002")
        assertEquals(R.id.nav_home, nav.currentDestination?.id)
        assertEquals("VMS-0002", home.tvDeviceName.text.toString())
        assertTrue(connected("0x0001E241"))
        // Picking the unpaired sign ends with it bonded, checked after the connection shows its
        // serial.
        assertEquals(BluetoothDevice.BOND_BONDED, found.device().bondState)
    }

    @Test
    fun connectRetriesUntilTheSignIsInRangeDisconnectsAndKeepsTheLinkAlive() {
        // The sign starts out of range, so the first connection attempts fail; 2.5 s of looper
        // time passes before it becomes reachable and a later attempt succeeds.
        host.sign.setReachable(false)
        logIn()
        openDeviceList()
        pick(paired, "VMS-0001")
        Host.idle(2500)
        host.sign.setReachable(true)
        assertTrue(connected("0x0001E240"))
        assertEquals(text(R.string.connected_to), home.tvConnectedStatus.text.toString())
        home.btnDisconnect.performClick()
        assertTrue(Host.idleUntil({ home.btnConnect.isShown }, 10_000))
        assertEquals(text(R.string.not_connected), home.tvConnectedStatus.text.toString())
        home.btnConnect.performClick()
        assertTrue(connected("0x0001E240"))
        // Away from the home screen nothing is asked of the sign but a serial request each 10 s.
        nav.navigate(R.id.nav_search_for_device)
        var total: Int
        // Idles one second at a time until received(-1) stops changing, so requests already under
        // way from the home screen are done before the counts are taken.
        do {
            total = host.sign.received(-1)
            Host.idle(1000)
        } while (host.sign.received(-1) != total)
        val serials = host.sign.received(1)
        // Over 10 s away from home exactly one more request arrives, and it is counted by
        // received(1) as well as by received(-1).
        Host.idle(10_000)
        assertEquals(serials + 1, host.sign.received(1))
        assertEquals(total + 1, host.sign.received(-1))
    }

    @Test
    fun homeShowsTheSignsInfoAndOpensItsLocation() {
        logIn()
        openDeviceList()
        pick(paired, "VMS-0001")
        // The battery value is the one waited for; the other fields are asserted after it without
        // further idling.
        assertTrue(Host.idleUntil({ home.batteryStatus.tvValue.text.toString() == "4 %" }, 20_000))
        home.apply {
            assertEquals("0x0001E240", serialNumber.tvValue.text.toString())
            assertEquals("2.5.B.3", firmwareVersion.tvValue.text.toString())
            assertEquals(text(R.string.sign_model), model.tvValue.text.toString())
            assertEquals(text(R.string.sign_mode_speed_and_message), signMode.tvValue.text.toString())
            // Reading the fields as degrees and minutes, 4807.038 N becomes 48 + 7.038/60 =
            // 48.117300 and 01131.000 E becomes 11 + 31/60 = 11.516667, which are the coordinates
            // expected in the geo URI.
            assertEquals("4807.038,N,01131.000,E", tvLocationDetails.text.toString())
            btnDeviceLocation.performClick()
        }
        assertEquals("geo:48.117300,11.516667?z=7&q=48.117300,11.516667",
            shadowOf(activity).nextStartedActivity.dataString)
        // A receiver without a fix sends empty fields: no location to open.
        host.sign.nmea = ",,,"
        assertTrue(Host.idleUntil({ home.tvLocationDetails.text.toString() == ",,," }, 20_000))
        assertFalse(home.btnDeviceLocation.isEnabled)
    }

    @Test
    fun signWhoseSerialIsNotInTheAccountsDevicesIsDisconnectedWithAWarning() {
        // A serial not among the logged-in account's devices; the app warns in a dialog and then
        // drops the connection.
        host.sign.setSerial(0x12345678)
        logIn()
        openDeviceList()
        pick(paired, "VMS-0001")
        assertTrue(Host.idleUntil({ ShadowDialog.getLatestDialog() != null }, 20_000))
        val message = ShadowDialog.getLatestDialog().requireViewById<TextView>(android.R.id.message).text
        assertTrue(message.startsWith(text(R.string.device_not_authorized)))
        assertTrue(Host.idleUntil({ home.btnConnect.isShown }, 10_000))
        assertEquals(text(R.string.not_connected), home.tvConnectedStatus.text.toString())
    }

    @Test
    fun silentSignEndsInNoReplyAfterFiveTimeouts() {
        host.sign.setSilent(true)
        logIn()
        openDeviceList()
        pick(paired, "VMS-0001")
        // Connecting succeeds even though the sign never answers.
        assertTrue(Host.idleUntil({ home.tvConnectedStatus.text.toString() == text(R.string.connected_to) }, 20_000))
        // The status must still read connected after 20 s of looper time and change to no reply
        // within the next 10 s.
        Host.idle(20_000)
        assertEquals(text(R.string.connected_to), home.tvConnectedStatus.text.toString())
        assertTrue(Host.idleUntil({ home.tvConnectedStatus.text.toString() == text(R.string.stat_no_reply) }, 10_000))
    }
}
