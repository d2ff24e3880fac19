package com.peldelix.vms.services

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.bluetooth.le.ScanCallback
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.peldelix.vms.DEVICE_NAME
import com.peldelix.vms.MESSAGE_BT
import com.peldelix.vms.MainApplication
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread
import timber.log.Timber

/**
 * The app's Bluetooth layer: one RFCOMM (SPP) link to a sign. Each registered handler gets
 * what = MESSAGE_BT with arg1 = 1 for a state change (arg2: 0 none, 1 connecting, 2 connected,
 * 3 disconnecting), arg1 = 2 for bytes read (obj a fresh ByteArray, arg2 its count) and
 * arg1 = 4 for the connected device's name (data bundle key DEVICE_NAME).
 * connect and disconnect block, so callers run them off the main thread.
 */
@SuppressLint("MissingPermission")
@Singleton
class BluetoothService @Inject constructor() {

    private val adapter: BluetoothAdapter?
        get() = (MainApplication.instance?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    private val handlers = mutableListOf<Handler>()
    // Writes are queued here, so write() never blocks its caller.
    private val writer = Executors.newSingleThreadExecutor()
    // Found devices reach the app through discovery's ACTION_FOUND broadcasts.
    private val scanCallback = object : ScanCallback() {}

    @Volatile private var socket: BluetoothSocket? = null
    @Volatile private var state = STATE_NONE

    val isBluetoothAvailable: Boolean get() = adapter != null
    val isBluetoothEnabled: Boolean get() = adapter?.isEnabled == true
    val bondedDevices: List<BluetoothDevice>? get() = adapter?.bondedDevices?.toList()

    /** Null for an empty or malformed address. */
    fun getBluetoothDevice(address: String): BluetoothDevice? =
        if (BluetoothAdapter.checkBluetoothAddress(address)) adapter?.getRemoteDevice(address) else null

    fun addHandler(handler: Handler) {
        synchronized(handlers) { if (!handlers.contains(handler)) handlers.add(handler) }
    }

    fun startDiscovery() { adapter?.startDiscovery() }
    fun cancelDiscovery() { adapter?.cancelDiscovery() }
    fun startScan() { adapter?.bluetoothLeScanner?.startScan(scanCallback) }
    fun stopScan() { adapter?.bluetoothLeScanner?.stopScan(scanCallback) }

    fun connect(device: BluetoothDevice) {
        disconnect()
        setState(STATE_CONNECTING)
        val s = try {
            adapter?.cancelDiscovery()
            device.createRfcommSocketToServiceRecord(SPP_UUID).also { it.connect() }
        } catch (e: Exception) {
            Timber.d(e, "Connect failed")
            setState(STATE_NONE)
            return
        }
        socket = s
        notifyHandlers(ARG_DEVICE_NAME, 0, null, Bundle().apply { putString(DEVICE_NAME, device.name) })
        setState(STATE_CONNECTED)
        thread(isDaemon = true, name = "bt-read") {
            val buffer = ByteArray(1024)
            while (socket === s) {
                val count = try { s.inputStream.read(buffer) } catch (e: IOException) { -1 }
                if (socket !== s) break
                if (count < 0) {
                    // The link dropped without disconnect().
                    socket = null
                    try { s.close() } catch (_: IOException) { }
                    setState(STATE_NONE)
                } else if (count > 0) {
                    notifyHandlers(ARG_READ, count, buffer.copyOf(count))
                }
            }
        }
    }

    fun disconnect() {
        val s = socket ?: return
        setState(STATE_DISCONNECTING)
        socket = null
        try { s.close() } catch (_: IOException) { }
        setState(STATE_NONE)
    }

    /** Queues bytes for the sign; false when no link is up. */
    fun write(bytes: ByteArray): Boolean {
        val s = socket ?: return false
        if (state != STATE_CONNECTED) return false
        writer.execute {
            try {
                s.outputStream.write(bytes)
                s.outputStream.flush()
            } catch (e: IOException) {
                Timber.d(e, "Write failed")
            }
        }
        return true
    }

    private fun setState(newState: Int) {
        state = newState
        notifyHandlers(ARG_STATE, newState)
    }

    private fun notifyHandlers(arg1: Int, arg2: Int, obj: Any? = null, data: Bundle? = null) {
        synchronized(handlers) {
            handlers.forEach { h ->
                Message.obtain(h, MESSAGE_BT, arg1, arg2, obj).also { m -> data?.let { m.data = it } }.sendToTarget()
            }
        }
    }

    companion object {
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        const val STATE_NONE = 0
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2
        const val STATE_DISCONNECTING = 3
        const val ARG_STATE = 1
        const val ARG_READ = 2
        const val ARG_DEVICE_NAME = 4
    }
}
