/*
 * Holds one sign message as a packed 1-bit LED bitmap plus its metadata, and draws into or renders
 * that bitmap. Pixels live in data as 8-row bands and are addressed from the end of the array by
 * getPixel and setPixel. Every drawing, text and shifting routine goes through those two, and
 * drawMatrix and getBitmap read them back to paint round LEDs. outText lays glyph grids from a
 * font map onto the matrix, and shiftMatrix scrolls it by one pixel. The Parcelable members write
 * and read the fields in one fixed order.
 */
package com.peldelix.vms.data.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.ContextCompat

import com.peldelix.vms.MATRIX_HEIGHT
import com.peldelix.vms.MATRIX_WIDTH
import com.peldelix.vms.R
import com.peldelix.vms.data.Direction

import kotlin.experimental.and
import kotlin.experimental.or

/**
 * matrixWidth and matrixHeight set the pixel grid. For every pixel to be addressable, data must
 * hold matrixWidth bytes per 8-row band, and it is edited in place.
 */
data class VmMessage(
    val id: Int = 0,
    val slot: Int = 0,

    var color: VmColor = VmColor.AMBER,
    val name:String="",
    val animationSpeed:Int=1,
    val matrixWidth: Int=MATRIX_WIDTH,
    val matrixHeight: Int=MATRIX_HEIGHT,

    var data: ByteArray =ByteArray(0),
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. color comes back through
     * VmColor.valueOf from its stored enum name, and the !! asserts expect non-null strings and a
     * non-null array.
     */
    companion object CREATOR : Parcelable.Creator<VmMessage> {
        override fun createFromParcel(parcel: Parcel): VmMessage {
            return VmMessage(
                parcel.readInt(),
                parcel.readInt(),
                VmColor.valueOf( parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.createByteArray()!!
            )
        }

        override fun newArray(size: Int): Array<VmMessage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares data by content rather than by array identity, and leaves slot out, so messages
     * that differ only in slot are equal. hashCode uses the same fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VmMessage

        if (id != other.id) return false
        if (color != other.color) return false
        if (!data.contentEquals(other.data)) return false
        if (name != other.name) return false
        if (animationSpeed != other.animationSpeed) return false
        if (matrixWidth != other.matrixWidth) return false
        if (matrixHeight != other.matrixHeight) return false


        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + color.hashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + animationSpeed
        result = 31 * result + matrixWidth
        result = 31 * result + matrixHeight
        return result
    }

    /**
     * Each byte is one column of an 8-row band, with bytes counted back from the end of data and
     * bit 7 as the band's top row. Example: width 4, 8 bytes, pixel (1, 10) gives index
     * 8-1-(1+1*4)=2 and mask 1 shl 5 = 0x20. Indexes outside data read as off.
     */
    private fun getPixel(x: Int, y: Int): Boolean {
        val matrixWidth = if (matrixWidth == 0) 1 else matrixWidth

        val index = data.size - 1 - (x + (y / 8) * matrixWidth)

        var result = false
        if (index in 0 until data.size) {
            if ((data[index] and (1 shl (7 - y % 8)).toByte()).toInt() != 0) {
                result = true
            }
        }

        return result
    }

    /**
     * Uses the same addressing as getPixel. It ORs the bit in to light it or ANDs with the
     * inverted mask to clear it, and ignores indexes outside data.
     */
    private fun setPixel(x: Int, y: Int, value: Boolean) {
        val matrixWidth = if (matrixWidth == 0) 1 else matrixWidth

        val index = data.size - 1 - (x + (y / 8) * matrixWidth)

        if (index in 0 until data.size) {
            data[index] = if (value)
                (data[index] or (1 shl (7 - y % 8)).toByte())
            else
                (data[index] and (1 shl (7 - y % 8)).inv().toByte())
        }
    }

    /**
     * Maps a point inside rect to a matrix cell by dividing by the cell size. x and y must be
     * offsets from rect's top-left corner, because rect.left and rect.top are not subtracted.
     * Example: a rect 400 wide with width 40 gives 10-unit cells, so x 123.5 hits column 12. Zero
     * dimensions become 1 to avoid dividing by zero.
     */
    fun setPixel(rect: Rect, x: Float, y: Float, value: Boolean) {
        val vmRectWidth = if (matrixWidth == 0) 1 else matrixWidth
        val vmRectHeight = if (matrixHeight == 0) 1 else matrixHeight

        val px = (x / ((rect.right - rect.left) * 1.0f / vmRectWidth)).toInt()
        val py = (y / ((rect.bottom - rect.top) * 1.0f / vmRectHeight)).toInt()

        setPixel(px, py, value)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //
    //          UI
    //
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun drawMatrix(bitmap: Bitmap, color_on: Int, color_off: Int) {
        // Fills the whole bitmap with the off color, then paints one oval per LED. Cells measure
        // bitmap size divided by matrix size, e.g. 1080 px over 48 columns gives 22.5 px cells.
        val matrixWidth = if (matrixWidth == 0) 1 else matrixWidth
        val matrixHeight = if (matrixHeight == 0) 1 else matrixHeight

        val ledWidth = 1.0f * bitmap.width / matrixWidth
        val ledHeight = 1.0f * bitmap.height / matrixHeight

        val canvas = Canvas(bitmap)
        val paint = Paint()

        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

        paint.color = color_off
        canvas.drawRect(rect, paint)

        // Here y runs over columns and x over rows, matching the getPixel(y, x) call below.
        for (y in 0 until matrixWidth) for (x in 0 until matrixHeight) {
            rect.left = ledWidth * y
            rect.top = ledHeight * x
            rect.right = rect.left + ledWidth
            rect.bottom = rect.top + ledHeight

            paint.color = if (getPixel(y, x)) color_on else color_off
            canvas.drawOval(rect, paint)
        }
    }

    /**
     * Moves every pixel one step in direction. With allowCycle, the pixel pushed off one edge
     * reappears at the opposite edge. Otherwise the shift is refused outright if any lit pixel
     * sits on the edge it moves toward, so the wrapped-in pixel is always off.
     */
    fun shiftMatrix(direction: Direction, allowCycle: Boolean = true) {

        val matrixWidth = if (matrixWidth == 0) 1 else matrixWidth
        val matrixHeight = if (matrixHeight == 0) 1 else matrixHeight

        // check do not move ended of screen
        if (!allowCycle) {
            // Each check loop handles only its own axis; for any other direction, break ends that
            // loop without returning.
            for (y in 0 until matrixWidth) {
                when (direction) {
                    Direction.MOVE_UP -> if (getPixel(y, 0)) return
                    Direction.MOVE_DOWN -> if (getPixel(y, matrixHeight - 1)) return
                    else -> break
                }
            }
            for (x in 0 until matrixHeight) {
                when (direction) {
                    Direction.MOVE_LEFT -> if (getPixel(0, x)) return
                    Direction.MOVE_RIGHT -> if (getPixel(matrixWidth - 1, x)) return
                    else -> break
                }
            }
        }

        // Up and Down
        for (y in 0 until matrixWidth) {
            // isEnd saves the edge pixel before it is overwritten, so it can be written to the
            // opposite edge last.
            var isEnd = false

            for (x in 0 until matrixHeight) {
                when (direction) {
                    // Walks top to bottom, so each row reads the row below before that row
                    // changes. Example: height 3, column [1,0,0] becomes [0,0,1].
                    Direction.MOVE_UP -> {
                        if (x == 0) isEnd = getPixel(y, x)
                        if (x == matrixHeight - 1) {
                            setPixel(y, x, isEnd)
                        } else {
                            setPixel(y, x, getPixel(y, x + 1))
                        }
                    }
                    // Walks bottom to top, copying from the row above, so each source is read
                    // before it is overwritten; row 0 finally receives the saved bottom pixel.
                    Direction.MOVE_DOWN -> {
                        if (x == 0) isEnd = getPixel(y, matrixHeight - 1)
                        if (x == matrixHeight - 1) {
                            setPixel(y, 0, isEnd)
                        } else {
                            setPixel(y, matrixHeight - 1 - x, getPixel(y, matrixHeight - 2 - x))
                        }
                    }
                    else -> break
                }
            }
        }

        // Left and Right
        for (y in 0 until matrixHeight) {
            // Same scheme along rows: left walks from column 0 rightward, and right walks from the
            // last column leftward.
            var isEnd = false

            for (x in 0 until matrixWidth) {
                when (direction) {
                    Direction.MOVE_LEFT -> {
                        if (x == 0) isEnd = getPixel(x, y)
                        if (x == matrixWidth - 1) {
                            setPixel(x, y, isEnd)
                        } else {
                            setPixel(x, y, getPixel(x + 1, y))
                        }
                    }
                    Direction.MOVE_RIGHT -> {
                        if (x == 0) isEnd = getPixel(matrixWidth - 1, y)
                        if (x == matrixWidth - 1) {
                            setPixel(0, y, isEnd)
                        } else {
                            setPixel(matrixWidth - 1 - x, y, getPixel(matrixWidth - 2 - x, y))
                        }
                    }
                    else -> break
                }
            }
        }
    }

    /**
     * Sizes the bitmap to the screen width and to a height that keeps the matrix aspect ratio by
     * integer division, e.g. a 1080 px screen and a 48 by 16 matrix give 360 px. AMBER lights with
     * color_primary, any other color with red, and off LEDs are black.
     */
    fun getBitmap(context: Context): Bitmap {
        val bitmap = Bitmap.createBitmap(
            context.resources.displayMetrics.widthPixels,
            (context.resources.displayMetrics.widthPixels * matrixHeight) / (if (matrixWidth == 0) 1 else matrixWidth),
            Bitmap.Config.ARGB_8888
        )
        drawMatrix(
            bitmap,
            ContextCompat.getColor(context, when (color) {VmColor.AMBER -> R.color.color_primary; else -> R.color.red}),
            ContextCompat.getColor(context, R.color.black)
        )
        return bitmap
    }

    //  X  Y
    private fun outChar(x: Int, y: Int, ch: Array<Array<Byte>>?) {
        // Writes a glyph whose rows are y offsets and whose columns are x offsets. Cells equal to
        // 1 light and all others clear, so the whole glyph box is overwritten. A missing glyph
        // draws nothing.
        if (ch == null) return
        for (row in 0 until ch.size) {
            for (column in 0 until ch[row].size) {
                setPixel(x + column, y + row, if ( ch[row][column] == 1.toByte() ) true else false )
            }
        }
    }

    private fun getCharWidth(ch: Char, fontTable: LinkedHashMap<Char, Array<Array<Byte>>>?): Int {
        // Width is the length of the glyph's first row; a null table or a missing character gives
        // 0.
        return fontTable?.get(ch)?.get(0)?.size ?: 0
    }

    private fun getCharHeight(ch: Char, fontTable: LinkedHashMap<Char, Array<Array<Byte>>>?): Int {
        return fontTable?.get(ch)?.size ?: 0
    }

    /**
     * Places glyphs left to right with one blank column between them, and a character missing from
     * the table still advances x by 1. Example: 5-wide glyphs start at x 0, 6, 12.
     */
    @Suppress("SameParameterValue")
    private fun outString(x: Int, y: Int, str: String, fontTable: LinkedHashMap<Char, Array<Array<Byte>>>?) {
        var currentX = x

        fontTable?.let { table ->
            for (ch in str) {
                outChar(currentX, y, table[ch])
                currentX += 1 + getCharWidth(ch, table)
            }
        }
    }

    /**
     * Draws each line of text from x 0 downward without clearing data first, so pixels outside the
     * glyph boxes keep their previous state. Null text or a null fontTable draws nothing.
     */
    fun outText(text: String?, fontTable: LinkedHashMap<Char, Array<Array<Byte>>>?) {
        var currentY = 0
        text?.lines()?.forEach{ line ->
            fontTable?.let {
                outString(0, currentY, line, fontTable)
                // Line height comes from the line's first character plus one blank row. If that
                // character has no glyph, or the line is empty, the next line starts just one row
                // lower.
                currentY += 1 + (line.firstOrNull()?.let { getCharHeight(it, fontTable) } ?: 0)
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints data with contentToString, so the bytes appear rather than the array reference.
     */
    override fun toString(): String {
        return "VmMessage(id=$id, slot=$slot, color=$color, name=$name, animationSpeed=$animationSpeed, matrixWidth=$matrixWidth, matrixHeight=$matrixHeight, data=${data.contentToString()})"
    }

    /**
     * Field order here must match createFromParcel exactly; color goes out as its enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(slot)
        parcel.writeString(color.name)
        parcel.writeString(name)
        parcel.writeInt(animationSpeed)
        parcel.writeInt(matrixWidth)
        parcel.writeInt(matrixHeight)
        parcel.writeByteArray(data)
    }
}
