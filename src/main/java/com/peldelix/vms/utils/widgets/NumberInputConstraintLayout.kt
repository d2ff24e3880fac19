/*
 * Pairs a MinMaxTextInputEditText with decrement and increment buttons and a hint, taking its
 * range from XML attributes or from setMinMax. The edit field's value callback is forwarded to
 * this layout's listener and also decides whether each button is enabled, so a button turns off
 * when the value reaches its limit. The out-of-range listener is passed straight through to the
 * edit field, which is what invokes it. Saved state records whether the field had focus, and
 * restoring the state asks for focus again.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldelix.vms.R
import com.peldelix.vms.databinding.LayoutNumberInputBinding
import com.peldelix.vms.utils.RepeatListener

private const val PARENT_STATE = "PARENT STATE"
private const val IS_FOCUSED = "IS_FOCUSED"

class NumberInputConstraintLayout : ConstraintLayout {
    var binding: LayoutNumberInputBinding
    private var defaultMin: Int = 0
    private var defaultMax: Int = 0
    private var onValueChangeListener: ((Int) -> Unit)? = null
    fun setOnValueChangeListener(listener: (Int) -> Unit) { onValueChangeListener = listener }
    /**
     * Each assignment is copied into the inner field, so the inner field always holds the latest
     * listener.
     */
    var onOutOfRangeErrorListener: ((Int, Int) -> Unit)? = null
        set(value) {
            field = value
            binding.txtNumberInput.onOutOfRangeErrorListener = onOutOfRangeErrorListener
        }
    fun getValue(): String {
            // The field reads unparsable text as its min, so an empty string comes back only when
            // that reading is -1, for example for the text "-1", or for empty text when min is -1.
            val value = binding.txtNumberInput.value
            return if (value == -1) {
                ""
            } else {
                value.toString()
            }
        }
    fun setValue(value: String) =
            binding.txtNumberInput.run {
                // Text that is not a number sets 0, which the field's delayed check then clamps;
                // for example, "abc" with min 5 shows 0 and becomes 5 after the delay.
                try {
                    this.value = Integer.parseInt(value)
                } catch (e: NumberFormatException) {
                    this.value = 0
                }
            }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // inflate using view binding
        binding = LayoutNumberInputBinding.inflate(LayoutInflater.from(context), this, true)

        // obtain custom attributes
        context.obtainStyledAttributes(
            attrs,
            R.styleable.NumberInputConstraintLayout
        ).run {
            // Both bounds default to 0 when the attribute is absent, which gives a range of [0, 0]
            // until setMinMax is called.
            defaultMin = getInt(R.styleable.NumberInputConstraintLayout_min, 0)
            defaultMax = getInt(R.styleable.NumberInputConstraintLayout_max, 0)
            val label = getString(R.styleable.NumberInputConstraintLayout_hint)
            recycle()

            // update custom attributes to custom view
            binding.txtNumberInput.max = defaultMax
            binding.txtNumberInput.min = defaultMin
            binding.tilNumberInput.hint = label

            // update custom view based on what is clicked
            binding.btnDecrement.setOnClickListener {
                // Focus is requested before each step, so the edited field is the focused one.
                binding.txtNumberInput.requestFocus()
                binding.txtNumberInput.decrement()
            }
            binding.btnDecrement.setOnTouchListener(RepeatListener())
            binding.btnIncrement.setOnClickListener {
                binding.txtNumberInput.requestFocus()
                binding.txtNumberInput.increment()
            }
            binding.btnIncrement.setOnTouchListener(RepeatListener())
            // Runs on every text change. For example, with max 10 and a value of 10, increment is
            // disabled; both buttons also stay disabled while the layout itself is disabled.
            binding.txtNumberInput.onValueChangeListener = { value ->
                onValueChangeListener?.invoke(value)
                binding.btnIncrement.isEnabled = isEnabled && value < binding.txtNumberInput.max
                binding.btnDecrement.isEnabled = isEnabled && value > binding.txtNumberInput.min
            }
        }
    }

    /**
     * Only the bounds change here: the current text is not clamped and the buttons are not
     * refreshed until the next text change.
     */
    fun setMinMax(min: Int, max: Int) {
        defaultMin = min
        defaultMax = max
        binding.txtNumberInput.run {
            this.max = defaultMax
            this.min = defaultMin
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabling turns both buttons on even when the value sits at a limit; the next value
        // change narrows them again.
        super.setEnabled(enabled)
        binding.run {
            btnIncrement.isEnabled = enabled
            btnDecrement.isEnabled = enabled
            txtNumberInput.isEnabled = enabled
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())
        // Only the focus flag is added; the number itself is left to the parent and child state.
        bundle.putBoolean(IS_FOCUSED, binding.txtNumberInput.isFocused)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var superState = state
        if (superState is Bundle) {
            // Focus is requested before the parent state is handed back, and a missing key reads
            // as false.
            val isFocused = superState.getBoolean(IS_FOCUSED)
            if (isFocused) binding.txtNumberInput.requestFocus()
            val parentState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                superState.getParcelable(PARENT_STATE, Parcelable::class.java)
            } else {
                superState.getParcelable<Parcelable>(PARENT_STATE)
            }
            if (parentState != null) superState = parentState
        }
        super.onRestoreInstanceState(superState)
    }

    fun isEditTextFocused(): Boolean {
        return binding.txtNumberInput.isFocused
    }

    fun requestFocusOnEditText() {
        binding.txtNumberInput.requestFocus()
    }
}
