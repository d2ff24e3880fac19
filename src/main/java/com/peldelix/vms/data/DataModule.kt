/*
 * Holds app-wide settings and connection state in one injected singleton, backed by the private
 * "settings" SharedPreferences file. Construction first reads the version name and app label from
 * the package manager. It then loads every persisted setting into a Settings holder and copies the
 * stored username into the shared UserAccount. Each persisted property's setter updates the holder
 * and then writes only its own key, and only when the value changed. Connection flags such as
 * connectionState and autoConnectAttempts are kept only in memory and are never written to
 * preferences.
 */
package com.peldelix.vms.data

import android.accounts.AccountManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.CONNECTION_STATE_NONE
import com.peldelix.vms.SETTINGS_AUTH_DEVICES
import com.peldelix.vms.SETTINGS_CONNECTION_MODE
import com.peldelix.vms.SETTINGS_DEVICE_ADDRESS
import com.peldelix.vms.SETTINGS_DEVICE_NAME
import com.peldelix.vms.SETTINGS_LOCATIONS
import com.peldelix.vms.SETTINGS_MESSAGE_GROUPS
import com.peldelix.vms.SETTINGS_USERNAME
import com.peldelix.vms.MainApplication
import com.peldelix.vms.R
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DataModule @Inject constructor() {

    /**
     * Shared by every DataModule instance; its username is seeded from preferences each time a
     * DataModule is constructed.
     */
    companion object {
        val userAccount = UserAccount()
    }

    private var mUsername: String? = null

    /**
     * Evaluated on first read, which comes after construction, so the fallback to the package
     * label set in the first init block is already available when no application instance or
     * resources exist.
     */
    val longAppName: String? by lazy {
        MainApplication.instance?.resources?.getString(R.string.app_name) ?: mAppName
    }

    private val settings = Settings()

    val device = Device()

    var isConnectEnabled: Boolean = true
    var isAutoConnectEnabled: Boolean = true
    var connectionState: Int = CONNECTION_STATE_NONE
    var isDeviceConnected: Boolean = false
    var autoConnectAttempts: Int = 0

    private var mVersionName: String? = null
    private var mAppName: String? = null
    private var mAccountManager: AccountManager? = null

    /**
     * Each lookup yields null when no application instance exists yet and an empty string when the
     * package manager call throws, so callers must handle both.
     */
    init {
        mVersionName = try {
            val context = MainApplication.instance?.applicationContext
            if (context != null) {
                // API 33 and later use the PackageInfoFlags overload; older releases only have the
                // int-flags form.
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
            if (mUsername != value) {
                mUsername = value
                uploadSettings(SETTINGS_USERNAME)
            }
        }

    /**
     * Runs after settings and mAccountManager are declared above; declaring them below this block
     * would leave settings uninitialized here or reset mAccountManager to null afterwards.
     */
    init {
        loadSettings()

        // Falls back to null when there is no base context or AccountManager.get throws, so users
        // of accountManager must null-check.
        mAccountManager = try {
            MainApplication.instance?.baseContext?.let { AccountManager.get(it) }
        } catch (e: Exception) {
            null
        }
        userAccount.username = username
    }

    var connectionMode: Int
        get() = settings.connectionMode
        set(value) {
            if (settings.connectionMode != value) {
                settings.connectionMode = value
                uploadSettings(SETTINGS_CONNECTION_MODE)
            }
        }

    var deviceName: String?
        get() = settings.deviceName
        set(value) {
            if (settings.deviceName != value) {
                settings.deviceName = value
                uploadSettings(SETTINGS_DEVICE_NAME)
            }
        }

    var deviceAddress: String?
        get() = settings.deviceAddress
        set(value) {
            if (settings.deviceAddress != value) {
                settings.deviceAddress = value
                uploadSettings(SETTINGS_DEVICE_ADDRESS)
            }
        }

    val isUserAuthenticated: Boolean
        get() = userAccount.isUserAuthenticated()

    val appName: String? get() = mAppName
    val versionName: String? get() = mVersionName

    var authDevices: ArrayList<AuthDevice>?
        get() = settings.authDevices
        set(value) {
            // Compares by reference, so mutating the current list in place and assigning it back
            // is not persisted; assign a new list to trigger a write.
            if (settings.authDevices !== value) {
                settings.authDevices = value
                uploadSettings(SETTINGS_AUTH_DEVICES)
            }
        }

    var locations: ArrayList<Location>?
        get() = settings.locations
        set(value) {
            if (settings.locations !== value) {
                settings.locations = value
                uploadSettings(SETTINGS_LOCATIONS)
            }
        }

    var messageGroups: ArrayList<MessageGroup>?
        get() = settings.messageGroups
        set(value) {
            if (settings.messageGroups !== value) {
                settings.messageGroups = value
                uploadSettings(SETTINGS_MESSAGE_GROUPS)
            }
        }

    val accountManager: AccountManager? get() = mAccountManager

    /**
     * Returns early when no application instance exists, leaving the Settings holder and mUsername
     * at their initial values; otherwise missing string keys read as empty strings and a missing
     * connection mode as CONNECTION_MODE_BLUETOOTH.
     */
    private fun loadSettings() {
        val sharedPref = MainApplication.instance?.getSharedPreferences("settings", Context.MODE_PRIVATE) ?: return

        settings.connectionMode = sharedPref.getInt(SETTINGS_CONNECTION_MODE, CONNECTION_MODE_BLUETOOTH)
        settings.deviceName = sharedPref.getString(SETTINGS_DEVICE_NAME, "")
        settings.deviceAddress = sharedPref.getString(SETTINGS_DEVICE_ADDRESS, "")
        mUsername = sharedPref.getString(SETTINGS_USERNAME, "")

        // Gson returns null for an empty string, so a list that was never saved stays null rather
        // than empty, and a list saved as null round-trips through the JSON text null back to
        // null.
        val gson = Gson()
        var json = sharedPref.getString(SETTINGS_AUTH_DEVICES, "")
        var type = object : TypeToken<ArrayList<AuthDevice>>() {}.type
        settings.authDevices = gson.fromJson(json, type)

        json = sharedPref.getString(SETTINGS_LOCATIONS, "")
        type = object : TypeToken<ArrayList<Location>>() {}.type
        settings.locations = gson.fromJson(json, type)

        json = sharedPref.getString(SETTINGS_MESSAGE_GROUPS, "")
        type = object : TypeToken<ArrayList<MessageGroup>>() {}.type
        settings.messageGroups = gson.fromJson(json, type)
    }

    /**
     * Writes every setting in one edit; unlike the keyed variant, it takes the username from
     * userAccount rather than mUsername.
     */
    private fun uploadSettings() {
        val sharedPref = MainApplication.instance?.getSharedPreferences("settings", Context.MODE_PRIVATE) ?: return

        val editor = sharedPref.edit()
        editor.putInt(SETTINGS_CONNECTION_MODE, settings.connectionMode)
        editor.putString(SETTINGS_DEVICE_NAME, settings.deviceName)
        editor.putString(SETTINGS_DEVICE_ADDRESS, settings.deviceAddress)
        editor.putString(SETTINGS_USERNAME, userAccount.username)

        val gson = Gson()
        var json = gson.toJson(settings.authDevices)
        editor.putString(SETTINGS_AUTH_DEVICES, json)
        json = gson.toJson(settings.locations)
        editor.putString(SETTINGS_LOCATIONS, json)
        json = gson.toJson(settings.messageGroups)
        editor.putString(SETTINGS_MESSAGE_GROUPS, json)

        editor.apply()
    }

    // Persists only the preference stored under the given key.
    private fun uploadSettings(key: String?) {
        val sharedPref = MainApplication.instance?.getSharedPreferences("settings", Context.MODE_PRIVATE) ?: return
        val editor = sharedPref.edit()

        // A null key still applies an empty edit, and a key outside these cases writes nothing.
        key?.let {
            when (it) {
                SETTINGS_CONNECTION_MODE -> editor.putInt(it, settings.connectionMode)
                SETTINGS_DEVICE_NAME -> editor.putString(it, settings.deviceName)
                SETTINGS_DEVICE_ADDRESS -> editor.putString(it, settings.deviceAddress)
                SETTINGS_USERNAME -> editor.putString(it, mUsername)
                SETTINGS_AUTH_DEVICES -> {
                    val json = Gson().toJson(settings.authDevices)
                    editor.putString(SETTINGS_AUTH_DEVICES, json)
                }
                SETTINGS_LOCATIONS -> {
                    val json = Gson().toJson(settings.locations)
                    editor.putString(SETTINGS_LOCATIONS, json)
                }
                SETTINGS_MESSAGE_GROUPS -> {
                    val json = Gson().toJson(settings.messageGroups)
                    editor.putString(SETTINGS_MESSAGE_GROUPS, json)
                }
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a failed disk write is not reported here.
        editor.apply()
    }
}

// Java-style accessors, as the repos call them.
fun DataModule.getDevice() = device
/**
 * Returns the same list instance that settings holds, so changes made through it bypass the write
 * in the authDevices setter.
 */
fun DataModule.getAuthDevices() = authDevices
