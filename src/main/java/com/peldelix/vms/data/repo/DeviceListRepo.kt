/*
 * Wraps Bluetooth device discovery for a device list. Each member first checks
 * dataModule.connectionMode and acts only in Bluetooth mode; in any other mode it does nothing or
 * yields null. Starting and cancelling each pair a discovery call with a scan call on the service
 * from msgManager.
 */
package com.peldelix.vms.data.repo

import android.bluetooth.BluetoothDevice
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.services.BluetoothService
import javax.inject.Inject

class DeviceListRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseRepo(dataModule, msgManager) {

    val connectionMode: Int get() = dataModule.connectionMode

    private val bluetoothService: BluetoothService get() = msgManager.bluetoothService

    fun cancelDiscovery() {
        if (connectionMode == CONNECTION_MODE_BLUETOOTH) {
            bluetoothService.cancelDiscovery()
            bluetoothService.stopScan()
        }
    }

    /**
     * A null here means the mode is not Bluetooth.
     */
    val bondedDevices: List<BluetoothDevice>? get() = if (connectionMode == CONNECTION_MODE_BLUETOOTH) bluetoothService.bondedDevices else null

    fun startDiscovery() {
        if (connectionMode == CONNECTION_MODE_BLUETOOTH){
            bluetoothService.startDiscovery()
            bluetoothService.startScan()
        }
    }
}
