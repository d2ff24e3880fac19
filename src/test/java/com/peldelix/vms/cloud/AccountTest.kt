/*
 * Covers login, logout and token renewal through the options menu and the login screen, against
 * the host's cloud. Each test starts logged out, fills widgets as a user would and waits on the
 * login view model's loginResult. It then checks what DataModule kept in the settings preferences,
 * the username field's suggestions, field errors, menu items, and how RemoteManager answers a 401.
 */
package com.peldelix.vms.cloud

import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.data.AuthDevice
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Location
import com.peldelix.vms.data.MessageGroup
import com.peldelix.vms.remote.RemoteManager
import com.peldelix.vms.ui.home.HomeFragment
import com.peldelix.vms.ui.login.LoginFragment
import com.peldelix.vms.utils.State
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.Host

/** The cloud account jobs through the home menu and the login screen against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        host = Host.start()
        activity = host.launch()
    }

    @After
    fun tearDown() = host.stop()

    /**
     * Fragment of the current destination in the nav host, or null.
     */
    private val screen get() = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    private fun menuItem(id: Int) = shadowOf(activity).optionsMenu.findItem(id)

    /**
     * Fails with a cast error if the menu item does not lead to the login screen.
     */
    private fun openLogin(): LoginFragment {
        shadowOf(activity).clickMenuItem(R.id.menu_login)
        Host.idle(300)
        return screen as LoginFragment
    }

    /** Fills the login screen as a user would and waits for the result. */
    private fun logIn(user: String, password: String, remember: Boolean = true): LoginFragment {
        val login = openLogin()
        view<EditText>(R.id.txt_username).setText(user)
        view<EditText>(R.id.txt_password).setText(password)
        view<CheckBox>(R.id.remember_me_checkbox).isChecked = remember
        view<View>(R.id.login_btn).performClick()
        // Either outcome ends the wait, so failing logins use this helper too; the limit is 20 s.
        assertTrue(Host.idleUntil({ login.viewModel.loginResult.value.let { it is State.Success || it is State.Error } }, 20_000))
        Host.idle(300)
        return login
    }

    /** A list as DataModule keeps it in the app's preferences. */
    private fun <T> kept(key: String, type: Class<Array<T>>): List<T> = Gson().fromJson(
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, ""), type).toList()

    @Test
    fun logInLoadsAndKeepsTheSyncedListsAndRemembersOnlyRememberedAccounts() {
        logIn("depot@example.com", "depot5678", remember = false)
        // A login without remember-me still stores the account's device list, here one serial.
        assertEquals(listOf("0001E242"), kept("pref_auth_devices", Array<AuthDevice>::class.java).map { it.serial })
        // Logging out between accounts brings back the login menu item that the next logIn clicks.
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        logIn("demo@example.com", "demo1234")
        assertTrue(screen is HomeFragment)
        assertTrue(DataModule.userAccount.isUserAuthenticated())
        // The second account's two devices replace the first account's one rather than being added
        // to it.
        assertEquals(listOf("0001E240", "0001E241"), kept("pref_auth_devices", Array<AuthDevice>::class.java).map { it.serial })
        assertEquals(listOf(12, 13), kept("pref_locations", Array<Location>::class.java).map { it.id })
        assertEquals(listOf(7, 8), kept("pref_custom_messages", Array<MessageGroup>::class.java).map { it.id })
        // The first group holds three message matrices.
        assertEquals(3, kept("pref_custom_messages", Array<MessageGroup>::class.java)[0].messageMatrices!!.size)

        // The saved accounts in the username field: only the one logged in with remember-me.
        openLogin()
        val username = view<AutoCompleteTextView>(R.id.txt_username)
        username.requestFocus()
        // The suggestions are awaited after focus for up to 2 s; the count check below is what
        // decides the test.
        Host.idleUntil({ username.adapter.count > 0 }, 2000)
        assertEquals(1, username.adapter.count)
        assertEquals("demo@example.com", username.adapter.getItem(0))
        // Picking the suggestion fills in the password stored for it.
        username.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("demo1234", view<EditText>(R.id.txt_password).text.toString())

        // With both accounts remembered, the one suggestion left for "dem" fills demo's password.
        activity.onBackPressedDispatcher.onBackPressed()
        Host.idle(300)
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        // This time the depot account is remembered too, so two accounts are saved.
        logIn("depot@example.com", "depot5678")
        openLogin()
        view<AutoCompleteTextView>(R.id.txt_username).apply {
            setText("dem")
            // Typing the prefix narrows the two saved accounts to one.
            assertTrue(Host.idleUntil({ adapter.count == 1 }, 2000))
            onItemClickListener.onItemClick(null, null, 0, 0)
        }
        assertEquals("demo1234", view<EditText>(R.id.txt_password).text.toString())
    }

    @Test
    fun emptyFieldWrongPasswordAndServerErrorShowTheirErrors() {
        val login = logIn("demo@example.com", "wrong")
        val passwordField = view<TextInputLayout>(R.id.password_text_field)
        // A rejected password comes back as State.Error with the server's code 400 and message.
        assertEquals(State.Error<Boolean>(400, "Wrong username or password"), login.viewModel.loginResult.value)
        assertEquals(activity.getString(R.string.error_username_or_password), passwordField.error)
        assertTrue(screen is LoginFragment)
        assertFalse(DataModule.userAccount.isUserAuthenticated())

        // Emptying the password clears the old error and disables the button.
        view<EditText>(R.id.txt_password).setText("")
        Host.idle(100)
        assertEquals(null, passwordField.error)
        assertFalse(view<View>(R.id.login_btn).isEnabled)

        // Only the next cloud request fails; its status and message reach loginResult unchanged.
        host.cloud.failNext(503, "Service unavailable")
        view<EditText>(R.id.txt_password).setText("demo1234")
        Host.idle(100)
        view<View>(R.id.login_btn).performClick()
        assertTrue(Host.idleUntil({ login.viewModel.loginResult.value is State.Error }, 20_000))
        assertEquals(State.Error<Boolean>(503, "Service unavailable"), login.viewModel.loginResult.value)
    }

    @Test
    fun logOutFromTheHomeMenuDropsTheCredentials() {
        logIn("demo@example.com", "demo1234")
        // While logged in the menu offers logout; after logout, login comes back.
        assertTrue(menuItem(R.id.menu_logout).isVisible)
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        Host.idle(300)
        assertTrue(menuItem(R.id.menu_login).isVisible)
        assertFalse(menuItem(R.id.menu_logout).isVisible)

        // With the password gone, a 401 is not turned into a new login.
        host.cloud.expireTokens()
        // A fresh RemoteManager, so only the stored account state decides whether it can log in
        // again.
        val remote = RemoteManager()
        assertFalse(runBlocking { remote.loadDeviceList() })
        // The 401 is kept as the status code instead of being retried.
        assertEquals(401, remote.statusCode)
    }

    @Test
    fun anExpiredTokenIsRenewedWithTheStoredCredentialsAndTheCallRetried() {
        logIn("demo@example.com", "demo1234")
        // The token from before expiry, to compare with the renewed one.
        val token = DataModule.userAccount.token
        host.cloud.expireTokens()
        val remote = RemoteManager()
        // The call succeeds after renewal: the stored credentials log in again and the list call
        // is repeated.
        assertTrue(runBlocking { remote.loadLocationList() })
        assertEquals(listOf(12, 13), remote.locations.map { it.id })
        assertNotEquals(token, DataModule.userAccount.token)
    }
}
