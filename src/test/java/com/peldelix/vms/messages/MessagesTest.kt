package com.peldelix.vms.messages

import android.app.Notification
import android.accounts.AccountManager
import android.app.NotificationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldelix.vms.MainActivity
import com.peldelix.vms.R
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.ui.messages.CustomMessageAdapter
import com.peldelix.vms.ui.messages.MessagesFragment
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.toHex
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.Host

/** Drives the app as a user: logged in to the stand-in cloud, the paired sign connected. */
internal class App {
    val host: Host
    val activity: MainActivity

    init {
        host = Host.start()
        host.readyUploads()
        activity = host.launch()
    }
    val nav get() = activity.findNavController(R.id.nav_host_fragment_activity_main)
    val fragment get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
            as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
    val messages: List<VmMessage> get() = (activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? CustomMessageAdapter)?.currentList.orEmpty()

    fun <T : View> v(id: Int): T = activity.findViewById<T>(id)!!

    /** Opens Messages from the bottom bar and waits for the 18 messages read from the sign. */
    fun openMessages() {
        v<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_messages
        assertTrue(Host.idleUntil({ nav.currentDestination?.id == R.id.nav_messages && messages.size == 18 }, 60_000))
        Host.idle(200)
    }

    /** The row of the grid at position (laid out). */
    fun row(position: Int): View =
        v<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        Host.idle(300)
    }

    /** Clicks a button of the dialog shown last, by id (positive_btn / negative_btn of layout_dialog). */
    fun dialogButton(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        Host.idle(300)
    }

    fun saveBtn() = v<View>(R.id.save_btn)

    /** Saves on the Messages screen and waits until the write to the sign has ended. */
    fun saveAndWait() {
        val settings = (fragment as MessagesFragment).viewModel.messagesSettings
        saveBtn().performClick()
        Host.idle(50)
        assertTrue(settings.value is State.Uploading)
        assertTrue(Host.idleUntil({ settings.value is State.Success }, 60_000))
    }

    fun stop() = host.stop()
}

/** Pixel (x, y) of an 80x40 message: 8-row pages, one byte a column, filled from the array's end. */
internal fun VmMessage.lit(x: Int, y: Int) = data[data.size - 1 - (x + y / 8 * 80)].toInt() and (0x80 shr (y % 8)) != 0

