/*
 * Checks the screen the app starts on and how the bottom navigation guards the screens that need a
 * sign. Each test starts a Host and launches MainActivity, then stops the Host when it is done.
 * select sets the BottomNavigationView's selected item and idles 500 ms. Messages, settings and
 * advanced settings leave the home screen in place and show a dialog until a sign is connected,
 * while stats opens without one; after a login and a connection, messages opens.
 */
package com.peldelix.vms.start

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.core.os.bundleOf
import com.peldelix.vms.DEVICE_NAME
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentLoginBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.ui.home.HomeFragment
import com.peldelix.vms.ui.home.HomeViewModel
import com.peldelix.vms.ui.messages.MessagesFragment
import com.peldelix.vms.ui.stats.StatsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubs.host.Host

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        host = Host.start()
        activity = host.launch()
    }

    @After
    fun tearDown() = host.stop()

    private fun navHost() =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

    private fun navController() = navHost().navController

    /**
     * Takes the first fragment of the nav host's child manager; first() throws if that manager
     * holds no fragment yet.
     */
    private fun currentScreen() = navHost().childFragmentManager.fragments.first()

    private fun select(item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = item
        Host.idle(500)
    }

    @Test
    fun appStartsOnTheHomeScreenBuiltByTheGraph() {
        val home = currentScreen() as HomeFragment
        // The home fragment built by the navigation graph already has its HomeViewModel before any
        // interaction.
        assertTrue(home.viewModel is HomeViewModel)
        assertTrue(activity.findViewById<View>(R.id.btn_connect)!!.isShown)
    }

    @Test
    fun screensThatNeedASignWarnUntilOneIsConnected() {
        for (item in listOf(R.id.nav_messages, R.id.nav_settings, R.id.nav_adv_settings)) {
            select(item)
            assertTrue(currentScreen() is HomeFragment)
            // Each guarded item must open a new showing dialog; it is dismissed so that it no
            // longer shows when the next item is tried.
            val dialog = ShadowAlertDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.dismiss()
        }
        select(R.id.nav_stats)
        assertTrue(currentScreen() is StatsFragment)
        // Logged in, so the sign is an authorised device, then the sign picked on the device list
        // opens the home screen with it, as DeviceListFragment does.
        navController().navigate(R.id.nav_login)
        Host.idle(100)
        FragmentLoginBinding.bind(currentScreen().requireView()).apply {
            txtUsername.setText("demo@example.com")
            txtPassword.setText("demo1234")
            loginBtn.performClick()
        }
        // Waits up to 30 s for the destination to leave login, without requiring any particular
        // screen after it.
        assertTrue(Host.await({ navController().currentDestination?.id != R.id.nav_login }, 30_000))
        // The sign is passed under DEVICE_NAME, so the home screen connects to it and then shows
        // its serial.
        navController().navigate(R.id.nav_home, bundleOf(DEVICE_NAME to host.sign.device()))
        Host.idle(100)
        val serial = activity.findViewById<View>(R.id.serial_number)!!.findViewById<TextView>(R.id.tv_value)!!
        assertTrue(Host.idleUntil({ serial.text.toString() == "0x0001E240" }, 20_000))
        select(R.id.nav_messages)
        assertEquals(MessagesFragment::class, currentScreen()::class)
        // A non-null view shows that the messages fragment was created, not just selected.
        assertTrue((currentScreen() as BaseFragment<*>).view != null)
    }
}
