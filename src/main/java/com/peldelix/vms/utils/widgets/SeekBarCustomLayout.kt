/*
 * A labelled slider with a cancel icon, taking its label and starting value from XML attributes.
 * The thumb label is formatted as currency with no fraction digits. progressValue holds the value
 * as a string, is set by the constructor and setProgress, and is saved under VALUE_TO and parsed
 * back into the slider on restore.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldelix.vms.R
import com.peldelix.vms.databinding.LayoutSeekbarCustomviewBinding

import java.text.NumberFormat

private const val PARENT_STATE = "PARENT STATE"
private const val VALUE_FROM = "VALUE_FROM"
private const val VALUE_TO = "VALUE_TO"

class SeekBarCustomLayout : ConstraintLayout {
    /**
     * Holds the string form of the last value set through the attribute or setProgress; no
     * listener here updates it when the slider is dragged.
     */
    var progressValue = ""
    var binding: LayoutSeekbarCustomviewBinding
    var minValue = 0
    var maxValue = 100
    private var onCancel: ((View) -> Unit)? = null
    fun setOnCancel(listener: (View) -> Unit) { onCancel = listener }
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // inflate using view binding
        binding = LayoutSeekbarCustomviewBinding.inflate(LayoutInflater.from(context), this, true)

        // obtain custom attributes
        var label: String?
        context.obtainStyledAttributes(attrs, R.styleable.SeekBarCustomLayout).run {
            label = getString(R.styleable.SeekBarCustomLayout_progressLabel)
            // The limiter must be a number; an absent one starts the bar at 0.
            progressValue = getString(R.styleable.SeekBarCustomLayout_progressValue) ?: "0"
            recycle()

            // update custom attributes to custom view
            binding.label.text = label
            // A value that does not parse as a number makes toFloat throw NumberFormatException.
            binding.progress.value = progressValue.toFloat()
            binding.progress.setLabelFormatter { value: Float ->
                val format: NumberFormat = NumberFormat.getCurrencyInstance()
                format.maximumFractionDigits = 0
                format.format(value)
            }
            // The tap is passed on to onCancel with the icon view, or ignored if no listener is
            // set.
            binding.ivCancel.setOnClickListener {
                onCancel?.invoke(it)
            }
        }
    }

    fun setProgress(value: Int) {
        // For example, setProgress(42) stores "42" and moves the slider to 42.0.
        this.progressValue = value.toString()
        binding.progress.value = this.progressValue.toFloat()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())
        // Stores the string form of the value alongside the parent state.
        bundle.putString(VALUE_TO, progressValue)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var superState = state
        if (superState is Bundle) {
            // The saved string is parsed back into the slider's Float value before the parent
            // state is restored; state that is not a Bundle goes to the parent as is.
            val savedValue = superState.getString(VALUE_TO)
            if (savedValue != null) binding.progress.value = savedValue.toFloat()
            val parentState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                superState.getParcelable(PARENT_STATE, Parcelable::class.java)
            } else {
                superState.getParcelable<Parcelable>(PARENT_STATE)
            }
            if (parentState != null) superState = parentState
        }
        super.onRestoreInstanceState(superState)
    }
}
