package com.peldelix.vms.utils.extensions

import java.io.File

/** The file's length in bytes, as a Double for formatting. */
val File.size: Double get() = length().toDouble()
val File.sizeInKb: Double get() = size / 1024
val File.sizeInMb: Double get() = sizeInKb / 1024