/** The custom messages of the sign through the Messages screen: read, rename, speed, save, upload. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the message bitmaps are drawn LED by LED
class MessagesTest {
    private lateinit var app: App

    @Before
    fun setUp() {
        app = App()
        Host.logInAndConnect(app.activity)
        app.openMessages()
    }

    @After
    fun tearDown() = app.stop()

    private fun speed(button: Int) = app.v<View>(R.id.animation_speed).findViewById<View>(button)!!.performClick()
    private fun speedText() = app.v<View>(R.id.animation_speed).findViewById<TextView>(R.id.txt_number_input)!!.text.toString()
    private fun rename(position: Int, name: String) {
        app.row(position).findViewById<EditText>(R.id.message_name)!!.setText(name)
        Host.idle(100)
    }

    /** Draws pixel (x, y) of message 0 on the edit screen and brings it back into its slot. */
    private fun drawInMessage0(x: Int, y: Int) {
        app.row(0).findViewById<View>(R.id.image_view)!!.performClick()
        Host.idle(500)
        val image = app.v<View>(R.id.image)
        image.performLongClick()
        EditMessageTest.touch(image, x, y)
        app.saveBtn().performClick()
        assertTrue(Host.idleUntil({ app.nav.currentDestination?.id == R.id.nav_messages && app.messages.size == 18 }, 5000))
        Host.idle(200)
    }

    private fun latestNotificationText(): String? = shadowOf(app.host.app.getSystemService(NotificationManager::class.java))
        .allNotifications.lastOrNull()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun readShowsSignSpeedAndGroupNames() {
        // The sign's speed byte 2 is speed 3 on screen; the names come from the device's cloud group 7.
        assertEquals("3", speedText())
        assertEquals(listOf("Slow down", "Thank you", "School zone", ""), app.messages.take(4).map { it.name })
        assertTrue(app.messages.all { it.data.size == 400 })
        assertFalse(app.saveBtn().isEnabled)
    }

    @Test
    fun saveEnabledOnlyByChangesAndLeavingAsksFirst() {
        speed(R.id.btn_increment)
        assertTrue(app.saveBtn().isEnabled)
        speed(R.id.btn_decrement)
        assertFalse(app.saveBtn().isEnabled)
        rename(1, "Thanks")
        assertTrue(app.saveBtn().isEnabled)
        app.back()
        assertEquals(app.activity.getString(R.string.message_settings_confirmation),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message)!!.text.toString())
        // "No, stay" keeps the screen; "Yes, cancel" leaves.
        app.dialogButton(R.id.negative_btn)
        assertEquals(R.id.nav_messages, app.nav.currentDestination?.id)
        app.back()
        app.dialogButton(R.id.positive_btn)
        assertEquals(R.id.nav_home, app.nav.currentDestination?.id)
    }

    @Test
    fun saveWritesAnimationAndEveryLineAndReadsBack() {
        drawInMessage0(3, 36)
        speed(R.id.btn_increment)
        val saved = app.messages[0].data.copyOf()
        assertTrue(app.messages[0].lit(3, 36))
        app.saveAndWait()
        assertFalse(app.saveBtn().isEnabled)
        assertEquals(1, app.host.sign.animation[1].toInt()) // speed 4 on screen is the sign's byte 1
        for (line in 0 until 5) {
            assertArrayEquals(saved.copyOfRange(line * 80, line * 80 + 80), app.host.sign.getLine(0, line))
        }
        // Leaving and coming back reads the sign again.
        app.back()
        app.openMessages()
        assertArrayEquals(saved, app.messages[0].data)
        assertEquals("4", speedText())
    }

    @Test
    fun uploadPutsTheGroupToTheCloud() {
        drawInMessage0(10, 2)
        rename(0, "Go slow")
        val data = app.messages[0].data.toHex()
        app.saveAndWait()
        val cloud = app.host.cloud
        assertTrue(Host.idleUntil({
            cloud.messageGroup("7").getAsJsonArray("matrixList")[0].asJsonObject["matrixName"].asString == "Go slow"
        }, 30_000))
        val matrix = cloud.messageGroup("7").getAsJsonArray("matrixList")[0].asJsonObject
        assertEquals(data, matrix["matrixData"].asString)
        assertEquals(3, cloud.messageGroup("7")["animationSpeedActive"].asInt)
    }

    /** Waits, through the sign's retries, for the error dialog with [text]. */
    private fun waitForError(text: Int) = assertTrue(Host.idleUntil({
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == app.activity.getString(text)
    }, 120_000))

    @Test
    fun noReplyDuringTheReadOrTheWriteShowsTheErrorAndTheWriteKeepsSave() {
        // The sign falls silent after the first lines of a new read: the read ends with its error.
        val lines = app.host.sign.received(25)
        app.v<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_home
        Host.idle(300)
        app.v<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_messages
        assertTrue(Host.idleUntil({ app.host.sign.received(25) >= lines + 2 }, 20_000))
        app.host.sign.setSilent(true)
        waitForError(R.string.reading_settings_aborted_by_app_due_error)
        app.dialogButton(android.R.id.button1)
        app.host.sign.setSilent(false)
        app.v<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_home
        Host.idle(300)
        app.openMessages()

        rename(0, "Go slow")
        app.host.sign.setSilent(true)
        app.saveBtn().performClick()
        waitForError(R.string.write_settings_aborted_by_app_due_error)
        assertTrue(app.saveBtn().isEnabled)
    }

    @Test
    fun uploadWhileLoggedOutFailsAndLeavesTheCloudAsItWas() {
        // Logged out, and the account saved on the phone removed: no credentials are left.
        app.back()
        shadowOf(app.activity).clickMenuItem(R.id.menu_logout)
        AccountManager.get(app.host.app).run { getAccountsByType("com.peldelix.vms").forEach { removeAccountExplicitly(it) } }
        app.openMessages()
        rename(0, "Go slow")
        app.saveAndWait()
        val failed = app.activity.getString(R.string.uploading_custom_messages_to_cloud_failed)
        assertTrue(Host.idleUntil({ latestNotificationText() == failed }, 30_000))
        assertEquals("Slow down",
            app.host.cloud.messageGroup("7").getAsJsonArray("matrixList")[0].asJsonObject["matrixName"].asString)
    }
}
