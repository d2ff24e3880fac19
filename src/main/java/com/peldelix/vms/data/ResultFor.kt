/*
 * Names the outcome categories for a measured speed against the configured limits, plus a
 * whole-message option.
 */
package com.peldelix.vms.data

enum class ResultFor {
    /**
     * 最低速度より下です。
     */
    MIN_SPEED_LIMIT,
    /**
     * 設定したスピード許容範囲内です。
     */
    INSIDE_TOLERATED_SPEED,
    /**
     * 設定した最高スピードより超えています。
     */
    ABOVE_TOLERATED_MAXIMUM,
    /**
     * 設定したスピード範囲より上です。
     */
    ABOVE_SPEED_RANGE,
    /**
     * メッセージ全体を利用。
     */
    FULL_MESSAGE
}
