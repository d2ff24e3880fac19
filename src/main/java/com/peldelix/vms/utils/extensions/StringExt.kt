/*
 * Parses strings from text and hex fields into numbers, bytes and map coordinates, and shows
 * strings as toasts. The numeric parsers, apart from decodeHex, return a fallback value instead of
 * throwing.
 */
package com.peldelix.vms.utils.extensions

import android.content.Context
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng

fun String.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(context, this, duration).show()

// Removes control characters, keeping carriage return, line feed and tab.
fun String.alphaNumericOnly(): String {
    val regex = "[\\p{Cntrl}&&[^\r\n\t]]".toRegex()
    return this.replace(regex, "")
}

/**
 * Parses only the first length characters as hex. For example, "1FF" with length 2 gives 0x1F, and
 * "FF" narrows to -1; null, empty or non-hex input gives default.
 */
fun String?.hexToByteOrDef(
    length: Int,
    default: Byte = 0
): Byte {
    this?.take(length)?.let {
        it.toIntOrNull(16)?.let { out: Int ->
            return out.toByte()
        }
    }
    return default
}

fun String?.hexToShortOrDef(
    length: Int,
    default: Short = 0
): Short {
    this?.take(length)?.let {
        it.toIntOrNull(16)?.let { out: Int ->
            return out.toShort()
        }
    }
    return default
}

/**
 * Parses as Long so that "FFFFFFFF" is accepted, then narrows it to Int, giving -1.
 */
fun String?.hexToIntOrDef(
    length: Int,
    default: Int = 0
): Int {
    this?.take(length)?.let {
        it.toLongOrNull(16)?.let { out: Long ->
            return out.toInt()
        }
    }
    return default
}

fun String.toIntWithExceptionHandling(): Int =
    try {
        if (isEmpty())
            0
        else
            Integer.parseInt(this)
    } catch (e: NumberFormatException) {
        0
    }

/**
 * Each pair of hex digits becomes one byte, so "0AFF" gives [10, -1]; null gives an empty array.
 */
fun String?.decodeHex(): ByteArray {
    return this?.chunked(2)
        ?.map { it.toInt(16).toByte() }
        ?.toByteArray() ?: ByteArray(0)
}

/**
 * Reads ddmm.mmmm,N/S,dddmm.mmmm,E/W. For example, "4807.038,N,01131.000,E" gives 48 + 7.038/60 ≈
 * 48.1173 and 11 + 31/60 ≈ 11.5167; input without a comma gives (0, 0).
 */
fun String.nmeaToLatLng(): LatLng {
    return if (this.contains(",")) {
        val arrayPosition = this.split(",")
        val latitudeNMEA: String = arrayPosition[0]
        val longitudeNMEA: String? =
            if (arrayPosition.size > 2) arrayPosition[2] else null

        val latitudeDegree = latitudeNMEA.take(2)
        val latitudeMinute = latitudeNMEA.drop(2)
        // An unparsable latitude or longitude becomes 0.0, and so does a missing longitude field.
        val latitude = try {
            (latitudeDegree.toDouble() + latitudeMinute.toDouble() / 60) *
                    if (arrayPosition.size > 1 && arrayPosition[1] == "S") -1 else 1
        } catch (e: Exception) {
            0.0
        }

        val longitude = longitudeNMEA?.let {
            val longitudeDegree = longitudeNMEA.take(3)
            val longitudeMinute = longitudeNMEA.drop(3)
            try {
                (longitudeDegree.toDouble() + longitudeMinute.toDouble() / 60) *
                        if (arrayPosition.size > 3 && arrayPosition[3] == "W") -1 else 1
            } catch (e: Exception) {
                0.0
            }
        }
        LatLng(latitude, longitude ?: 0.0)
    } else
        LatLng(0.0, 0.0)
}
