/*
 * Models a call outcome as either typed data or an error code with message.
 */
package com.peldelix.vms.remote

sealed class ApiResult<out T : Any> {

    data class Success<T : Any>(val data: T) : ApiResult<T>()

    data class Failure(
        val errorCode: Int,
        val errorMessage: String
    ) : ApiResult<Nothing>()
}
