package com.peldelix.vms.data

import android.accounts.AccountManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldelix.vms.CONNECTION_STATE_NONE
import com.peldelix.vms.MainApplication
import com.peldelix.vms.R
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Properties and init blocks run in textual order, so `settings` exists before the second init
 * block loads into it.
 */
@Singleton
class DataModule @Inject constructor() {

    companion object {
        /**
         * Lives in the companion, so every DataModule instance shares this one account.
         */
        val userAccount = UserAccount()
    }

    private var mUsername: String? = null

    /**
     * Evaluated on first read, after construction, so the `mAppName` fallback is already set by
     * then.
     */
    val longAppName: String? by lazy {
        MainApplication.instance?.resources?.getString(R.string.app_name) ?: mAppName
    }

    private val settings = Settings()

    val device = Device()

    /**
     * These connection fields stay in memory only and are never written to preferences.
     */
    var isConnectEnabled: Boolean = true
    var isAutoConnectEnabled: Boolean = true
    var connectionState: Int = CONNECTION_STATE_NONE
    var isDeviceConnected: Boolean = false
    var autoConnectAttempts: Int = 0

    private var mVersionName: String? = null
    private var mAppName: String? = null
    private var mAccountManager: AccountManager? = null

    init {
        // Null when there is no application context, but an empty string when the lookup throws.
        mVersionName = try {
            val context = MainApplication.instance?.applicationContext
            if (context != null) {
                // API 33 replaced the int-flags overload with PackageInfoFlags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val flags = PackageManager.PackageInfoFlags.of(0)
                    context.packageManager.getPackageInfo(context.packageName, flags)
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }.versionName
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        mAppName = try {
            val context = MainApplication.instance?.applicationContext
            if (context != null) {
                val applicationInfo = context.applicationInfo
                applicationInfo.loadLabel(context.packageManager).toString()
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    var username: String?
        get() = mUsername
        set(value) {
            // Writes only on a real change, so setting the same name again does no preference
            // write.
            if (mUsername != value) {
                mUsername = value
                uploadSettings("pref_username")
            }
        }

    init {
        // Assigns fields directly rather than through the setters, so loading writes nothing back.
        loadSettings()

        mAccountManager = try {
            MainApplication.instance?.baseContext?.let { AccountManager.get(it) }
        } catch (e: Exception) {
            null
        }
        // Copies the loaded name into the shared account.
        userAccount.username = username
    }

    var connectionMode: Int
        get() = settings.connectionMode
        set(value) {
            if (settings.connectionMode != value) {
                settings.connectionMode = value
                uploadSettings("pref_connection_mode")
            }
        }

    var deviceName: String?
        get() = settings.deviceName
        set(value) {
            if (settings.deviceName != value) {
                settings.deviceName = value
                uploadSettings("pref_device_name")
            }
        }

    var deviceAddress: String?
        get() = settings.deviceAddress
        set(value) {
            if (settings.deviceAddress != value) {
                settings.deviceAddress = value
                uploadSettings("pref_device_address")
            }
        }

    val isUserAuthenticated: Boolean
        get() = userAccount.isUserAuthenticated()

    val appName: String? get() = mAppName
    val versionName: String? get() = mVersionName

    var authDevices: ArrayList<AuthDevice>?
        get() = settings.authDevices
        set(value) {
            // Compares by reference, so changing the returned list in place and assigning the same
            // instance back is not persisted.
            if (settings.authDevices !== value) {
                settings.authDevices = value
                uploadSettings("pref_auth_devices")
            }
        }

    var locations: ArrayList<Location>?
        get() = settings.locations
        set(value) {
            if (settings.locations !== value) {
                settings.locations = value
                uploadSettings("pref_locations")
            }
        }

    var messageGroups: ArrayList<MessageGroup>?
        get() = settings.messageGroups
        set(value) {
            if (settings.messageGroups !== value) {
                settings.messageGroups = value
                uploadSettings("pref_custom_messages")
            }
        }

    val accountManager: AccountManager? get() = mAccountManager

    private fun loadSettings() {
        // With no application instance, loading is skipped and every setting keeps its default.
        val sharedPref = MainApplication.instance?.getSharedPreferences("settings", Context.MODE_PRIVATE) ?: return

        settings.connectionMode = sharedPref.getInt("pref_connection_mode", 0)
        settings.deviceName = sharedPref.getString("pref_device_name", "")
        settings.deviceAddress = sharedPref.getString("pref_device_address", "")
        mUsername = sharedPref.getString("pref_username", "")

        val gson = Gson()
        var json = sharedPref.getString("pref_auth_devices", "")
        // The TypeToken keeps the element type that the JVM erases from ArrayList, so Gson builds
        // typed elements.
        var type = object : TypeToken<ArrayList<AuthDevice>>() {}.type
        settings.authDevices = gson.fromJson(json, type)

        json = sharedPref.getString("pref_locations", "")
        type = object : TypeToken<ArrayList<Location>>() {}.type
        settings.locations = gson.fromJson(json, type)

        json = sharedPref.getString("pref_custom_messages", "")
        type = object : TypeToken<ArrayList<MessageGroup>>() {}.type
        settings.messageGroups = gson.fromJson(json, type)
    }

    private fun uploadSettings() {
        val sharedPref = MainApplication.instance?.getSharedPreferences("settings", Context.MODE_PRIVATE) ?: return

        val editor = sharedPref.edit()
        editor.putInt("pref_connection_mode", settings.connectionMode)
        editor.putString("pref_device_name", settings.deviceName)
        editor.putString("pref_device_address", settings.deviceAddress)
        editor.putString("pref_username", userAccount.username)

        val gson = Gson()
        var json = gson.toJson(settings.authDevices)
        editor.putString("pref_auth_devices", json)
        json = gson.toJson(settings.locations)
        editor.putString("pref_locations", json)
        json = gson.toJson(settings.messageGroups)
        editor.putString("pref_custom_messages", json)

        editor.apply()
    }

    // Persists only the preference stored under the given key.
    private fun uploadSettings(key: String?) {
        val sharedPref = MainApplication.instance?.getSharedPreferences("settings", Context.MODE_PRIVATE) ?: return
        val editor = sharedPref.edit()

        key?.let {
            when (it) {
                "pref_connection_mode" -> editor.putInt(it, settings.connectionMode)
                "pref_device_name" -> editor.putString(it, settings.deviceName)
                "pref_device_address" -> editor.putString(it, settings.deviceAddress)
                "pref_username" -> editor.putString(it, mUsername)
                "pref_auth_devices" -> {
                    val json = Gson().toJson(settings.authDevices)
                    editor.putString("pref_auth_devices", json)
                }
                "pref_locations" -> {
                    val json = Gson().toJson(settings.locations)
                    editor.putString("pref_locations", json)
                }
                "pref_custom_messages" -> {
                    val json = Gson().toJson(settings.messageGroups)
                    editor.putString("pref_custom_messages", json)
                }
            }
        }

        editor.apply()
    }
}

// Java-style accessors, as the repos call them.
fun DataModule.getDevice() = device
fun DataModule.getAuthDevices() = authDevices
