/*
 * Exposes an account authenticator to AccountManager: a bind carrying the authenticator action
 * gets the binder of one lazily created AccountAuthenticator, and any other bind gets null.
 */
package com.peldelix.vms.account_manager

import android.accounts.AccountManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {
    private var accountAuthenticator: AccountAuthenticator? = null

    override fun onBind(intent: Intent): IBinder? {
        return if (intent.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) {
            getAuthenticator()?.iBinder
        } else {
            null
        }
    }

    /**
     * The authenticator is created on the first matching bind and reused for later binds to this
     * service instance.
     */
    private fun getAuthenticator(): AccountAuthenticator? {
        if (accountAuthenticator == null) {
            accountAuthenticator = AccountAuthenticator(this)
        }
        return accountAuthenticator
    }
}
