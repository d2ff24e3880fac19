/*
 * A numeric text field that pulls out-of-range input back to min or max once typing has paused for
 * DEBOUNCE_DELAY milliseconds. Each text change cancels any pending range check, posts a new one
 * on the main looper and reports the parsed value to onValueChangeListener straight away. When the
 * delayed check finds the value outside the range, it calls onOutOfRangeErrorListener and then
 * rewrites the text, which in turn fires another text change. Saved state only wraps the parent
 * state in a Bundle.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

private const val PARENT_STATE = "PARENT STATE"
/**
 * Milliseconds between the last text change and the range check.
 */
const val DEBOUNCE_DELAY: Long = 1000

class MinMaxTextInputEditText : TextInputEditText {
    var min = 0
    var max = 0
    var step = 1
    var onValueChangeListener: ((Int) -> Unit)? = null
    var onOutOfRangeErrorListener: ((Int, Int) -> Unit)? = null

    private var debounceHandler: Handler? = null

    /**
     * Runs only after edits stop, and leaves empty text alone so the field can be cleared. Example
     * with min 1 and max 10: typing "25" calls the error listener with (1, 10), then the text
     * becomes "10".
     */
    private val runnable = Runnable {
        if (text.isNullOrEmpty().not()) {
            if (value < min) {
                if (onOutOfRangeErrorListener != null)
                    onOutOfRangeErrorListener!!(min, max)
                value = min
            }
            else if (value > max) {
                if (onOutOfRangeErrorListener != null)
                    onOutOfRangeErrorListener!!(min, max)
                value = max
            }
        }
    }

    var value: Int
        get() {
            return try {
                Integer.parseInt(text.toString())
            }
            catch (exception: NumberFormatException) {
                min
            }
        }
        set(value) {
            val valueText = value.toString()
            setText(valueText)
            // Moves the cursor to the end of the new text; any failure to select is swallowed so
            // that setting the value still succeeds.
            try {
                setSelection(valueText.length)
            } catch (exception: Exception) {
                // ignore
            }
        }

    fun decrement() {
        // Changes the value by one and never steps past a bound; a value already below min jumps
        // straight to min, for example -3 with min 0 becomes 0.
        value = if (value > min) value - 1 else min
    }

    fun increment() {
        value = if (value < max) value + 1 else max
    }
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Drops the pending check so it cannot rewrite the text after the view has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        debounceHandler?.removeCallbacks(runnable)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Only the last edit within the delay is checked, because each change removes the runnable
        // posted by the previous one.
        debounceHandler?.removeCallbacks(runnable)
        debounceHandler = Handler(Looper.getMainLooper())
        debounceHandler?.postDelayed(runnable, DEBOUNCE_DELAY)
        if (onValueChangeListener != null)
            onValueChangeListener!!(value)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Falls back to the raw state when it is not a Bundle or holds no parent entry.
        val bundle = state as? Bundle
        val restoredState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getParcelable(PARENT_STATE, Parcelable::class.java)
        } else {
            bundle?.getParcelable<Parcelable>(PARENT_STATE)
        }
        super.onRestoreInstanceState(restoredState ?: state)
    }
}
