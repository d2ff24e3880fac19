/*
 * Builds and shows modal alert dialogs from one custom layout, styled by a DialogType. The thin
 * wrappers at the bottom only pick the type and route their callbacks into showDialog. showDialog
 * inflates the layout, shows a dialog that cannot be cancelled, wires both buttons, and then picks
 * an icon, title, color and button text for the type. bindDialog takes string resource ids, while
 * bindConfirmDialog takes ready-made strings so callers can supply their own button labels.
 */
package com.peldelix.vms.utils.extensions

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.peldelix.vms.R
import com.peldelix.vms.databinding.LayoutDialogBinding
import com.peldelix.vms.utils.DialogType

/**
 * positiveText and negativeText are read only by the CONFIRM branch; the other types take their
 * button labels from resources.
 */
fun Context.showDialog(
    dialogType: DialogType,
    message: String,
    positiveText: String? = null,
    negativeText: String? = null,
    positiveButtonClickListener: () -> Unit,
    negativeButtonClickListener: () -> Unit = {},
) {
    val layoutView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null)
    val dialogBuilder =
        AlertDialog.Builder(this).apply {
            setView(layoutView)
            // With cancelling turned off, back presses and outside touches do nothing, so the two
            // buttons are the only way to close the dialog.
            setCancelable(false)
        }
    // The dialog is already on screen here, and the binding calls below fill in its text and icon
    // afterwards.
    val dialog = dialogBuilder.show()

    val binding = LayoutDialogBinding.bind(layoutView)

    // Each button runs the caller's callback first and then dismisses the dialog, so the callback
    // runs while the dialog is still showing.
    binding.positiveBtn.setOnClickListener {
        positiveButtonClickListener()
        dialog.dismiss()
    }
    binding.negativeBtn.setOnClickListener {
        negativeButtonClickListener()
        dialog.dismiss()
    }

    binding.dialogMessage.text = message
    // Any DialogType value not listed here leaves the icon, title and button text as the layout
    // defines them; only the message is set.
    when (dialogType) {
        DialogType.ERROR -> {
            binding.bindDialog(
                context = this,
                iconRes = R.drawable.ic_error,
                titleRes = R.string.error,
                colorRes = R.color.powder_red,
                positiveTextRes = R.string.try_again,
                negativeTextRes = R.string.cancel,
            )
        }

        DialogType.SUCCESS -> {
            binding.bindDialog(
                context = this,
                iconRes = R.drawable.ic_success,
                titleRes = R.string.success,
                colorRes = R.color.powder_green,
                positiveTextRes = R.string.btn_ok,
            )
        }

        DialogType.WARNING -> {
            binding.bindDialog(
                context = this,
                iconRes = R.drawable.ic_warning,
                titleRes = R.string.warning,
                colorRes = R.color.black,
                positiveTextRes = R.string.yes_cancel,
                negativeTextRes = R.string.no_stay,
            )
        }

        DialogType.CONFIRM -> {
            // If positiveText is null it falls back to the yes string, and a null negativeText
            // hides the negative button.
            binding.bindConfirmDialog(
                context = this,
                iconRes = R.drawable.ic_warning,
                titleRes = R.string.confirm,
                colorRes = R.color.black,
                positiveText = positiveText ?: getString(R.string.yes),
                negativeText = negativeText,
            )
        }

        else -> {}
    }
}

private fun LayoutDialogBinding.bindDialog(
    context: Context,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    @ColorRes colorRes: Int,
    @StringRes positiveTextRes: Int,
    @StringRes negativeTextRes: Int? = null,
) {
    dialogIcon.setImageResource(iconRes)
    dialogTitle.setText(titleRes)
    positiveBtn.setText(positiveTextRes)
    // The negative button is hidden when no label is given. For example, SUCCESS passes none, so
    // it shows a single OK button.
    negativeBtn.isVisible = negativeTextRes != null
    negativeTextRes?.let { negativeBtn.setText(it) }
    dialogTitle.setTextColor(ContextCompat.getColor(context, colorRes))
}

private fun LayoutDialogBinding.bindConfirmDialog(
    context: Context,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    @ColorRes colorRes: Int,
    positiveText: String,
    negativeText: String? = null,
) {
    dialogIcon.setImageResource(iconRes)
    dialogTitle.setText(titleRes)
    positiveBtn.text = positiveText
    // The visibility rule here matches bindDialog, but it tests for a null string instead of a
    // null resource id.
    negativeBtn.isVisible = negativeText != null
    negativeText?.let { negativeBtn.text = it }
    dialogTitle.setTextColor(ContextCompat.getColor(context, colorRes))
}

fun Context.showErrorDialog(
    message: String,
    positiveButtonClickListener: () -> Unit,
    negativeButtonClickListener: () -> Unit = {},
) {
    // Error dialogs use the try-again and cancel labels from resources, so the null texts here are
    // never read.
    showDialog(DialogType.ERROR, message, null, null, positiveButtonClickListener, negativeButtonClickListener)
}

fun Context.showWarningDialog(
    msg: String,
    onCancel: () -> Unit = {},
    onOk: () -> Unit = {},
) {
    // onOk is passed as the positive callback and onCancel as the negative one, which is the
    // reverse of this function's parameter order.
    showDialog(DialogType.WARNING, msg, null, null, onOk, onCancel)
}

/**
 * Both labels default to non-null strings, so this wrapper always shows a negative button.
 */
fun Context.showConfirmDialog(
    message: String,
    positiveText: String = getString(R.string.yes),
    negativeText: String = getString(R.string.cancel),
    positiveButtonClickListener: () -> Unit = {},
    negativeButtonClickListener: () -> Unit = {},
) {
    showDialog(
        DialogType.CONFIRM,
        message,
        positiveText,
        negativeText,
        positiveButtonClickListener,
        negativeButtonClickListener,
    )
}

fun Context.showSuccessDialog(
    message: String,
    positiveButtonClickListener: () -> Unit = {},
) {
    // The negative callback is left at its empty default because SUCCESS hides the negative
    // button.
    showDialog(DialogType.SUCCESS, message, null, null, positiveButtonClickListener)
}
