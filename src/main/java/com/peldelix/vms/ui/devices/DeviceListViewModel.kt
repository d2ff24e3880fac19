/*
 * Holds the state behind the device list screen as three StateFlows: bonded devices whose names
 * start with "VMS", unbonded devices found by the current scan, and whether a scan is running. A
 * scan passes through a chain of checks. onScanClicked checks that Bluetooth is available and asks
 * for permissions. onMultiplePermissionsGranted, onBluetoothEnabled and onLocationEnabled then
 * each confirm one requirement, and either ask for it to be enabled or move on, ending in
 * repository discovery. Results come back through deviceFound, bondStateChanged and
 * discoveryFinished, which update the flows.
 */
package com.peldelix.vms.ui.devices

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.viewModelScope
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.R
import com.peldelix.vms.data.repo.DeviceListRepo
import com.peldelix.vms.ui.base.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class DeviceListViewModel @Inject constructor(
    private val deviceListRepo: DeviceListRepo
) : BaseViewModel() {

    /**
     * This is null until the load started in init finishes, and it stays null if the repository
     * has no bonded set.
     */
    private var _pairedDevices = MutableStateFlow<List<BluetoothDevice>?>(null)
    val pairedDevices: StateFlow<List<BluetoothDevice>?> = _pairedDevices.asStateFlow()

    /**
     * This is null until a scan starts, when onLocationEnabled resets it to an empty list.
     */
    private var _unpairedDevices = MutableStateFlow<List<BluetoothDevice>?>(null)
    val unpairedDevices: StateFlow<List<BluetoothDevice>?> = _unpairedDevices.asStateFlow()

    private var _isScanning = MutableStateFlow<Boolean>(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    init {
        viewModelScope.launch {
            _pairedDevices.tryEmit(loadPairedDevices())
        }
    }

    /**
     * Discovery is cancelled before the repository's own onCleared runs.
     */
    override fun onCleared() {
        deviceListRepo.cancelDiscovery()
        deviceListRepo.onCleared()

        super.onCleared()
    }

    /**
     * If Bluetooth is unavailable, only a toast is shown and the chain stops. Otherwise it goes on
     * to enabling Bluetooth or straight to the location step.
     */
    override fun onMultiplePermissionsGranted() {
        if (deviceListRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            if (!deviceListRepo.isBluetoothAvailable) {
                _toast.tryEmit(R.string.bluetooth_is_not_available)
            } else if (!deviceListRepo.isBluetoothEnabled) {
                enableBluetooth()
            } else {
                onBluetoothEnabled()
            }
        }
    }

    override fun onBluetoothEnabled() {
        // Both conditions are checked again, so calling this while Bluetooth is still off does
        // nothing.
        if (deviceListRepo.connectionMode == CONNECTION_MODE_BLUETOOTH && deviceListRepo.isBluetoothEnabled) {
            if (!deviceListRepo.isLocationEnabled) {
                enableLocation()
            } else {
                onLocationEnabled()
            }
        }
    }

    override fun onLocationEnabled() {
        if (deviceListRepo.connectionMode == CONNECTION_MODE_BLUETOOTH && deviceListRepo.isLocationEnabled) {
            // The unpaired list is replaced with an empty one before discovery, so results from an
            // earlier scan are dropped and deviceFound has a list to add to.
            _isScanning.tryEmit(true)
            _unpairedDevices.value = ArrayList()
            deviceListRepo.startDiscovery()
        }
    }

    /**
     * Only availability is checked before permissions are requested; the enabled states are
     * checked after the permissions are granted.
     */
    private fun startScanning() {
        if (deviceListRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
            if (!deviceListRepo.isBluetoothAvailable) {
                _toast.tryEmit(R.string.bluetooth_is_not_available)
            } else {
                this.requestMultiplePermissions()
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun onScanClicked() {
        startScanning()
    }

    @SuppressLint("MissingPermission")
    private fun loadPairedDevices(): List<BluetoothDevice>? {
        return deviceListRepo.bondedDevices
            ?.filter { it.name != null && it.name.startsWith("VMS") }
            ?.toMutableList()
    }

    @SuppressLint("MissingPermission")
    fun deviceFound(device: BluetoothDevice?) {
        // Bonded devices are skipped here because they appear in pairedDevices instead.
        if (device != null && device.bondState != BluetoothDevice.BOND_BONDED) {
            // A new list is built each time because the StateFlow only emits values that differ by
            // equality, so changing the held list in place would not reach collectors. For
            // example, with [A] held, finding an unbonded "VMS" device B emits [A, B], while
            // finding A again builds an equal copy and nothing is emitted.
            val list: ArrayList<BluetoothDevice> = ArrayList()
            val value = _unpairedDevices.value
            // If no scan has started, the value is null, the device is dropped and an empty list
            // is stored.
            if (value != null) {
                list.addAll(value)
                val isVMS = device.name != null && device.name.startsWith("VMS")
                if (isVMS && !list.contains(device)) {
                    list.add(device)
                }
            }
            _unpairedDevices.value = list
        }
    }

    /**
     * Reloads the bonded list after a bond change, so a newly paired device appears in
     * pairedDevices.
     */
    fun bondStateChanged() {
        viewModelScope.launch {
            _pairedDevices.tryEmit(loadPairedDevices())
        }
    }

    /**
     * Only the scanning flag is cleared, and the devices found stay in unpairedDevices.
     */
    fun discoveryFinished() {
        _isScanning.tryEmit(false)
    }
}
