/*
 * Exposes the connection settings and state held in dataModule, and hands connect and disconnect
 * to the Bluetooth service that msgManager holds, running them on the IO dispatcher. On
 * construction, and whenever connectionMode gets a different value, setup registers this repo's
 * handler with msgManager and then calls msgManager.setup().
 */
package com.peldelix.vms.data.repo

import android.bluetooth.BluetoothDevice
import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.services.BluetoothService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseRepo(dataModule, msgManager) {

    /**
     * The handler gets no message codes, only the inherited requests map and _resultResp.
     */
    override val handler = RepoHandler(
        requests = requests,
        resultResp = _resultResp
    )

    init {
        this.setup()
    }

    var connectionMode: Int
        get() = dataModule.connectionMode
        set(value) {
            // Setup reruns only when the mode really changes, so assigning the current mode again
            // does nothing.
            if (dataModule.connectionMode != value) {
                dataModule.connectionMode = value
                setup()
            }
        }

    /**
     * This is read from msgManager on every access, so each call uses whatever service it holds at
     * that moment.
     */
    private val bluetoothService: BluetoothService get() = msgManager.bluetoothService

    val bluetoothDevice: BluetoothDevice? get() = msgManager.bluetoothDevice

    val connectionState: Int get() = dataModule.connectionState

    var isConnectEnabled: Boolean
        get() = dataModule.isConnectEnabled
        set(value) {
            dataModule.isConnectEnabled = value
        }

    var isAutoConnectEnabled: Boolean
        get() = dataModule.isAutoConnectEnabled
        set(value) {
            dataModule.isAutoConnectEnabled = value
        }

    var autoConnectAttempts: Int
        get() = dataModule.autoConnectAttempts
        set(value) {
            dataModule.autoConnectAttempts = value
        }

    // Yields null when no device is given
    suspend fun connect(device: BluetoothDevice?) = withContext(Dispatchers.IO) {
        device?.let { bluetoothService.connect(it) }
    }

    suspend fun disconnect() {
        withContext(Dispatchers.IO) {
            bluetoothService.disconnect()
        }
    }

    /**
     * Called from init and from the connectionMode setter; the handler is added before
     * msgManager.setup() runs.
     */
    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }
}
