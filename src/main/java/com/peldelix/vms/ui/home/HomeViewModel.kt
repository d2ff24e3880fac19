/*
 * Drives the home screen by turning connection events and device responses from two repositories
 * into state flows and toast messages. setup attaches one shared Observer to LiveData views of
 * both repositories' result flows and schedules a periodic runnable. While connected over
 * Bluetooth, each tick issues a chain of read requests; while idle with auto-connect on, it tries
 * to reconnect. The responses come back through the observer, which updates serial, version, GPS,
 * battery, sign mode and connection state. Retry counting and the connect flags are stored in
 * ConnectionRepo through delegating properties, and final undoes both the observers and the
 * periodic task.
 */
package com.peldelix.vms.ui.home

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.CONNECTION_STATE_BLUETOOTH_NOT_AVAILABLE
import com.peldelix.vms.CONNECTION_STATE_CONNECTED
import com.peldelix.vms.CONNECTION_STATE_CONNECTING
import com.peldelix.vms.CONNECTION_STATE_NONE
import com.peldelix.vms.FW_VERSION_MINOR_BATTERY_STATUS_SUPPORT
import com.peldelix.vms.MESSAGE_INFO
import com.peldelix.vms.MESSAGE_INFO_CONNECTION_STATE_CHANGED
import com.peldelix.vms.MESSAGE_INFO_DEVICE_CHANGED
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.R
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_ANIMATION_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_BATTERY_STATUS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_GPS_POSITION
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_GSM_RSSI
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_PROTOCOL_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_RADAR_DIRECTION
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_SCHEDULE
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_SERIAL
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_VERSION
import com.peldelix.vms.data.repo.ConnectionRepo
import com.peldelix.vms.data.repo.HomeRepo
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class HomeViewModel @Inject constructor(
    private val connRepo: ConnectionRepo,
    internal val homeRepo: HomeRepo
) : BaseViewModel() {

    /**
     * The observer is removed from this stored instance, because asLiveData builds a new LiveData
     * on each call and removing from a fresh one would leave the old observer attached.
     */
    private var connLiveDataRepoResult: LiveData<RepoResult>? = null
    private var commLiveDataRepoResult: LiveData<RepoResult>? = null

    /**
     * Seeded from the repository's current state, so collectors see a value before any event
     * arrives.
     */
    private val _connectionStateResp = MutableStateFlow<State<Int>>(State.Success(connRepo.connectionState))
    val connectionStateResp = _connectionStateResp.asStateFlow()
    private val _device = MutableStateFlow<Pair<String?, String?>?>(null)
    val device = _device.asStateFlow()

    /**
     * Starts as null and is set at construction from a string resource; it stays null if app
     * resources are unavailable.
     */
    private val _model = MutableStateFlow<String?>(null).also {
        it.value = getAppResources()?.getString(R.string.sign_model)
    }

    val model = _model.asStateFlow()

    private val _serial = MutableStateFlow<String?>(null)
    val serial = _serial.asStateFlow()

    private val _version = MutableStateFlow<String?>(null)
    val version = _version.asStateFlow()

    private val _batteryStatus = MutableStateFlow<Int?>(null)
    val batteryStatus = _batteryStatus.asStateFlow()

    private val _directionModeStatus = MutableStateFlow(0)

    private val _signMode = MutableStateFlow(SignMode.UNKNOWN)
    val signMode = _signMode.asStateFlow()

    private val _gpsPos = MutableStateFlow<String?>(null)
    val gpsPos = _gpsPos.asStateFlow()

    private val _networkStatus = MutableStateFlow<Int?>(null)

    /**
     * One observer serves both repositories. MESSAGE_INFO carries connection events, with the
     * event kind in arg1.
     */
    private val observerRepoResult = Observer<RepoResult> { repoResult ->
        when (repoResult.what) {
            // connection events
            MESSAGE_INFO -> {
                when (repoResult.arg1) {
                    MESSAGE_INFO_CONNECTION_STATE_CHANGED -> {
                        // The new state is emitted before the toast for that state.
                        _connectionStateResp.tryEmit(State.Success(connRepo.connectionState))
                        when (connRepo.connectionState) {
                            CONNECTION_STATE_NONE -> {
                                // Clearing the flag flips isDeviceConnected and
                                // isSearchForDeviceVisible, which read it on each access.
                                homeRepo.setDeviceConnected(false)
                                _toast.tryEmit(R.string.device_not_connected)
                            }

                            CONNECTION_STATE_BLUETOOTH_NOT_AVAILABLE -> _toast.tryEmit(R.string.bluetooth_is_not_available)

                            CONNECTION_STATE_CONNECTING -> _toast.tryEmit(R.string.connecting_ellipsis)

                            CONNECTION_STATE_CONNECTED -> {
                                // A completed connection resets the shared retry budget, so a
                                // later drop gets the full AUTO_CONNECT_ATTEMPTS tries again.
                                autoConnectAttempts = 0
                                _toast.tryEmit(R.string.device_connected)
                            }
                        }
                    }

                    MESSAGE_INFO_DEVICE_CHANGED -> {
                        _connectionStateResp.tryEmit(State.Success(connRepo.connectionState))
                        _toast.tryEmit(R.string.device_connected)
                    }
                }
            }

            // responses to device requests; arg1 is the request, arg2 the status
            MESSAGE_MSG -> {
                // Status zero means success, and any successful response also resets the retry
                // counter.
                if (repoResult.arg2 == 0) {
                    autoConnectAttempts = 0
                    when (repoResult.arg1) {
                        REQ_READ_SERIAL -> {
                            // The serial response doubles as an authorization check. Only an
                            // authorized device is marked connected, which lets the periodic chain
                            // go past its serial read. Otherwise the device is disconnected and a
                            // Warning joins two messages on separate lines.
                            if (homeRepo.isAuthDevice()) {
                                homeRepo.setDeviceConnected(true)
                                _serial.tryEmit(serialText())
                            } else {
                                homeRepo.setDeviceConnected(false)
                                onDisconnectClicked()
                                getAppResources()?.let {
                                    _connectionStateResp.tryEmit(
                                        State.Warning(
                                            message = String.format(
                                                "%s.\n%s",
                                                it.getString(R.string.device_not_authorized),
                                                it.getString(R.string.need_update_authorized_devices)
                                            )
                                        )
                                    )
                                }
                            }
                        }

                        REQ_READ_VERSION -> _version.tryEmit(versionText())

                        REQ_READ_GPS_POSITION -> _gpsPos.tryEmit(getGpsPosition())

                        REQ_READ_RADAR_DIRECTION -> _directionModeStatus.tryEmit(
                            getRadarDirection()
                        )

                        REQ_READ_BATTERY_STATUS -> _batteryStatus.tryEmit(batteryStatusValue())

                        REQ_READ_GSM_RSSI -> _networkStatus.tryEmit(getNetworkStatus())

                        REQ_READ_SCHEDULE -> _signMode.tryEmit(signModeValue())
                    }
                } else {
                    // The counter is shared with autoConnect. Starting from 0, the first ten
                    // failures raise it to 10, and the eleventh failure disconnects.
                    if (autoConnectAttempts < AUTO_CONNECT_ATTEMPTS) {
                        autoConnectAttempts++
                    } else {
                        onDisconnectClicked()
                    }
                    // A failed serial read marks the device not connected, so the next ticks stop
                    // after their serial request.
                    if (repoResult.arg1 == REQ_READ_SERIAL) {
                        homeRepo.setDeviceConnected(false)
                        _serial.tryEmit(serialText())
                    }
                    // The status in arg2 is mapped through getStateDesc and used for both the
                    // error state and the toast.
                    _connectionStateResp.tryEmit(State.Error(arg = homeRepo.getStateDesc(repoResult.arg2)))
                    _toast.tryEmit(homeRepo.getStateDesc(repoResult.arg2))
                }
            }
        }
    }
    /**
     * These getters query the repository on every read instead of caching a value.
     */
    val isDeviceConnected get() = homeRepo.isDeviceConnected()
    val isGSMEnabled get() = homeRepo.isGSMEnabled()
    val isSearchForDeviceVisible get() = !homeRepo.isDeviceConnected()
    val isUserAuthenticated get() = homeRepo.isUserAuthenticated()

    var deviceLatLng = LatLng(0.0, 0.0)

    /**
     * These delegate to ConnectionRepo, so the flags and the counter are shared with it rather
     * than held here.
     */
    private var isAutoConnectEnabled: Boolean
        get() = connRepo.isAutoConnectEnabled
        set(value) {
            connRepo.isAutoConnectEnabled = value
        }
    private var isConnectEnabled: Boolean
        get() = connRepo.isConnectEnabled
        set(value) {
            connRepo.isConnectEnabled = value
        }
    private var autoConnectAttempts: Int
        get() = connRepo.autoConnectAttempts
        set(value) {
            connRepo.autoConnectAttempts = value
        }
    private val periodicalAction: Runnable = object : Runnable {
        override fun run() {
            // Removing itself first keeps pending copies from stacking up before it posts itself
            // again at the end.
            homeRepo.removePeriodicAction(this)
            // state 3: connected, state 0: idle; mode 0: Bluetooth
            if (connRepo.connectionState == CONNECTION_STATE_CONNECTED) {
                if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
                    viewModelScope.launch {
                        // The serial read comes first because the rest of the chain runs only if
                        // isDeviceConnected is true afterwards.
                        homeRepo.request(REQ_READ_SERIAL)
                        if (!homeRepo.isDeviceConnected()) {
                            return@launch
                        }
                        homeRepo.request(REQ_READ_PROTOCOL_PARAMS)
                        homeRepo.request(REQ_READ_ANIMATION_PARAMS)
                        homeRepo.request(REQ_READ_VERSION)
                        // Battery status is requested only when the firmware minor version reaches
                        // the support threshold. The version request just before it supplies that
                        // value.
                        if (homeRepo.getVersion().fwMinor >= FW_VERSION_MINOR_BATTERY_STATUS_SUPPORT) {
                            homeRepo.request(REQ_READ_BATTERY_STATUS)
                        }
                        homeRepo.request(REQ_READ_GPS_POSITION)
                        homeRepo.request(REQ_READ_SCHEDULE)
                    }
                }
            } else if (connRepo.connectionState == CONNECTION_STATE_NONE
                && isAutoConnectEnabled
            ) {
                // When idle with auto-connect on, each tick can spend one attempt.
                autoConnect()
            }
            // Posting itself again makes the loop repeat every INTERVAL milliseconds until final
            // removes it.
            homeRepo.setPeriodicAction(this, INTERVAL.toLong())
        }
    }

    init {
        // Construction attaches the observers and starts the periodic loop.
        setup()
    }

    override fun onCleared() {
        // final detaches the observers and stops the loop before the repositories are cleared.
        final()
        connRepo.onCleared()
        homeRepo.onCleared()
        super.onCleared()
    }

    /**
     * Re-entry point. setup swaps in fresh observers, then the chosen device is stored, and a
     * connect starts only if a disconnect has not cleared isConnectEnabled.
     */
    fun init(device: BluetoothDevice?) {
        super.init()
        setup()
        deviceSelected(device)
        if (isConnectEnabled) {
            onConnectClicked()
        }
    }

    fun logout() = homeRepo.logout()

    override fun final() {
        super.final()
        connLiveDataRepoResult?.removeObserver(observerRepoResult)
        commLiveDataRepoResult?.removeObserver(observerRepoResult)
        homeRepo.removePeriodicAction(periodicalAction)
    }

    private fun setup() {
        homeRepo.setPeriodicAction(periodicalAction, INTERVAL.toLong())
        // Removing from the previous instance before replacing it keeps repeated setup calls from
        // leaving a second observer attached.
        connLiveDataRepoResult?.removeObserver(observerRepoResult)
        connLiveDataRepoResult = connRepo.resultResp.asLiveData()
        connLiveDataRepoResult?.observeForever(observerRepoResult)

        commLiveDataRepoResult?.removeObserver(observerRepoResult)
        commLiveDataRepoResult = homeRepo.resultResp.asLiveData()
        commLiveDataRepoResult?.observeForever(observerRepoResult)
    }

    private fun deviceSelected(device: BluetoothDevice?) {
        // A null device or a non-Bluetooth mode keeps the stored name and address, but device info
        // is still emitted.
        if (device != null && connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            connRepo.deviceName = device.name
            connRepo.deviceAddress = device.address
        }
        _device.tryEmit(deviceInfo())
    }

    private fun connectDevice() {
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            viewModelScope.launch {
                // It connects only from the idle state, so a tick during an ongoing connect does
                // not start a second one.
                if (connRepo.connectionState == CONNECTION_STATE_NONE) {
                    connRepo.connect(connRepo.bluetoothDevice)
                }
            }
        }
    }

    private fun disconnectDevice() {
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            viewModelScope.launch {
                connRepo.disconnect()
            }
        }
    }

    private fun autoConnect() {
        // If any of these preconditions fails, the tick does nothing and no attempt is spent.
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH
            && connRepo.isBluetoothAvailable
            && connRepo.isBluetoothEnabled
        ) {
            if (autoConnectAttempts < AUTO_CONNECT_ATTEMPTS) {
                autoConnectAttempts++
                connectDevice()
            } else {
                // Once the budget is used up, onDisconnectClicked turns auto-connect off, so the
                // loop stops retrying until onConnectClicked is called.
                onDisconnectClicked()
                _connectionStateResp.tryEmit(State.Error(arg = R.string.port_could_not_be_opened))
                _toast.tryEmit(R.string.port_could_not_be_opened)
            }
        }
    }

    private fun deviceInfo(): Pair<String?, String?> {
        var name = connRepo.deviceName
        // An empty or null name falls back to the not-selected string when resources exist. The
        // address is passed through unchanged.
        if (name.isNullOrEmpty()) {
            getAppResources()?.let {
                name = it.getString(R.string.device_not_selected)
            }
        }
        val address = connRepo.deviceAddress
        return Pair(name, address)
    }

    private fun serialText(): String {
        // Zero-padded, eight-digit upper-case hex, so a serial of 255 becomes "0x000000FF".
        return String.format("0x%08X", homeRepo.serial)
    }

    private fun versionText(): String {
        val version = homeRepo.getVersion()
        // The major number is printed in hex, so major 10, minor 2, letter 'b' and build 7 give
        // "A.2.b.7".
        return String.format(
            "%X.%d.%c.%d",
            version.fwMajor,
            version.fwMinor,
            version.fwLetter,
            version.fwBuild
        )
    }

    private fun batteryStatusValue(): Int = homeRepo.getBatteryStatus()

    private fun getGpsPosition(): String = String.format("%s", homeRepo.getGpsPosition())

    private fun getNetworkStatus(): Int = homeRepo.getNetworkStatus()

    private fun getRadarDirection(): Int = homeRepo.getRadarDirection()

    private fun signModeValue(): SignMode = homeRepo.getSignMode()

    fun onConnectClicked() {
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            // Checks run in this order: adapter availability, device selection, then adapter
            // enabled. A disabled adapter leads to a permission request instead of a connect.
            if (!connRepo.isBluetoothAvailable) _toast.tryEmit(R.string.bluetooth_is_not_available)
            else if (connRepo.bluetoothDevice == null) _toast.tryEmit(R.string.device_not_selected)
            else if (!connRepo.isBluetoothEnabled) requestMultiplePermissions()
            else {
                // Turning auto-connect on and zeroing the counter lets the periodic loop retry up
                // to the full budget if this connect fails.
                isAutoConnectEnabled = true
                autoConnectAttempts = 0
                connectDevice()
            }
        }
    }

    fun onDisconnectClicked() {
        // Both flags are cleared so neither init nor the periodic loop reconnects on its own.
        isConnectEnabled = false
        isAutoConnectEnabled = false
        resetDeviceInfo()
        disconnectDevice()
    }

    private fun resetDeviceInfo() {
        // This blanks only serial, sign mode and version. GPS and battery values keep their last
        // reading.
        _serial.tryEmit("")
        _signMode.tryEmit(SignMode.UNKNOWN)
        _version.tryEmit("")
    }

    fun devicePairingRequest(device: BluetoothDevice?, pairingVariant: Int) {
        // Pairing is handled only for an unbonded device whose address matches the stored one,
        // ignoring case.
        if (device != null
            && device.bondState != BluetoothDevice.BOND_BONDED
            && device.address.equals(connRepo.deviceAddress, ignoreCase = true)
        ) {
            when (pairingVariant) {
                // The PIN variant gets a fixed PIN, a passkey confirmation is accepted, and any
                // other variant is ignored.
                BluetoothDevice.PAIRING_VARIANT_PIN -> device.setPin("1234".toByteArray())
                BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION -> device.setPairingConfirmation(true)
                else -> {}
            }
        }
    }

    fun deviceBondingSucceeded() {
    }

    fun deviceBondingFailed() {
        // A bonding failure takes the same teardown path as a user disconnect.
        onDisconnectClicked()
    }

    companion object {
        /**
         * This is the retry budget shared by autoConnect and failed responses. INTERVAL is the
         * loop period in milliseconds.
         */
        private const val AUTO_CONNECT_ATTEMPTS = 10
        private const val INTERVAL = 1000
    }
}
