/*
 * Walks a Bluetooth device search through a chain of checks and then signals the screen to show
 * device selection. A search click in Bluetooth mode requests permissions. Once they are granted,
 * Bluetooth availability is checked, with a toast if it is missing, then whether Bluetooth is on,
 * asking to enable it if not, then location, asking to enable it if off. Only when every check
 * passes does it emit on shouldShowDeviceSelection. Each callback re-checks the connection mode,
 * so it does nothing outside Bluetooth mode. The app name and version are loaded into StateFlows
 * in init.
 */
package com.peldelix.vms.ui.device_search

import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.R
import com.peldelix.vms.data.repo.ConnectionRepo
import com.peldelix.vms.data.repo.DeviceSearchRepo
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.mutableEventFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class DeviceSearchViewModel
@Inject constructor(private val connRepo: ConnectionRepo, private val deviceSearchRepo: DeviceSearchRepo): BaseViewModel() {

    private val _appName = MutableStateFlow<String?>(null)
    val appName: StateFlow<String?> = _appName.asStateFlow()

    private val _appVersion = MutableStateFlow<String?>(null)
    val appVersion: StateFlow<String?> = _appVersion.asStateFlow()

    // tryEmit results on this flow are not checked, so an emission the flow cannot accept at that
    // moment is simply lost.
    private val _shouldShowDeviceSelection: MutableSharedFlow<Int> = mutableEventFlow<Int>()
    val shouldShowDeviceSelection: SharedFlow<Int> = _shouldShowDeviceSelection.asSharedFlow()

    // Runs final() and clears both repos before super.onCleared().
    override fun onCleared() {
        `final`()
        connRepo.onCleared()
        deviceSearchRepo.onCleared()
        super.onCleared()
    }

    // tryEmit on a MutableStateFlow always succeeds, so both values are set synchronously during
    // init.
    override fun init() {
        super.init()
        _appName.tryEmit(fetchAppName())
        _appVersion.tryEmit(fetchAppVersion())
    }

    private fun fetchAppName(): String? = deviceSearchRepo.appName

    private fun fetchAppVersion(): String? = deviceSearchRepo.getAppVersion()

    fun onSearchForDeviceClicked() {
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            requestMultiplePermissions()
        }
    }

    override fun onBluetoothEnabled() {
        // Re-checks isBluetoothEnabled because this is both an override callback and called
        // directly from onMultiplePermissionsGranted.
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH && connRepo.isBluetoothEnabled) {
            if (!connRepo.isLocationEnabled) {
                enableLocation()
            } else {
                onLocationEnabled()
            }
        }
    }

    override fun onLocationEnabled() {
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH && connRepo.isLocationEnabled) {
            // The emitted value is the connection mode itself, which the fragment compares against
            // CONNECTION_MODE_BLUETOOTH before navigating.
            _shouldShowDeviceSelection.tryEmit(connRepo.connectionMode)
        }
    }

    override fun onMultiplePermissionsGranted() {
        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            // Availability is checked before enablement, so a device without Bluetooth only gets
            // the toast and the chain stops.
            if (!connRepo.isBluetoothAvailable) {
                _toast.tryEmit(R.string.bluetooth_is_not_available)
            } else if (!connRepo.isBluetoothEnabled) {
                enableBluetooth()
            } else {
                onBluetoothEnabled()
            }
        }
    }

}
