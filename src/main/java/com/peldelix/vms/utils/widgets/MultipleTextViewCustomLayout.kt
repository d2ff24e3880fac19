/*
 * A label, value and unit row inflated through view binding. The label and unit come from XML
 * attributes, while the value is set in code from an integer. Across save and restore, only the
 * value text is kept, stored in a Bundle next to the parent state.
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
import com.peldelix.vms.databinding.LayoutMultipleTextviewCustomviewBinding

private const val PAGE_VALUE = "PAGE VALUE"
private const val PARENT_STATE = "PARENT STATE"

class MultipleTextViewCustomLayout : ConstraintLayout {
    var binding: LayoutMultipleTextviewCustomviewBinding
    var labelText: String? = null
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // inflate using view binding
        binding = LayoutMultipleTextviewCustomviewBinding.inflate(LayoutInflater.from(context), this, true)

        // obtain custom attributes
        context.obtainStyledAttributes(attrs, R.styleable.MultipleTextViewCustomLayout).run {
            // A missing attribute leaves the label null, so the label shows no text.
            labelText = getString(R.styleable.MultipleTextViewCustomLayout_labelTextView)
            var unit = getString(R.styleable.MultipleTextViewCustomLayout_labelUnitTextView)
            // An absent unit is shown as empty text rather than null.
            if (unit.isNullOrEmpty()) {
                unit = ""
            }
            // The typed array is recycled here; both strings have already been copied into locals.
            recycle()

            // update custom attributes to custom view
            binding.label.text = labelText
            binding.labelUnit.text =  unit.toString()
        }
    }

    fun setValue(value: Int?) {
        // A null argument is displayed as the text "null", because Kotlin's toString on a nullable
        // value returns that text.
        binding.labelValue.text = value.toString()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())
        // The value text is saved as displayed, so any text set here is restored unchanged.
        bundle.putString(PAGE_VALUE, binding.labelValue.text.toString())
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var superState = state
        if (superState is Bundle) {
            // The value text is put back before the parent restores; state that is not a Bundle is
            // passed to the parent untouched.
            val pageValue = superState.getString(PAGE_VALUE)
            if (pageValue != null) binding.labelValue.text = pageValue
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
