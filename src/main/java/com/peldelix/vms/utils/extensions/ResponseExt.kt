/*
 * Turns a Retrofit response into an ApiResult. A successful response with a non-null body becomes
 * Success. An HTTP error becomes Failure with its status code and a message, which is taken from
 * the JSON error body's error field when that field parses.
 */
package com.peldelix.vms.utils.extensions

import com.google.gson.Gson
import com.peldelix.vms.remote.ApiResult
import com.peldelix.vms.remote.RemoteModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

private const val ERROR_CODE = -100

suspend fun <T : Any> Response<T>.callWithErrorHandling(): ApiResult<T> {
    if (isSuccessful) {
        val result = body()
        if (result != null) {
            return ApiResult.Success(result)
        }
    } else {
        val code = code()
        var message = message()
        val errorBody = withContext(Dispatchers.IO) { errorBody()?.toSuspendedString() }

        // If the error body fails to parse or has no error field, the HTTP status message is kept.
        kotlin.runCatching {
            Gson().fromJson(errorBody, RemoteModel.Failure::class.java)
        }.onSuccess {
            it?.error?.let { error -> message = error }
        }
        return ApiResult.Failure(code, message)
    }
    // Reached only for a successful response whose body is null.
    return ApiResult.Failure(ERROR_CODE, "")
}

suspend fun ResponseBody.toSuspendedString() = withContext(Dispatchers.IO) {
    string()
}
