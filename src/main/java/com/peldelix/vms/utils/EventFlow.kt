package com.peldelix.vms.utils

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A flow of one-off events with no replay. Its buffer drops the oldest event when full, so tryEmit
 * always succeeds, even with no collector.
 */
fun <T> mutableEventFlow(): MutableSharedFlow<T> =
    MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
