package com.peldelix.vms.utils.widgets

/**
 * Each string must stay unique among these constants, since two equal strings would address the
 * same entry.
 */
private const val SLIDER_VALUE = "SLIDER_VALUE"
private const val PARENT_STATE = "PARENT STATE"

private const val SWITCH_IS_CHECKED = "SWITCH_IS_CHECKED"
private const val TEXT_INPUT_TO_IS_FOCUSED = "TEXT_INPUT_TO_IS_FOCUSED"
private const val TEXT_INPUT_FROM_IS_FOCUSED = "TEXT_INPUT_FROM_IS_FOCUSED"
private const val PROGRAMMATIC_CHANGE = "PROGRAMMATIC_CHANGE"

private const val RANGE_SLIDER_MIN_VALUE = "RANGE_SLIDER_MIN_VALUE"
private const val RANGE_SLIDER_MAX_VALUE = "RANGE_SLIDER_MAX_VALUE"
private const val VALUE_FROM = "VALUE FROM"
private const val VALUE_T0 = "VALUE T0"

private const val IS_VIEW_INITIALIZED = "IS_VIEW_INITIALIZED"
