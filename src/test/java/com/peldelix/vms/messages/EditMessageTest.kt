/*
 * Drives the message editor over the messages list of an App. setUp logs in, connects and opens
 * the list. Each test opens a row's editor by clicking its image, then uses touch, the move, erase
 * and apply buttons, the font picker and the text box. It reads the result as the lit cells of the
 * editor view model's VmMessage on an 80x40 grid. Other cases save back to the list, replace the
 * message with a predefined one from a cloud group, and show an empty name.
 */
package com.peldelix.vms.messages

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peldelix.vms.R
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.ui.edit_message.EditMessageFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.host.Host

/** Editing one message (draw, erase, move, text in the bitmap fonts) and picking a predefined one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the message bitmaps are drawn LED by LED
class EditMessageTest {
    private lateinit var app: App

    companion object {
        /** A finger on cell (x, y) of the 80x40 image view. */
        fun touch(image: View, x: Int, y: Int, action: Int = MotionEvent.ACTION_DOWN) {
            // Centre of the cell: with an 800 px wide view, column 5 lands at (5 + 0.5) * 800 / 80
            // = 55 px.
            val px = (x + 0.5f) * image.width / 80
            val py = (y + 0.5f) * image.height / 40
            // Each call sends the given action and then ACTION_UP, so one call touches one cell.
            for (a in listOf(action, MotionEvent.ACTION_UP)) image.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, px, py, 0))
            Host.idle(50)
        }
    }

    @Before
    fun setUp() {
        app = App()
        Host.logInAndConnect(app.activity)
        app.openMessages()
    }

    @After
    fun tearDown() = app.stop()

    private fun openEdit(position: Int) {
        app.row(position).findViewById<View>(R.id.image_view)!!.performClick()
        assertTrue(Host.idleUntil({ app.nav.currentDestination?.id == R.id.nav_edit_message }, 2000))
        Host.idle(300)
    }

    private val message: VmMessage get() = (app.fragment as EditMessageFragment).viewModel.getVmMessage()
    /**
     * Lit cells in row-by-row order, the same order expectedPixels returns.
     */
    private fun litPixels() = (0 until 40).flatMap { y -> (0 until 80).filter { message.lit(it, y) }.map { it to y } }
    private fun click(id: Int) {
        app.v<View>(id).performClick()
        Host.idle(50)
    }

    @Test
    fun drawEraseMoveWithWrapAndRepeatThenEraseAll() {
        openEdit(0)
        val image = app.v<View>(R.id.image)
        assertTrue(image.width > 0 && image.height > 0)
        touch(image, 5, 5) // no long press: not drawing
        assertEquals(listOf<Pair<Int, Int>>(), litPixels())
        // A long press switches the editor into drawing.
        image.performLongClick()
        touch(image, 0, 0)
        assertEquals(listOf(0 to 0), litPixels())
        assertTrue(app.saveBtn().isEnabled)
        // Moves wrap around the edges: left from column 0 goes to 79, and up from row 0 goes to
        // 39.
        click(R.id.move_left)
        click(R.id.move_up)
        assertEquals(listOf(79 to 39), litPixels())
        click(R.id.move_right)
        click(R.id.move_down)
        assertEquals(listOf(0 to 0), litPixels())
        // Held down: one move at once, then again after 400 ms and every 100 ms until released.
        // (The release is posted on the main looper so that it lands at 550 ms of its clock.)
        val down = app.v<View>(R.id.move_down)
        // Moves fall at 0, 400 and 500 ms; the release at 550 comes before the one due at 600, so
        // the cell goes down three rows, from 0 to 3.
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        Handler(Looper.getMainLooper()).postDelayed({
            down.dispatchTouchEvent(MotionEvent.obtain(0, 550, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }, 550)
        Host.idle(1000)
        assertEquals(listOf(0 to 3), litPixels())
        // Erase mode: a finger clears.
        app.v<View>(R.id.switch_toggle).performClick()
        image.performLongClick()
        touch(image, 0, 3)
        assertEquals(listOf<Pair<Int, Int>>(), litPixels())
        app.v<View>(R.id.switch_toggle).performClick()
        image.performLongClick()
        touch(image, 40, 20)
        touch(image, 41, 21)
        // erase_btn clears every cell at once.
        click(R.id.erase_btn)
        assertEquals(listOf<Pair<Int, Int>>(), litPixels())
        // Message 0 started with no lit cells, so erasing everything brings it back to its stored
        // state.
        assertFalse(app.saveBtn().isEnabled) // back to the message as it was
        image.performLongClick()
        touch(image, 7, 9)
        click(R.id.save_btn)
        // Waits up to 5 s for the list with its 18 messages.
        assertTrue(Host.idleUntil({ app.nav.currentDestination?.id == R.id.nav_messages && app.messages.size == 18 }, 5000))
        // Both the drawn cell and the name reach the list's first message.
        assertTrue(app.messages[0].lit(7, 9))
        assertEquals("Slow down", app.messages[0].name)
        assertTrue(app.saveBtn().isEnabled)
    }

    @Test
    fun typedTextInEachFontDrawsItsGlyphs() {
        openEdit(0)
        // Same order as the picker, so index i picks fonts[i].
        val fonts = listOf("font_7px", "font_7px_bold", "font_16px", "font_16px_bold")
        val picker = app.v<AutoCompleteTextView>(R.id.auto_complete_text_view)
        for ((i, font) in fonts.withIndex()) {
            // Cleared first, so each font's glyphs are checked alone.
            click(R.id.erase_btn)
            picker.onItemClickListener.onItemClick(null, null, i, i.toLong())
            app.v<EditText>(R.id.edit_text).setText("H1")
            click(R.id.apply_btn)
            assertEquals(font, expectedPixels(font, 0, "H1"), litPixels())
            // The picker shows the name of the font picked.
            assertEquals(font, picker.adapter.getItem(i).toString(), picker.text.toString())
        }
    }

    /** Each glyph of [line] at the pen position from row [y0], one blank column between characters. */
    private fun expectedPixels(font: String, y0: Int, line: String): List<Pair<Int, Int>> {
        // Maps each character to its rows of cells; Gson reads the numbers as Double, hence the
        // compare with 1.0.
        val glyphs = app.activity.assets.open("$font.json").reader().use { Gson().fromJson(it, Map::class.java) }
        val expected = mutableListOf<Pair<Int, Int>>()
        var x0 = 0
        for (ch in line) {
            val rows = glyphs[ch.toString()] as List<List<Double>>
            rows.forEachIndexed { y, row -> row.forEachIndexed { x, v -> if (v == 1.0) expected += (x0 + x) to (y0 + y) } }
            // Next pen position: a glyph 5 cells wide at x0 = 0 puts the next one at 6.
            x0 += rows[0].size + 1
        }
        // y * 80 + x orders cells row by row, as litPixels does.
        return expected.sortedBy { it.second * 80 + it.first }
    }

    @Test
    fun typedTextWithABlankLineDrawsTheLinesBelowEachOther() {
        openEdit(0)
        click(R.id.erase_btn)
        // Font index 0 is the 7 px font that the expected pixels use.
        app.v<AutoCompleteTextView>(R.id.auto_complete_text_view).onItemClickListener.onItemClick(null, null, 0, 0)
        app.v<EditText>(R.id.edit_text).setText("BERTH\n\nSHUT")
        click(R.id.apply_btn)
        // BERTH's 7 rows and a blank one, the empty line one row, then SHUT.
        assertEquals(expectedPixels("font_7px", 0, "BERTH") + expectedPixels("font_7px", 9, "SHUT"), litPixels())
        // The text box stays usable after apply.
        assertTrue(app.v<View>(R.id.edit_text).isEnabled)
    }

    @Test
    fun predefinedMessageFromTheDeviceGroupReturnsToTheEditScreen() {
        openEdit(1)
        // replace_btn opens the predefined message picker.
        click(R.id.replace_btn)
        assertEquals(R.id.nav_select_Message, app.nav.currentDestination?.id)
        // The request from the edit screen carries no colour: no colour choice.
        assertFalse(app.v<View>(R.id.color_liner_layout).isShown)
        Host.idle(300)
        val list = app.v<RecyclerView>(R.id.recycler_view)
        assertEquals(3, list.adapter!!.itemCount) // the matrices of group 7
        // Nothing is picked yet, so there is nothing to save.
        assertFalse(app.saveBtn().isEnabled)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Thank you", row.findViewById<TextView>(R.id.message)!!.text.toString())
        row.performClick()
        Host.idle(100)
        // The picked row shows in another fill than the others.
        val fill = { p: Int -> (list.findViewHolderForAdapterPosition(p)!!.itemView.background.current as GradientDrawable).color!!.defaultColor }
        assertNotEquals(fill(0), fill(1))
        click(R.id.save_btn)
        assertEquals(R.id.nav_edit_message, app.nav.currentDestination?.id)
        Host.idle(300)
        // The second matrix of group 7, as the cloud holds it.
        val group = app.host.cloud.messageGroup("7").getAsJsonArray("matrixList")[1].asJsonObject
        assertEquals("Thank you", message.name)
        // The chosen matrix replaces the message's bitmap byte for byte.
        assertArrayEquals(decodeHex(group["matrixData"].asString), message.data)
        // Back on the editor, the replaced message can be saved.
        assertTrue(app.saveBtn().isEnabled)
    }

    @Test
    fun emptyNameIsShownAsSuchInThePredefinedMessages() {
        // Clears the first row's name and saves the list before opening its editor.
        app.row(0).findViewById<EditText>(R.id.message_name)!!.setText("")
        Host.idle(100)
        app.saveAndWait()
        openEdit(0)
        click(R.id.replace_btn)
        Host.idle(300)
        val row = app.v<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
        // The picker shows the empty_name string for a message with no name.
        assertEquals(app.activity.getString(R.string.empty_name), row.findViewById<TextView>(R.id.message)!!.text.toString())
    }

    /**
     * Two hex digits per byte: "0AFF" gives 0x0A and 0xFF, which toByte stores as -1.
     */
    private fun decodeHex(hex: String) = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
}
