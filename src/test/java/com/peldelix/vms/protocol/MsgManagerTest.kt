/*
 * Checks how MsgManager, joined to a BluetoothService and the sign run by Host, parses replies
 * into DataModule and what state it reports for each request. Each test starts a Host and builds
 * the MsgManager over a fresh DataModule and BluetoothService, since JUnit makes a new instance
 * per test. A main-looper Handler records a (code, state) pair from every message whose what is 2.
 * connect() must come before any request that expects STAT_OK. request() clears the results,
 * posts, runs the looper until some result lands and returns the state for the posted code.
 */
package com.peldelix.vms.protocol

import android.os.Handler
import android.os.Looper
import com.peldelix.vms.MsgManager
import com.peldelix.vms.MsgManager.Companion.MSG_GET_ANALOG
import com.peldelix.vms.MsgManager.Companion.MSG_GET_SERIAL
import com.peldelix.vms.MsgManager.Companion.MSG_GET_STATS
import com.peldelix.vms.MsgManager.Companion.MSG_GET_VERSION
import com.peldelix.vms.MsgManager.Companion.MSG_SCHEDULE
import com.peldelix.vms.MsgManager.Companion.STAT_NOT_CONNECTED
import com.peldelix.vms.MsgManager.Companion.STAT_NO_REPLY
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.services.BluetoothService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.Host

/** The sign's frame rules, through MsgManager joined to the app's BluetoothService and the sign. */
@RunWith(RobolectricTestRunner::class)
class MsgManagerTest {
    private lateinit var host: Host
    private val dataModule = DataModule()
    private val bluetooth = BluetoothService()
    private lateinit var msgManager: MsgManager
    /**
     * Filled only by the handler and cleared before each request, so after a request it holds just
     * what the latest posts produced.
     */
    private val results = mutableListOf<Pair<Int, Int>>() // (message code, state)

    @Before
    fun setUp() {
        host = Host.start()
        msgManager = MsgManager(dataModule, bluetooth)
        // Returning true marks every message as handled; messages with any other what are dropped
        // without a record.
        msgManager.addHandler(Handler(Looper.getMainLooper()) { m ->
            if (m.what == 2) results += m.arg1 to m.arg2
            true
        })
    }

    @After
    fun tearDown() {
        // Closes the app's connection first, then stops the host and its sign.
        bluetooth.disconnect()
        host.stop()
    }

    private fun connect() {
        bluetooth.connect(host.sign.device())
        // Fails the test unless connectionState reaches 3 within 2 s of simulated time.
        assertTrue(Host.idleUntil({ dataModule.connectionState == 3 }, 2000))
    }

    /**
     * Returns null when no result arrives within 30 s, since the idleUntil result is not asserted.
     * It also returns null when the first result belongs to another code, because the wait stops
     * at the first result.
     */
    private fun request(code: Byte, params: String = ""): Int? {
        results.clear()
        msgManager.postMsg(code, params)
        Host.idleUntil({ results.isNotEmpty() }, 30_000)
        return results.firstOrNull { it.first == code.toInt() }?.second
    }

    @Test
    fun updateParsersReadSerialVersionAnalogAndSchedule() {
        connect()
        assertEquals(STAT_OK, request(MSG_GET_SERIAL))
        assertEquals(0x0001E240, dataModule.device.serial)
        assertEquals(STAT_OK, request(MSG_GET_VERSION))
        with(dataModule.device.version) {
            assertEquals(listOf<Any>(2, 5, 3, 'B', 2), listOf<Any>(fwMajor.toInt(), fwMinor.toInt(), fwBuild.toInt(), fwLetter, model.toInt()))
        }
        // Board 0xA1 uses the new units: raw 800 gives 800 * 0.0172 - 1.47 volts.
        assertEquals(STAT_OK, request(MSG_GET_ANALOG))
        // 800 * 0.0172 = 13.76, and 13.76 - 1.47 = 12.29, compared within 0.001.
        assertEquals(12.29, dataModule.device.analog.curVoltage, 0.001)
        assertEquals(STAT_OK, request(MSG_SCHEDULE, "00"))
        // Schedule 0 as the sign stores it; each parsed field must equal the raw byte at its
        // offset.
        val raw = host.sign.getSchedule(0)
        with(dataModule.device.schedule) {
            assertEquals(raw[0], weekDay)
            assertEquals(raw[3], mode)
            assertEquals(raw[6], speedLimit)
            assertEquals(raw[40], mode_ext)
        }
    }

    @Test
    fun framesSplitAcrossReadsAndJoinedInOneReadAreBothParsed() {
        connect()
        // The sign stays quiet, so the only replies are the bytes the test sends itself with
        // sendRaw.
        host.sign.setSilent(true)
        results.clear()
        msgManager.postMsg(MSG_GET_SERIAL)
        msgManager.postMsg(MSG_GET_VERSION)
        // Lets both requests go out before any reply bytes arrive.
        Host.idle(50)
        host.sign.sendRaw("xx!01080001".toByteArray())
        Host.idle(50)
        // The rest of the serial frame and the whole version frame arrive in one read.
        host.sign.sendRaw("E240A1002502!450702050342020201".toByteArray())
        // This wait is not asserted; the assertEquals below fails if either result is missing or
        // the two come out of posting order.
        Host.idleUntil({ results.size == 2 }, 2000)
        assertEquals(listOf(MSG_GET_SERIAL.toInt() to STAT_OK, MSG_GET_VERSION.toInt() to STAT_OK), results)
        assertEquals(0x0001E240, dataModule.device.serial)
        assertEquals('B', dataModule.device.version.fwLetter)
    }

    @Test
    fun statsPageIsUsedOnlyWithAGoodCrc() {
        connect()
        assertEquals(STAT_OK, request(MSG_GET_STATS, "0000"))
        assertTrue(dataModule.device.stats.records.isNotEmpty())
        // Page 1's CRC is spoiled. The request still reports STAT_OK, so only the emptied records
        // show that the page was dropped.
        host.sign.setCorruptCrcPage(1)
        assertEquals(STAT_OK, request(MSG_GET_STATS, "0001"))
        assertTrue(dataModule.device.stats.records.isEmpty())
    }

    @Test
    fun noReplyIsRetriedThenReported() {
        connect()
        host.sign.setSilent(true)
        results.clear()
        msgManager.postMsg(MSG_GET_SERIAL)
        // Five sends of 5 s each before it gives up.
        Host.idle(20_000)
        // After 20 s, still within the fifth 5 s window, nothing has been reported. The final
        // report must come within the next 6 s.
        assertTrue(results.isEmpty())
        Host.idleUntil({ results.isNotEmpty() }, 6_000)
        assertEquals(listOf(MSG_GET_SERIAL.toInt() to STAT_NO_REPLY), results)
    }

    @Test
    fun requestsWhileDisconnectedReportNotConnected() {
        // When disconnected, postUserMsg returns false and still reports STAT_NOT_CONNECTED
        // through the handler once the looper runs.
        assertEquals(false, msgManager.postUserMsg(MSG_GET_SERIAL))
        Host.idle(10)
        assertEquals(listOf(MSG_GET_SERIAL.toInt() to STAT_NOT_CONNECTED), results)
        // postMsg takes the same path, so request() gets the state back rather than null.
        assertEquals(STAT_NOT_CONNECTED, request(MSG_GET_VERSION))
    }
}
