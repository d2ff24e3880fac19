/*
 * Describes the stages of an operation as a sealed generic hierarchy, so a when over State<T> can
 * cover every case; each case except Idle carries an Int arg and an optional message.
 */
package com.peldelix.vms.utils

sealed class State <T> {
    class Idle <T> : State<T>()
    data class Loading <T>(val arg: Int = 0, val message: String? = null, val data: T? = null) : State<T>()
    data class Uploading <T>(val arg: Int = 0, val message: String? = null, val data: T? = null) : State<T>()
    data class Erasing <T>(val arg: Int = 0, val message: String? = null) : State<T>()
    /**
     * Progress and Success are the only cases whose data is required rather than nullable.
     */
    data class Progress <T>(val data: T, val arg: Int = 0, val message: String? = null) : State<T>()
    data class Success <T>(val data: T, val arg: Int = 0, val message: String? = null) : State<T>()
    data class Error <T>(val arg: Int = 0, val message: String? = null) : State<T>()
    data class Warning <T>(val arg: Int = 0, val message: String? = null) : State<T>()
}
