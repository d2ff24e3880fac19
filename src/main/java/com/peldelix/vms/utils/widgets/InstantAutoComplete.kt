/*
 * An autocomplete text view that offers suggestions before anything is typed. Filtering is allowed
 * at any text length, and gaining focus filters on the current text.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class InstantAutoComplete @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
        if (hasFocus && adapter != null) {
            performFiltering(text, 0)
            // The list is opened here only when the text is empty and the view is attached to a
            // window.
            if (isAttachedToWindow && text.isEmpty()) {
                showDropDown()
            }
        }

    }
}
