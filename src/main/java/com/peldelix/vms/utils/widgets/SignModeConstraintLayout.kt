/*
 * A custom ConstraintLayout that inflates a sign-mode row, fills its title and start icon from XML
 * attributes, and keeps a checked flag. isChecked keeps the flag, the check mark's visibility and
 * the root's selected state in step. On save, the parent's state and the flag are packed into one
 * Bundle, and on restore they are unpacked again.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.peldelix.vms.R
import com.peldelix.vms.databinding.LayoutSignModeBinding

private const val PARENT_STATE = "PARENT STATE"
private const val IS_CHECKED = "IS_CHECKED"
class SignModeConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    var binding: LayoutSignModeBinding
    var checked = false

    init {
        val inflater = LayoutInflater.from(context)
        binding = LayoutSignModeBinding.inflate(inflater, this, true)

        val styleable = context.obtainStyledAttributes(attrs, R.styleable.SignModeConstraintLayout)
        // Attribute indices within the SignModeConstraintLayout styleable: 1 = title, 0 = start icon
        val title = styleable.getString(R.styleable.SignModeConstraintLayout_title)
        val startIcon = styleable.getDrawable(R.styleable.SignModeConstraintLayout_startIcon)

        binding.run {
            this.title.text = title
            this.startIcon.setImageDrawable(startIcon)
        }

        // The TypedArray is recycled only after both attributes are read, and must not be used
        // after this.
        styleable.recycle()

        // checked is still false here, so every row starts with its check mark hidden and
        // unselected.
        isChecked(checked)
    }

    private fun getDrawable(res: Int) = AppCompatResources.getDrawable(context, res)

    fun setStartDrawable(res: Int) {
        binding.startIcon.setImageResource(res)
    }

    fun setTitle(res: Int) {
        binding.title.setText(res)
    }


    /**
     * Call this rather than assigning checked directly, because assigning the field alone leaves
     * the check mark and selection unchanged.
     */
    fun isChecked(checked: Boolean) {
        this.checked = checked
        binding.run {
            check.isVisible = checked
            root.isSelected = checked
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // The parent's state is nested under PARENT_STATE so the parent later gets its own state
        // back instead of this Bundle.
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())
        bundle.putBoolean(IS_CHECKED, checked)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as? Bundle
        var superState = state

        bundle?.run {
            // A missing IS_CHECKED key reads as false.
            isChecked(bundle.getBoolean(IS_CHECKED))
        }

        bundle?.let {
            // API 33 and later use the typed overload and older releases use the untyped one. If
            // the key is absent, the original state is passed on.
            superState = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(PARENT_STATE, Parcelable::class.java)
            } else {
                it.getParcelable<Parcelable>(PARENT_STATE)
            } ?: state
        }

        super.onRestoreInstanceState(superState)
    }

}
