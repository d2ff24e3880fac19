/*
 * Turns home-screen request codes into single device messages and posts them through msgManager.
 * On construction, it registers a handler for the ten message codes it can send. request runs on
 * the IO dispatcher and stores the pending request in the shared requests map under a lock. It
 * then posts that entry's first byte, and it drops the entry again if posting fails. logout clears
 * the credentials on the shared DataModule.userAccount.
 */
package com.peldelix.vms.data.repo

import com.peldelix.vms.MsgManager
import com.peldelix.vms.MsgManager.Companion.MSG_ANIMATION_PARAMS
import com.peldelix.vms.MsgManager.Companion.MSG_GET_ANALOG
import com.peldelix.vms.MsgManager.Companion.MSG_GET_BATTERY_STATUS
import com.peldelix.vms.MsgManager.Companion.MSG_GET_GPS_POSITION
import com.peldelix.vms.MsgManager.Companion.MSG_GET_GSM_RSSI
import com.peldelix.vms.MsgManager.Companion.MSG_GET_SERIAL
import com.peldelix.vms.MsgManager.Companion.MSG_GET_VERSION
import com.peldelix.vms.MsgManager.Companion.MSG_PROTOCOL_PARAMS
import com.peldelix.vms.MsgManager.Companion.MSG_RADAR_DIRECTION
import com.peldelix.vms.MsgManager.Companion.MSG_SCHEDULE
import com.peldelix.vms.data.DataModule
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseRepo(dataModule, msgManager) {

    /**
     * These ten codes are exactly the ones request can post, so every message type sent here is
     * one this handler is registered for.
     */
    override val handler = RepoHandler(
        msgCodes = byteArrayOf(
            MSG_GET_SERIAL,
            MSG_PROTOCOL_PARAMS,
            MSG_ANIMATION_PARAMS,
            MSG_GET_VERSION,
            MSG_GET_ANALOG,
            MSG_GET_GPS_POSITION,
            MSG_GET_GSM_RSSI,
            MSG_RADAR_DIRECTION,
            MSG_GET_BATTERY_STATUS,
            MSG_SCHEDULE,
        ),
        requests = requests,
        resultResp = _resultResp
    )

    init {
        this.setup()
    }

    // Maps each request to the message type posted to the device
    override suspend fun request(req: Int, vararg args: Any?): Boolean = withContext(Dispatchers.IO) {
        var success = false
        // Storing the entry and posting the message both happen under one lock on requests, so
        // other users of the map that lock it never see the entry missing while the post is in
        // progress.
        synchronized(requests) {
            var text = ""
            when (req) {
                REQ_READ_SERIAL -> requests[req] = mutableListOf<Byte>(MSG_GET_SERIAL)
                REQ_READ_VERSION -> requests[req] = mutableListOf<Byte>(MSG_GET_VERSION)
                REQ_READ_VOLTAGE -> requests[req] = mutableListOf<Byte>(MSG_GET_ANALOG)
                REQ_READ_BATTERY_STATUS -> requests[req] = mutableListOf<Byte>(MSG_GET_BATTERY_STATUS)
                REQ_READ_GPS_POSITION -> requests[req] = mutableListOf<Byte>(MSG_GET_GPS_POSITION)
                REQ_READ_GSM_RSSI -> requests[req] = mutableListOf<Byte>(MSG_GET_GSM_RSSI)
                REQ_READ_RADAR_DIRECTION -> requests[req] = mutableListOf<Byte>(MSG_RADAR_DIRECTION)
                REQ_READ_PROTOCOL_PARAMS -> requests[req] = mutableListOf<Byte>(MSG_PROTOCOL_PARAMS)
                REQ_READ_SCHEDULE -> {
                    // The schedule read is the only request that sends text: "%02X" applied to 0
                    // gives "00". Every other request posts an empty string.
                    text = String.format("%02X", 0)
                    requests[req] = mutableListOf<Byte>(MSG_SCHEDULE)
                }
                REQ_READ_ANIMATION_PARAMS -> requests[req] = mutableListOf<Byte>(MSG_ANIMATION_PARAMS)
                else -> return@withContext false
            }
            // This reads back the first byte of the list just stored, and postMsg's result becomes
            // the return value. An unknown req has already returned false without touching the
            // map.
            requests[req]?.getOrNull(0)?.let {
                success = msgManager.postMsg(it, text)
                if (!success) requests.remove(req)
            }
        }
        success
    }

    /**
     * This acts on DataModule.userAccount through the class itself, not through the injected
     * dataModule instance.
     */
    fun logout() {
        DataModule.userAccount.apply {
            password = ""
            token = ""
        }
    }

    /**
     * Unlike ConnectionRepo, this runs only once, from init.
     */
    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }

}
