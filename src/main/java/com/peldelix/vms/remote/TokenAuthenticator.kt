/*
 * Lets OkHttp recover from a 401 response by logging in again with the stored username and
 * password, then retrying. On a successful login the original request is rebuilt with the newly
 * stored token as a Bearer Authorization header. Missing credentials, a failed login or a null
 * token return null, which tells OkHttp to give up and deliver the 401.
 */
package com.peldelix.vms.remote

import com.peldelix.vms.data.DataModule

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator @Inject constructor(): Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val username = DataModule.userAccount.username
        val password = DataModule.userAccount.password

        // We need both username and password to generate new token
        if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
            // Authenticate is a blocking OkHttp callback, so the suspending login runs in
            // runBlocking on the network thread.
            return runBlocking {
                val remoteManager = RemoteManager()
                val isSuccess = remoteManager.authenticate(username, password)
                if (isSuccess) {
                    val token = DataModule.userAccount.token
                    if (token != null) {
                        // header() replaces any Authorization value already on the request rather
                        // than adding a second one.
                        response.request().newBuilder().header("Authorization", "Bearer $token").build()
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } else {
            return null
        }
    }
}
