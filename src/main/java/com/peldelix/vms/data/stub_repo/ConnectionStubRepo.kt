/*
 * Stands in for the connection repository. Connection settings read and write straight through to
 * DataModule, and Bluetooth queries go to MsgManager. Connect and disconnect flip a local state
 * flag and publish results through the shared _resultResp. Construction, and each actual change of
 * connection mode, registers the handler with MsgManager and reruns its setup.
 */
package com.peldelix.vms.data.stub_repo

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.location.LocationManager

import androidx.core.location.LocationManagerCompat

import com.peldelix.vms.CONNECTION_STATE_CONNECTED
import com.peldelix.vms.CONNECTION_STATE_NONE
import com.peldelix.vms.MESSAGE_INFO
import com.peldelix.vms.MESSAGE_INFO_CONNECTION_STATE_CHANGED
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.repo.RepoHandler
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.services.BluetoothService

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stub connection repository that reports canned connection results
class ConnectionStubRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseStubRepo(dataModule, msgManager) {

    /**
     * The name is a canned value, and connectionState starts as connected, so the stub looks
     * linked before connect is ever called.
     */
    override var deviceName: String? = "STA-D2D0"
    var connectionState = CONNECTION_STATE_CONNECTED

    /**
     * This is built from the base class's requests and _resultResp. It sits above init because
     * property initializers and init blocks run in declaration order, and setup() needs the
     * handler already assigned.
     */
    override val handler: RepoHandler = RepoHandler(requests = requests, resultResp = _resultResp)

    init {
        setup()
    }

    var connectionMode: Int
        get() = dataModule.connectionMode
        set(connectionMode) {
            // Only a real change reruns setup, so writing the same mode again does not call
            // addHandler and MsgManager setup a second time.
            if (dataModule.connectionMode != connectionMode) {
                dataModule.connectionMode = connectionMode
                setup()
            }
        }

    override var deviceAddress: String?
        get() = dataModule.deviceAddress
        set(deviceAddress) {
            dataModule.deviceAddress = deviceAddress
        }

    internal val bluetoothService: BluetoothService
        get() = msgManager.bluetoothService

    fun getBluetoothDevice(): BluetoothDevice? = msgManager.bluetoothDevice

    fun isBluetoothAvailable(): Boolean = msgManager.isBluetoothAvailable

    fun isBluetoothEnabled(): Boolean = msgManager.isBluetoothEnabled

    var isConnectEnabled: Boolean
        get() = dataModule.isConnectEnabled
        set(isConnectEnabled) {
            dataModule.isConnectEnabled = isConnectEnabled
        }
    var isAutoConnectEnabled: Boolean
        get() = dataModule.isAutoConnectEnabled
        set(isAutoConnectEnabled) {
            dataModule.isAutoConnectEnabled = isAutoConnectEnabled
        }
    var autoConnectAttempts: Int
        get() = dataModule.autoConnectAttempts
        set(autoConnectAttempts) {
            dataModule.autoConnectAttempts = autoConnectAttempts
        }

    val isLocationEnabled: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below Android Q the check is skipped and location counts as enabled. From Q on, it
            // asks the system LocationManager.
            LocationManagerCompat.isLocationEnabled(MainApplication.instance?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        } else true

    /**
     * A null device skips the Bluetooth call, yet the state still becomes connected and the change
     * is still published.
     */
    suspend fun connect(device: BluetoothDevice?) = withContext(Dispatchers.IO) {
        if (device != null) {
            bluetoothService.connect(device)
        }
        connectionState = CONNECTION_STATE_CONNECTED
        // Listeners get an info message for the state change and then a default RepoResult;
        // disconnect emits the same pair after clearing the state.
        _resultResp.emit(RepoResult(MESSAGE_INFO, MESSAGE_INFO_CONNECTION_STATE_CHANGED))
        _resultResp.emit(RepoResult())
    }

    suspend fun disconnect() = withContext(Dispatchers.IO) {
        bluetoothService.disconnect()
        connectionState = CONNECTION_STATE_NONE
        _resultResp.emit(RepoResult(MESSAGE_INFO, MESSAGE_INFO_CONNECTION_STATE_CHANGED))
        _resultResp.emit(RepoResult())
    }

    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }

}
