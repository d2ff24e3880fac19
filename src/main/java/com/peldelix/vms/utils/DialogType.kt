package com.peldelix.vms.utils

/** The kinds of dialog that showDialog draws. */
enum class DialogType { ERROR, SUCCESS, WARNING, CONFIRM }
