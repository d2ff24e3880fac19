/*
 * Predicates that test a characteristic's properties bitmask for the read, write and
 * write-without-response flags, all through one shared bit check.
 */
package com.peldelix.vms.utils.extensions

import android.bluetooth.BluetoothGattCharacteristic

fun BluetoothGattCharacteristic.isReadable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_READ)

fun BluetoothGattCharacteristic.isWritable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE)

fun BluetoothGattCharacteristic.isWritableWithoutResponse(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)

fun BluetoothGattCharacteristic.containsProperty(property: Int): Boolean {
    // Infix and binds tighter than !=, so the flag is masked first and the result is then compared
    // with zero.
    return properties and property != 0
}
