/*
 * Sets up the application process: onCreate keeps a static reference to the app and plants a
 * Timber debug tree, and the class gives WorkManager a configuration that builds workers through
 * the Hilt-injected factory and logs at INFO and above.
 */
package com.peldelix.vms

import android.content.Intent
import android.util.Log
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.google.android.gms.security.ProviderInstaller
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import timber.log.Timber

@HiltAndroidApp
class MainApplication : Hilt_MainApplication(), Configuration.Provider {
    private val TAG = MainApplication::class.java.name

    companion object{
        /**
         * Null until onCreate runs; only this class can assign it.
         */
        var instance: MainApplication? = null
            private set
    }

    /**
     * Hilt fills this during super.onCreate(), so nothing may read it before that call returns.
     */
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        super.onCreate()
        instance = this

        Timber.plant(Timber.DebugTree())
    }


    private fun upgradeSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() {
                    Timber.d("New security provider installed.")
                }

                override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                    Timber.d("New security provider install failed.")
                }
            })
        } catch (e: Exception) {
            Timber.d(e, "Unknown issue trying to install a new security provider")
        }
    }

    /**
     * WorkManager calls this when it initializes from this provider; the worker factory lets
     * workers receive Hilt-injected dependencies.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setMinimumLoggingLevel(Log.INFO)
            .setWorkerFactory(workerFactory)
            .build()
    }
}
