/*
 * Runs on the main looper and completes pending repo requests: for a MESSAGE_MSG whose arg1 is one
 * of its codes, it advances every request waiting on that code and emits a RepoResult for each one
 * finished. Connection-state and device-changed info messages are passed on as a RepoResult
 * unchanged. Without codes, a request map or a flow, MESSAGE_MSG is ignored.
 */
package com.peldelix.vms.data.repo

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.peldelix.vms.MESSAGE_INFO
import com.peldelix.vms.MESSAGE_INFO_CONNECTION_STATE_CHANGED
import com.peldelix.vms.MESSAGE_INFO_DEVICE_CHANGED
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import kotlinx.coroutines.flow.MutableStateFlow

open class RepoHandler(
    private val msgCodes: ByteArray? = null,
    private val requests: MutableMap<Int, MutableList<Byte>>? = null,
    private val resultResp: MutableStateFlow<RepoResult>? = null
) : Handler(Looper.getMainLooper()) {
    init {
        msgCodes?.sort()
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MESSAGE_MSG -> {
                // arg1 carries the reply's message code and arg2 its status.
                if (msgCodes == null || requests == null || resultResp == null ||
                    !msgCodes.contains(msg.arg1.toByte())) return

                synchronized(requests) {
                    var i = 0

                    while (i < requests.size) {
                        val entry = requests.entries.elementAtOrNull(i)

                        if (entry != null) {
                            val key: Int = entry.key
                            val value = entry.value

                            value.getOrNull(0)?.let {
                                if (it == msg.arg1.toByte()) {
                                    // A STAT_OK answer moves on to the next expected code; any
                                    // other status abandons the whole list.
                                    if (msg.arg2 == STAT_OK) {
                                        value.removeAt(0)
                                    } else {
                                        value.clear()
                                    }
                                }
                            }

                            // Finished requests are dropped, so the same index now holds the next entry
                            if (value.isEmpty()) {
                                // Any empty list is removed here, matched or not; the result
                                // carries the request key in arg1 and the status in arg2.
                                requests.remove(key)
                                resultResp.tryEmit(
                                    RepoResult(
                                        msg.what,
                                        key,
                                        msg.arg2
                                    )
                                )
                                // A StateFlow ignores a value equal to its current one, so
                                // resetting to the default lets an identical later result still be
                                // emitted.
                                resultResp.tryEmit(RepoResult())
                                continue
                            }
                        }

                        i++
                    }
                }
            }
            // Other info kinds are ignored.
            MESSAGE_INFO -> when (msg.arg1) {
                MESSAGE_INFO_CONNECTION_STATE_CHANGED -> {
                    resultResp?.tryEmit(
                        RepoResult(
                            msg.what,
                            msg.arg1,
                            msg.arg2,
                        )
                    )
                }
                MESSAGE_INFO_DEVICE_CHANGED -> {
                    resultResp?.tryEmit(
                        RepoResult(
                            msg.what,
                            msg.arg1,
                            msg.arg2,
                        )
                    )
                }
            }
        }
    }
}
