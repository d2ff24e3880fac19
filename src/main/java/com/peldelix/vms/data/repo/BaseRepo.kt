/*
 * BaseRepo gives callers one place to read and change the state kept in DataModule and to query
 * MsgManager and the Android system (Bluetooth, location, notifications, network). Its getters
 * cache nothing: each call reads dataModule or msgManager again, and the setters write straight
 * through. Subclasses supply the handler, the request implementation and optionally authDevice;
 * here request only switches to Dispatchers.IO and returns true. onCleared is the teardown step:
 * it empties the requests map and detaches the handler from msgManager.
 */
package com.peldelix.vms.data.repo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationManagerCompat
import com.peldelix.vms.ERROR_FILE_CANNOT_BE_CREATED
import com.peldelix.vms.ERROR_FILE_DOES_NOT_EXIST
import com.peldelix.vms.ERROR_FILE_NOT_READABLE
import com.peldelix.vms.ERROR_FILE_NOT_WRITABLE
import com.peldelix.vms.ERROR_FILE_READ
import com.peldelix.vms.ERROR_FILE_WRITE
import com.peldelix.vms.ERROR_IN_PROGRESS
import com.peldelix.vms.ERROR_SYSTEM
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
import com.peldelix.vms.R
import com.peldelix.vms.data.AnimationParams
import com.peldelix.vms.data.AuthDevice
import com.peldelix.vms.data.CustomMessage
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.DetectionParams
import com.peldelix.vms.data.LedsParams
import com.peldelix.vms.data.Location
import com.peldelix.vms.data.MessageGroup
import com.peldelix.vms.data.Schedule
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.data.Version
import com.peldelix.vms.data.getAuthDevices
import com.peldelix.vms.data.getDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseRepo(
    protected open val dataModule: DataModule,
    protected open val msgManager: MsgManager,
) {

    /**
     * Stays null unless a subclass overrides it, in which case setPeriodicAction and
     * removePeriodicAction do nothing and onCleared passes null to removeHandler.
     */
    protected open val handler: RepoHandler? = null


    /**
     * Maps an Int key to a list of bytes; this class only clears it, in onCleared.
     */
    val requests = mutableMapOf<Int, MutableList<Byte>>()

    /**
     * Both flows are the same object; it starts with a default RepoResult and resultResp is the
     * read-only view for collectors.
     */
    val _resultResp = MutableStateFlow(RepoResult())
    val resultResp: StateFlow<RepoResult> = _resultResp.asStateFlow()


    /**
     * The getter returns an empty string when dataModule holds null.
     */
    var username: String
        get() = dataModule.username ?: ""
        set(value) {
            dataModule.username = value
        }

    /**
     * A null list from getAuthDevices is replaced by a fresh empty ArrayList that is not stored,
     * so items added to it are lost unless the list is assigned back through the setter.
     */
    var devices: ArrayList<AuthDevice>?
        get() = dataModule.getAuthDevices() ?: ArrayList()
        set(value) {
            dataModule.authDevices = value
        }

    var locations: ArrayList<Location>?
        get() = dataModule.locations ?: ArrayList()
        set(value) {
            dataModule.locations = value
        }

    var messageGroups: ArrayList<MessageGroup>?
        get() = dataModule.messageGroups ?: ArrayList()
        set(value) {
            dataModule.messageGroups = value
        }

    var deviceName: String?
        get() = dataModule.deviceName
        set(value) {
            dataModule.deviceName = value
        }

    var deviceAddress: String?
        get() = dataModule.deviceAddress
        set(value) {
            dataModule.deviceAddress = value
        }

    /**
     * The connected flag lives in dataModule and changes only through setDeviceConnected or other
     * writers of dataModule.
     */
    fun isDeviceConnected(): Boolean = dataModule.isDeviceConnected

    fun setDeviceConnected(value: Boolean) {
        dataModule.isDeviceConnected = value
    }

    fun isUserAuthenticated(): Boolean = dataModule.isUserAuthenticated

    val isBluetoothAvailable: Boolean get() {
        return msgManager.isBluetoothAvailable
    }

    val isBluetoothEnabled: Boolean get() {
        return msgManager.isBluetoothEnabled
    }

    /**
     * On API 29 and later this reports the system location switch, read from the application
     * context's LocationManager on each access; earlier releases always get true.
     */
    val isLocationEnabled: Boolean get() {
        return if (Build.VERSION.SDK_INT >= 29) {
            LocationManagerCompat.isLocationEnabled(
                MainApplication.instance?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            )
        } else true
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier releases return
     * true; a missing application instance or any exception gives false.
     */
    fun isNotificationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= 33) {
            try {
                ActivityCompat.checkSelfPermission(
                    MainApplication.instance?.applicationContext ?: return false,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            } catch (e: Exception) {
                false
            }
        } else true
    }

    /**
     * Stored serials are hex strings that are parsed as Long and truncated to Int before
     * comparison, so "FFFFFFFF" becomes 4294967295 and then -1; null or unparseable serials never
     * match, and a null list gives false.
     */
    fun isAuthDevice(): Boolean {
        return dataModule.getAuthDevices()
            ?.any { it.serial?.toLongOrNull(16)?.toInt() == dataModule.getDevice().serial } ?: false
    }

    /**
     * Determines whether this device comes with a GSM module.
     *
     * @return Whether this device comes with a GSM module.
     */
    fun isGSMEnabled(): Boolean {
        // Tests the bit with value 2: fwFuses 0x03 gives 2 and true, while 0x01 gives 0 and false.
        return (dataModule.getDevice().fwFuses.toInt() and 2).toByte() > 0
    }

    fun getVoltage(): Double {
        return dataModule.getDevice().analog.curVoltage
    }

    fun getBatteryStatus(): Int {
        return dataModule.getDevice().analog.batteryStatus
    }

    fun getGpsPosition(): String? {
        return dataModule.getDevice().gps.nmea
    }

    /**
     * Gets GSM RSSI
     *
     * @return the RSSI, 0 for no signal
     */
    fun getGsmRssi(): Int {
        return dataModule.getDevice().gsm.rssi.toInt()
    }

    /**
     * Gets network status
     *
     * @return an int [0..100] *percentage* range
     */
    fun getNetworkStatus(): Int {
        // An RSSI of exactly 0 means no signal and maps to 0%. Other values map linearly from -116
        // (0%) to -26 (100%); for example, -71 gives 100 * (1 - 45 / 90) = 50.
        return if (dataModule.getDevice().gsm.rssi.toInt() == 0) {
            0
        } else {
            (100 * (1 - (-26.0 - dataModule.getDevice().gsm.rssi) / 90.0)).toInt()
                .let{
                    // Values outside the range are clamped, so -20 (which computes to 106) gives
                    // 100 and -130 gives 0.
                    when {
                        it > 100 -> 100
                        it < 0 -> 0
                        else -> it
                    }
                }
        }
    }

    fun getRadarDirection(): Int {
        return dataModule.getDevice().radar.direction
    }

    fun getSignMode(): SignMode {
        // mode and mode_ext are paired so that the stealth bit is checked first and wins whatever
        // mode_ext says; for example, mode 0x41 gives STEALTH, while mode 0x01 with mode_ext 1
        // gives MESSAGE.
        return dataModule.getDevice().schedule.let { it.mode to it.mode_ext }.let {
            when {
                // Bit 0x40 of the mode marks stealth mode
                (it.first.toInt() and 0x40) == 0x40 -> SignMode.STEALTH
                it.second.toInt() == 0 -> SignMode.SPEED_AND_MESSAGE
                it.second.toInt() == 1 -> SignMode.MESSAGE
                else -> SignMode.UNKNOWN
            }
        }
    }

    /**
     * Checks whether the network is available.
     *
     * @param context The context in which this method is called.
     * @return Whether the network is available.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the check uses the active network's capabilities and is true only for Wi-Fi,
        // cellular, Ethernet or Bluetooth transports; it does not check that the network actually
        // reaches the internet.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            if (network == null) {
                false
            } else {
                val networkCapabilities = cm.getNetworkCapabilities(network)
                if (networkCapabilities == null) false else networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            }
        } else {
            // Before API 23 the method relies on NetworkInfo.isConnected, and false when there is
            // no active network.
            val activeNetwork = cm.activeNetworkInfo
            activeNetwork?.isConnected ?: false
        }
    }

    /**
     * On clear procedures
     */
    fun onCleared() {
        // Call this when the owner goes away so that msgManager stops delivering to this repo's
        // handler.
        requests.clear()
        msgManager.removeHandler(handler)
    }

    /**
     * Negative codes are the app's own error constants mapped to string resources, and unlisted
     * negatives fall back to error_unknown. Zero and positive codes are resolved by
     * msgManager.getStateRes.
     */
    fun getStateDesc(stat: Int) = if (stat < 0) when (stat) {
        ERROR_IN_PROGRESS -> R.string.error_operation_in_progress
        ERROR_SYSTEM -> R.string.error_system
        ERROR_FILE_CANNOT_BE_CREATED -> R.string.error_file_cannot_be_created
        ERROR_FILE_DOES_NOT_EXIST -> R.string.error_file_does_not_exist
        ERROR_FILE_NOT_WRITABLE -> R.string.error_file_not_writable
        ERROR_FILE_NOT_READABLE -> R.string.error_file_not_readable
        ERROR_FILE_WRITE -> R.string.error_file_write
        ERROR_FILE_READ -> R.string.error_file_read
        else -> R.string.error_unknown
    } else msgManager.getStateRes(stat)

    val appName: String? get() {
        return dataModule.appName
    }

    fun getLongAppName(): String? {
        return dataModule.longAppName
    }

    fun getAppVersion(): String? {
        return dataModule.versionName
    }

    /**
     * Returns the first group whose id equals the argument, or null when none matches.
     */
    fun getMessageGroup(messageGroupId: Int?): MessageGroup? {
        return messageGroups?.find { messageGroupId == it.id }
    }

    /**
     * Works on a copy of the list, replaces the first group with the same id or appends a new one,
     * then assigns the copy back so dataModule receives a new list; a null argument does nothing.
     */
    fun setMessageGroup(messageGroup: MessageGroup?) {
        messageGroup?.let {
            val groups = messageGroups?.let { ArrayList(it) }
            (groups?.indexOfFirst { messageGroup.id == it.id } ?: -1).also {
                if (it != -1) {
                    groups?.set(it, messageGroup)
                } else groups?.add(messageGroup)
            }
            messageGroups = groups
        }
    }

    fun getLocation(locationId: Int?): Location? {
        return locations?.find { locationId == it.id }
    }

    /**
     * Uses the same hex-to-Int serial matching as isAuthDevice and returns the first match or
     * null; subclasses may override it.
     */
    open val authDevice: AuthDevice? get() {
        return dataModule.getAuthDevices()
            ?.find { it.serial?.toLongOrNull(16)?.toInt() == dataModule.getDevice().serial }
    }

    /**
     * This getter and those below read dataModule.getDevice() anew on each access, so they follow
     * whatever device object it returns at that moment.
     */
    val serial: Int get() {
        return dataModule.getDevice().serial
    }

    fun getVersion(): Version {
        return dataModule.getDevice().version
    }

    val protocolParams: Byte get() {
        return dataModule.getDevice().protocolParams
    }

    val animationParams: AnimationParams get() {
        return dataModule.getDevice().animationParams
    }

    val ledsParams: LedsParams get() {
        return dataModule.getDevice().ledsParams
    }

    val detectionParams: DetectionParams get() {
        return dataModule.getDevice().detectionParams
    }

    val schedule: Schedule get() {
        return dataModule.getDevice().schedule
    }

    val customMessages: ArrayList<CustomMessage> get() {
        return dataModule.getDevice().customMessages
    }

    /**
     * The default implementation does nothing but switch to the IO dispatcher and report success.
     * Subclasses interpret req as one of the REQ_ codes below, with args whose meaning depends on
     * the code.
     */
    open suspend fun request(req: Int, vararg args: Any?): Boolean = withContext(Dispatchers.IO) {
        return@withContext true
    }

    /**
     * Removing pending posts of the same Runnable first means that calling this again reschedules
     * the Runnable instead of queuing it twice.
     */
    open fun setPeriodicAction(r: Runnable, delayMillis: Long = 0L) {
        handler?.removeCallbacks(r)
        handler?.postDelayed(r, delayMillis)
    }

    open fun removePeriodicAction(r: Runnable) {
        handler?.removeCallbacks(r)
    }

    /**
     * Request codes for request(), numbered one after another from REQ_NONE = 0.
     */
    companion object {
        const val REQ_NONE = 0
        const val REQ_READ_SERIAL = 1
        const val REQ_READ_VERSION = 2
        const val REQ_READ_VOLTAGE = 3
        const val REQ_READ_BATTERY_STATUS = 4
        const val REQ_READ_DATE_TIME = 5
        const val REQ_WRITE_DATE_TIME = 6
        const val REQ_READ_GPS_POSITION = 7
        const val REQ_READ_GSM_RSSI = 8
        const val REQ_READ_RADAR_DIRECTION = 9
        const val REQ_WRITE_RADAR_DIRECTION = 10
        const val REQ_READ_LEDS_PARAMS = 11
        const val REQ_WRITE_LEDS_PARAMS = 12
        const val REQ_READ_DETECTION_PARAMS = 13
        const val REQ_WRITE_DETECTION_PARAMS = 14
        const val REQ_READ_STATS_MAX_SPEED = 15
        const val REQ_WRITE_STATS_MAX_SPEED = 16
        const val REQ_READ_RADAR_AMP = 17
        const val REQ_WRITE_RADAR_AMP = 18
        const val REQ_READ_STATS_INFO = 19
        const val REQ_READ_STATS_STATUS = 20
        const val REQ_READ_STATS = 21
        const val REQ_ERASE_STATS = 22
        const val REQ_SAVE_STATS_TO_FILE = 23
        const val REQ_READ_STATS_FROM_FILE = 24
        const val REQ_READ_PROTOCOL_PARAMS = 25
        const val REQ_WRITE_PROTOCOL_PARAMS = 26
        const val REQ_READ_NUMBER_OF_SCHEDULES = 27
        const val REQ_WRITE_NUMBER_OF_SCHEDULES = 28
        const val REQ_READ_SCHEDULE = 29
        const val REQ_WRITE_SCHEDULE = 30
        const val REQ_READ_ANIMATION_PARAMS = 31
        const val REQ_WRITE_ANIMATION_PARAMS = 32
        const val REQ_READ_CUSTOM_MESSAGE = 33
        const val REQ_WRITE_CUSTOM_MESSAGE = 34
        const val REQ_CLEANUP_SETTINGS_FILES = 35
        const val REQ_SAVE_SETTINGS_TO_FILE = 36
        const val REQ_READ_SETTINGS_FROM_FILE = 37
        const val REQ_CLEANUP_ADV_SETTINGS_FILES = 38
        const val REQ_SAVE_ADV_SETTINGS_TO_FILE = 39
        const val REQ_READ_ADV_SETTINGS_FROM_FILE = 40
        const val REQ_CLEANUP_MESSAGES_FILES = 41
        const val REQ_SAVE_MESSAGES_TO_FILE = 42
        const val REQ_READ_MESSAGES_FROM_FILE = 43
    }
}
