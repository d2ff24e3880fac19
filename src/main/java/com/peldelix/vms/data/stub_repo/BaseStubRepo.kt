/*
 * Serves as a stub repository base that exposes user, device and app state by reading and writing
 * the shared DataModule, without talking to real hardware. Most properties pass straight through
 * to dataModule or dataModule.device, while sign mode, animation parameters and custom messages
 * return fixed values built on each access. request() switches to the IO dispatcher and reports
 * success without doing any work, and subclasses may override it and the open members. Periodic
 * actions go through the optional handler, which is null here, so posting does nothing unless a
 * subclass supplies one; onCleared empties requests and passes the handler to msgManager for
 * removal.
 */
package com.peldelix.vms.data.stub_repo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.peldelix.vms.ERROR_FILE_CANNOT_BE_CREATED
import com.peldelix.vms.ERROR_FILE_DOES_NOT_EXIST
import com.peldelix.vms.ERROR_FILE_NOT_READABLE
import com.peldelix.vms.ERROR_FILE_NOT_WRITABLE
import com.peldelix.vms.ERROR_FILE_READ
import com.peldelix.vms.ERROR_FILE_WRITE
import com.peldelix.vms.ERROR_IN_PROGRESS
import com.peldelix.vms.ERROR_SYSTEM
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
import com.peldelix.vms.data.repo.RepoHandler
import com.peldelix.vms.data.repo.RepoResult
import kotlin.experimental.and
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseStubRepo(
    protected open val dataModule: DataModule,
    protected open val msgManager: MsgManager,
) {
    /**
     * Every use of the handler in this class is a safe call, so with this null default
     * setPeriodicAction and removePeriodicAction do nothing.
     */
    protected open val handler: RepoHandler? = null

    val isGSMEnabled = true
    /**
     * Pending request buffers keyed by an Int; within this class the map is only cleared, in
     * onCleared.
     */
    val requests = mutableMapOf<Int, MutableList<Byte>>()
    /**
     * Starts at a default RepoResult; the mutable flow is public as well, and resultResp gives
     * collectors a read-only view of the same state.
     */
    val _resultResp = MutableStateFlow(RepoResult())
    val resultResp = _resultResp.asStateFlow()

    companion object {
        // Request codes accepted by request(); the base implementation ignores whichever code is
        // passed.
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
        const val REQ_READ_INSTALLATION_PARAMETERS = 11
        const val REQ_WRITE_INSTALLATION_PARAMETERS = 12

        const val REQ_READ_STATS_MIN_SPEED = 13
        const val REQ_WRITE_STATS_MIN_SPEED = 14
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
        const val REQ_READ_NUMBER_OF_ACTIVE_SCHEDULES = 27
        const val REQ_READ_SCHEDULE = 28
        const val REQ_WRITE_SCHEDULE = 29
        const val REQ_READ_ANIMATION_PARAMS = 30
        const val REQ_WRITE_ANIMATION_PARAMS = 31
        const val REQ_READ_CUSTOM_MESSAGE = 32
        const val REQ_WRITE_CUSTOM_MESSAGE = 33
        const val REQ_CLEANUP_SETTINGS_FILES = 34
        const val REQ_SAVE_SETTINGS_TO_FILE = 35
        const val REQ_READ_SETTINGS_FROM_FILE = 36
    }

    /**
     * The list getters below substitute a new empty list when dataModule holds null, so edits to
     * that list are lost unless it is assigned back through the setter.
     */
    var username: String
        get() = dataModule.username ?: ""
        set(value) {
            dataModule.username = value
        }

    var devices: ArrayList<AuthDevice>
        get() = dataModule.authDevices ?: arrayListOf()
        set(value) {
            dataModule.authDevices = value
        }

    var locations: ArrayList<Location>
        get() = dataModule.locations ?: arrayListOf()
        set(value) {
            dataModule.locations = value
        }

    var messageGroups: ArrayList<MessageGroup>
        get() = dataModule.messageGroups ?: arrayListOf()
        set(value) {
            dataModule.messageGroups = value
        }

    open var deviceName: String?
        get() = dataModule.deviceName
        set(value) {
            dataModule.deviceName = value
        }

    open var deviceAddress: String?
        get() = dataModule.deviceAddress
        set(value) {
            dataModule.deviceAddress = value
        }

    val isUserAuthenticated: Boolean
        get() = dataModule.isUserAuthenticated

    var isDeviceConnected: Boolean
        get() = dataModule.isDeviceConnected
        set(value) {
            dataModule.isDeviceConnected = value
        }

    /**
     * Each stored serial is parsed as hex into a Long and then truncated to Int, so "FFFFFFFF"
     * becomes 4294967295 and then -1 before the comparison; null or unparsable serials never
     * match, and a null list gives false.
     */
    open val isAuthDevice: Boolean
        get() = dataModule.authDevices?.any {
            it.serial?.toLongOrNull(16)?.toInt() == dataModule.device.serial
        } ?: false

    open val isGSMAvailable: Boolean
        get() {
            // True only when bit value 0x2 is set in fwFuses, whatever the other bits are.
            return (dataModule.device.fwFuses and 0x2) > 0
        }

    val voltage: Double
        get() = dataModule.device.analog.curVoltage

    open val batteryStatus: Int
        get() = dataModule.device.analog.batteryStatus

    open val gpsPosition: String?
        get() = dataModule.device.gps.nmea

    val gsmRssi: Int
        get() = dataModule.device.gsm.rssi.toInt()

    // Maps an RSSI of -116..-26 dBm onto 0..100 %
    open val networkStatus: Int
        get() {
            val rssi = gsmRssi
            // A reading of 0 is treated as no signal. For rssi = -71: (-26 - -71) / 90 = 0.5, and
            // 100 * (1 - 0.5) = 50. Readings above -26 are capped at 100, and readings below -116
            // are floored at 0.
            return if (rssi == 0) 0
            else (100 * (1 - (-26.0 - rssi) / 90.0))
                .coerceAtMost(100.0)
                .coerceAtLeast(0.0)
                .toInt()
        }

    val radarDirection: Int
        get() = dataModule.device.radar.direction

    /**
     * Always MESSAGE, regardless of device state.
     */
    val signMode: SignMode
        get() = SignMode.MESSAGE

    /**
     * On API 23 and later, true only if an active network exists and it reports Wi-Fi, cellular,
     * Ethernet or Bluetooth transport. Older versions fall back to the deprecated
     * activeNetworkInfo connection flag.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val conMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = conMgr.activeNetwork ?: return false
            val capabilities = conMgr.getNetworkCapabilities(network) ?: return false
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        } else {
            val activeNetwork = conMgr.activeNetworkInfo
            activeNetwork?.isConnected ?: false
        }
    }

    /**
     * Empties the request map before handing the handler to msgManager.
     */
    open fun onCleared() {
        requests.clear()
        msgManager.removeHandler(handler)
    }

    /**
     * Ignores req and args and always returns true after the dispatcher switch.
     */
    open suspend fun request(req: Int, vararg args: Any?): Boolean {
        return withContext(Dispatchers.IO) { true }
    }

    // Negative states are repository error codes, the rest come from the message manager
    fun getStateDesc(stat: Int): Int {
        // A negative code that is not listed falls back to the generic unknown-error string.
        return if (stat < 0)
            when (stat) {
                ERROR_IN_PROGRESS -> R.string.error_operation_in_progress
                ERROR_SYSTEM -> R.string.error_system
                ERROR_FILE_CANNOT_BE_CREATED -> R.string.error_file_cannot_be_created
                ERROR_FILE_NOT_WRITABLE -> R.string.error_file_not_writable
                ERROR_FILE_NOT_READABLE -> R.string.error_file_not_readable
                ERROR_FILE_DOES_NOT_EXIST -> R.string.error_file_does_not_exist
                ERROR_FILE_WRITE -> R.string.error_file_write
                ERROR_FILE_READ -> R.string.error_file_read
                else -> R.string.error_unknown
            }
        else
            msgManager.getStateRes(stat)
    }

    open val appName: String?
        get() = dataModule.appName

    val appVersion: String?
        get() = dataModule.versionName

    /**
     * Returns the first group whose id equals messageGroupId, or null when none matches.
     */
    fun getMessageGroup(messageGroupId: Int?) =
        messageGroups.firstOrNull { messageGroupId == it.id }

    /**
     * Only replaces an existing group that has the same id, keeping its position. A null argument
     * or an unknown id leaves the list unchanged, and nothing is ever appended.
     */
    fun setMessageGroup(messageGroup: MessageGroup?) {
        val i = messageGroups.indexOfFirst { messageGroup?.id == it.id }
        if (i != -1 && messageGroup != null) {
            messageGroups[i] = messageGroup
        }
    }

    open val authDevice: AuthDevice?
        get() = dataModule.authDevices?.firstOrNull {
            // Matches against a fixed serial literal, parsed and truncated the same way as in
            // isAuthDevice, rather than against the connected device's serial; returns null if no
            // stored device matches.
            it.serial?.toLongOrNull(16)?.toInt() == "AAA1AAAA".toLongOrNull(16)?.toInt()
        }

    open val serial: Int
        get() = dataModule.device.serial

    val version: Version
        get() = dataModule.device.version

    open val protocolParams: Byte
        get() = dataModule.device.protocolParams

    open val schedule: Schedule
        get() = dataModule.device.schedule

    /**
     * Builds 18 new messages with ids 0 to 17 on every access, each holding the same five arrays.
     * toByteArray encodes each character of the strings as a byte; the strings are not parsed as
     * hex.
     */
    open val customMessages: ArrayList<CustomMessage>
        get() = ArrayList((0..17).map {
            CustomMessage(
                it.toByte(),
                arrayOf(
                    "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000".toByteArray(),
                    "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000".toByteArray(),
                    "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000".toByteArray(),
                    "1c3e6341417f7f00414949497f7f00414949497f7f0030784848487f7f00266f49497b320000000000000000004040407f7f40404000007f7f00007f7f30180c18307f7f00007f7f0000010101017f7f".toByteArray(),
                    "0062f69c9898fefe0000fcfe020202fefc00007cfe828282fe7c0000c0e0301e1e30e0c00000000000000000387cc68282fefe0082929292fefe0082929292fefe0060f0909090fefe004cde9292f664".toByteArray()
                )
            )
        })

    /**
     * A new instance with the same fixed values is created on each read.
     */
    val animationParams: AnimationParams
        get() = AnimationParams(0, 4)

    open val ledsParams: LedsParams
        get() = dataModule.device.ledsParams

    open val detectionParams: DetectionParams
        get() = dataModule.device.detectionParams

    /**
     * Any pending post of r is removed before it is posted again, so repeated calls do not queue
     * the same runnable more than once. With the default delay of 0, it is posted with no delay.
     */
    open fun setPeriodicAction(r: Runnable, delay: Long = 0) {
        handler?.removeCallbacks(r)
        handler?.postDelayed(r, delay)
    }

    /**
     * Cancels a runnable posted by setPeriodicAction; it does nothing when the handler is null.
     */
    open fun removePeriodicAction(r: Runnable) {
        handler?.removeCallbacks(r)
    }
}
