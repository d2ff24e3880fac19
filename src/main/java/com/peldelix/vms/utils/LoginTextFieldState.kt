package com.peldelix.vms.utils

/** Background state of a login text field. */
enum class LoginTextFieldState { NORMAL, ERROR }
