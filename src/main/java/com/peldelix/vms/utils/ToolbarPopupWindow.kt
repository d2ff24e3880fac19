/*
 * Shows a full-width toolbar popup pinned below the status bar, with amber and red color choices,
 * move left and right, replace, delete and close buttons. Callers register lambdas through the
 * setters, and clicks on the inflated binding forward to them; listeners are read at click time,
 * so they may be set after construction. The window's own dismiss event forwards to the dismiss
 * listener. Button selection and enabled state are pushed in from outside through colorSelected
 * and the enable methods.
 */
package com.peldelix.vms.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.databinding.ToolbarPopupWindowLayoutBinding

class ToolbarPopupWindow(
    context: Context,
    viewGroup: ViewGroup,
    private val statusBarHeight: Int,
    private var focusable: Boolean = true
) {
    private var dismissListener: (() -> Unit)? = null
    fun setDismissListener(listener: () -> Unit) { dismissListener = listener }
    private var colorSelectedListener: ((VmColor) -> Unit)? = null
    fun setColorSelectedListener(listener: (VmColor) -> Unit) { colorSelectedListener = listener }
    private var replaceClickListener: (() -> Unit)? = null
    fun setReplaceClickListener(listener: () -> Unit) { replaceClickListener = listener }
    private var deleteClickListener: (() -> Unit)? = null
    fun setDeleteClickListener(listener: () -> Unit) { deleteClickListener = listener }
    private var moveLeftListener: (() -> Unit)? = null
    fun setMoveLeftListener(listener: () -> Unit) { moveLeftListener = listener }
    private var moveRightListener: (() -> Unit)? = null
    fun setMoveRightListener(listener: () -> Unit) { moveRightListener = listener }

    /**
     * Inflated against viewGroup without attaching, so the popup holds the root view rather than
     * the parent.
     */
    private var popupBinding: ToolbarPopupWindowLayoutBinding? = ToolbarPopupWindowLayoutBinding.inflate(LayoutInflater.from(context), viewGroup, false)
    /**
     * Width is the screen width in pixels; height wraps the content.
     */
    private var popupWindow: PopupWindow? = PopupWindow(
        popupBinding?.root, context.resources.displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT, focusable
    ).also {
        // A transparent background plus outside touch lets a tap outside a focusable popup dismiss
        // it.
        if (focusable) {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.isOutsideTouchable = true
        }
        // Fires on each dismissal, including outside taps and the replace and delete buttons.
        it.setOnDismissListener { dismissListener?.invoke() }
    }

    init {
        popupBinding?.apply {
            closeButton.setOnClickListener {
                popupWindow?.dismiss()
                // Once cleared, later showPopupWindow and dismiss calls do nothing, since both go
                // through this nullable reference.
                popupWindow = null
            }
            colorAmber.setOnClickListener {
                // The highlight is updated here before the listener is told, so the caller need
                // not call colorSelected itself.
                colorSelected(VmColor.AMBER)
                colorSelectedListener?.invoke(VmColor.AMBER)
            }
            colorRed.setOnClickListener {
                colorSelected(VmColor.RED)
                colorSelectedListener?.invoke(VmColor.RED)
            }
            moveLeft.setOnClickListener {
                moveLeftListener?.invoke()
            }
            moveRight.setOnClickListener {
                moveRightListener?.invoke()
            }
            replace.setOnClickListener {
                // The listener runs before dismissal, so it is invoked ahead of the dismiss
                // listener.
                replaceClickListener?.invoke()
                popupWindow?.dismiss()
            }
            delete.setOnClickListener {
                deleteClickListener?.invoke()
                popupWindow?.dismiss()
            }
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun showPopupWindow(view: View) {
        // Anchored at the top-start corner with x 0 and y statusBarHeight, so the bar sits just
        // under the status bar.
        popupWindow?.showAtLocation(view, Gravity.TOP.or(Gravity.START), 0, statusBarHeight)
    }

    fun colorSelected(vmColor: VmColor) {
        popupBinding?.apply {
            // AMBER or RED leaves exactly one button selected; any other color would clear both.
            colorAmber.isSelected = vmColor == VmColor.AMBER
            colorRed.isSelected = vmColor == VmColor.RED
        }
    }

    fun enableMoveLeft(isEnable: Boolean) {
        popupBinding?.moveLeft?.isEnabled = isEnable
    }

    fun enableMoveRight(isEnable: Boolean) {
        popupBinding?.moveRight?.isEnabled = isEnable
    }
}
