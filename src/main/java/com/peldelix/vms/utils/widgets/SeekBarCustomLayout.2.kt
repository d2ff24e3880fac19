package com.peldelix.vms.utils.widgets

/**
 * Bundle keys for saved state; renaming them loses values from earlier saves.
 */
private const val PARENT_STATE = "PARENT STATE"
private const val VALUE_FROM = "VALUE_FROM"
private const val VALUE_TO = "VALUE_TO"
