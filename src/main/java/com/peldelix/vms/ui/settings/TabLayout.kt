package com.peldelix.vms.ui.settings

/**
 * Private, so this key is usable only within this file.
 */
private const val ARG_SIGN_MODE = "ARG_SIGN_MODE"
