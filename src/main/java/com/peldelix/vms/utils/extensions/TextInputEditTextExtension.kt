/*
 * Sets the background of login text fields by state, using the error drawable for ERROR and the
 * normal input drawable for NORMAL, for both TextInputEditText and AutoCompleteTextView.
 */
package com.peldelix.vms.utils.extensions

import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.textfield.TextInputEditText
import com.peldelix.vms.R
import com.peldelix.vms.utils.LoginTextFieldState
import android.widget.AutoCompleteTextView

fun TextInputEditText.setState(loginTextFieldState: LoginTextFieldState) {
    // Because this when is used as an expression, it must cover every LoginTextFieldState, so each
    // new state needs its own branch here.
    background = when (loginTextFieldState) {
        LoginTextFieldState.ERROR -> {
            AppCompatResources.getDrawable(context, R.drawable.bg_text_input_error)
        }
        LoginTextFieldState.NORMAL -> {
            AppCompatResources.getDrawable(context, R.drawable.bg_text_input)
        }
    }
}

fun AutoCompleteTextView.setState(loginTextFieldState: LoginTextFieldState) {
    background = when (loginTextFieldState) {
        LoginTextFieldState.ERROR -> {
            AppCompatResources.getDrawable(context, R.drawable.bg_text_input_error)
        }
        LoginTextFieldState.NORMAL -> {
            AppCompatResources.getDrawable(context, R.drawable.bg_text_input)
        }
    }
}
