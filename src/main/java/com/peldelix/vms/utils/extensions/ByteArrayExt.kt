package com.peldelix.vms.utils.extensions

/**
 * Index of the first occurrence of pattern at or after start, or -1 when there is none (or the
 * pattern is empty).
 */
fun ByteArray.patternSearch(start: Int, pattern: ByteArray): Int {
    if (pattern.isEmpty()) return -1
    for (i in maxOf(start, 0)..size - pattern.size) {
        if (pattern.indices.all { this[i + it] == pattern[it] }) return i
    }
    return -1
}

/**
 * CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF, no reflection, no final XOR) of length bytes from
 * offset. The sign sends it high byte first after each stats page.
 */
fun ByteArray.crc16(offset: Int, length: Int): UShort {
    var crc = 0xFFFF
    for (i in offset until offset + length) {
        crc = crc xor ((this[i].toInt() and 0xFF) shl 8)
        repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
    }
    return (crc and 0xFFFF).toUShort()
}

/** Upper-case hex, two digits a byte: {0x0A, 0xFF} gives "0AFF"; null gives "". */
fun ByteArray?.toHex(): String = this?.joinToString("") { "%02X".format(it) } ?: ""
