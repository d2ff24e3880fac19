/*
 * Stands in for the home repository by answering with fixed values. Requests are acknowledged
 * through _resultResp without reaching any device, and the serial, battery, version and GPS
 * position are constants.
 */
package com.peldelix.vms.data.stub_repo

import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MsgManager
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Version
import com.peldelix.vms.data.repo.RepoHandler
import com.peldelix.vms.data.repo.RepoResult

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class HomeStubRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseStubRepo(dataModule, msgManager) {

    override val handler: RepoHandler = RepoHandler(ByteArray(0), null, null)

    init {
        setup()
    }

    /**
     * Args are ignored. It emits an OK MSG result echoing req, waits one second, emits a default
     * RepoResult and reports success, so callers see a delayed reply.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean {
        return withContext(Dispatchers.IO) {
            _resultResp.emit(RepoResult(MESSAGE_MSG, req, STAT_OK))
            delay(1000)
            _resultResp.emit(RepoResult())
            true
        }
    }

    override val isAuthDevice: Boolean
        get() = true

    override val isGSMAvailable: Boolean
        get() = true

    val deviceVersion: Version
        get() = Version(1, 7, 5, 'A')

    /**
     * Credentials are cleared on the shared DataModule.userAccount, not through the injected
     * dataModule.
     */
    fun logout() {
        DataModule.userAccount.password = ""
        DataModule.userAccount.token = ""
    }

    override val serial: Int
        get() = 1342264147

    override val batteryStatus: Int
        get() = 90

    override val gpsPosition: String
        get() = "0831.903031,N,07657.708334,W"

    // Maps the GSM RSSI onto 0..100; an RSSI of 0 means no signal reading
    override val networkStatus: Int
        get() {
            // For example, an rssi of -71 gives 100*(1 - 45/90) = 50; -26 or higher clamps to 100,
            // and -116 or lower clamps to 0.
            val status = dataModule.device.gsm.rssi
                .let {  max(0.0, min(100.0, 100*(1 - (-26 - dataModule.device.gsm.rssi)/90.0))) }
                .takeIf { dataModule.device.gsm.rssi != 0.toByte() }
                ?: 0.0
            // toInt truncates, so 49.9 reports 49.
            return status.toInt()
        }

    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }
}
