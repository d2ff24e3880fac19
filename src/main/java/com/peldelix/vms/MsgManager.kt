/*
 * Runs request/reply messaging with a device over Bluetooth. Outgoing requests wait as text frames
 * in a queue, incoming bytes are joined into frames, and each reply is matched against the head of
 * that queue and decoded into dataModule.device. Status messages go out to every registered
 * handler. A 10 ms loop on the main looper drives the work in a fixed order: dispatch received
 * frames, count down the reply timeout and retries, run the keep-alive, then send the head of the
 * queue. A frame is '!', two hex digits of message code, two hex digits of parameter byte count,
 * then the hex parameters; for example, code 0x05 with params "0a0b" becomes "!05020a0b".
 */
package com.peldelix.vms

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.peldelix.vms.data.CustomMessage
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.StatsRecord
import com.peldelix.vms.services.BluetoothService
import com.peldelix.vms.utils.extensions.crc16
import com.peldelix.vms.utils.extensions.decodeHex
import com.peldelix.vms.utils.extensions.hexToByteOrDef
import com.peldelix.vms.utils.extensions.hexToIntOrDef
import com.peldelix.vms.utils.extensions.hexToShortOrDef
import com.peldelix.vms.utils.extensions.patternSearch
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MsgManager @Inject constructor(
    private val dataModule: DataModule,
    val bluetoothService: BluetoothService
) {
    /**
     * Null when dataModule has no stored device address; otherwise the device is looked up through
     * bluetoothService each time it is read.
     */
    val bluetoothDevice: BluetoothDevice?
        get() {
            return dataModule.deviceAddress?.let { bluetoothService.getBluetoothDevice(it) }
        }
    val isBluetoothAvailable: Boolean
        get() {
            return bluetoothService.isBluetoothAvailable
        }
    val isBluetoothEnabled: Boolean
        get() {
            return bluetoothService.isBluetoothEnabled
        }
    /**
     * Number of timeouts already spent on the request at the head of txMsgList; waitForReply
     * compares it with MAX_SEND_MSG_ATTEMPTS.
     */
    private var sendMsgAttempts = 0
    /**
     * Milliseconds left before the in-flight request counts as unanswered. Any positive value
     * blocks sendMsg(), so at most one request is outstanding. A value of 1 makes the timeout path
     * run on the next tick.
     */
    var waitTimeForReply: Int = 0
    /**
     * Bytes received but not yet forming a complete frame. They are carried over between reads and
     * cleared when a reply times out.
     */
    private var rxBytes: ByteArray = byteArrayOf()
    /**
     * Complete received frames waiting for dispatchMsg, in arrival order.
     */
    private var rxMsgList = mutableListOf<String>()
    /**
     * Pending request frames. Index 0 is the one being sent or awaiting a reply; it is removed
     * only when its reply arrives or when it is given up.
     */
    private var txMsgList = mutableListOf<String>()
    var waitTimeForKeepAlive: Int = KEEP_ALIVE_TIMEOUT
    /**
     * Receivers of MESSAGE_INFO and MESSAGE_MSG notifications; addHandler keeps entries unique.
     */
    private var mHandlers = mutableListOf<Handler>()
    /**
     * One tick of the messaging loop. The order matters: waitForReply can clear waitTimeForReply
     * for a retry, so sendMsg in the same tick resends at once and sets a new timeout before the
     * next tick can reset the attempt count.
     */
    private val periodicalAction: Runnable = object : Runnable {
        override fun run() {
            // Drops any other pending copy of this runnable, so a repeated setup() call still
            // leaves only one loop running.
            mHandler.removeCallbacks(this)
            dispatchMsg()
            waitForReply()
            waitForKeepAlive()
            sendMsg()
            mHandler.postDelayed(this, INTERVAL.toLong())
        }
    }
    /**
     * Receives Bluetooth service events on the main looper. It turns them into connection state,
     * the device name and buffered received bytes.
     */
    private val mHandler = object : Handler(Looper.getMainLooper())
    {
        override fun handleMessage(msg: Message)
        {
            when (msg.what)
            {
                // Messages from the Bluetooth service.
                MESSAGE_BT ->
                {
                    // arg1 selects the kind of event; for state events arg2 holds the new
                    // BluetoothService state.
                    when (msg.arg1)
                    {
                        // Connection state changed.
                        BluetoothService.ARG_STATE ->
                        {
                            when (msg.arg2)
                            {
                                BluetoothService.STATE_NONE ->
                                {
                                    dataModule.connectionState = CONNECTION_STATE_NONE
                                }
                                BluetoothService.STATE_CONNECTING ->
                                {
                                    dataModule.connectionState = CONNECTION_STATE_CONNECTING
                                }
                                BluetoothService.STATE_CONNECTED ->
                                {
                                    dataModule.connectionState = CONNECTION_STATE_CONNECTED
                                }
                                BluetoothService.STATE_DISCONNECTING ->
                                {
                                    dataModule.connectionState = CONNECTION_STATE_DISCONNECTING
                                }
                            }
                            // Listeners get the mapped state in arg2. An unrecognised arg2 leaves
                            // the previous state in place but still sends a notification.
                            val res = Message.obtain()
                            res.what = MESSAGE_INFO
                            res.arg1 = MESSAGE_INFO_CONNECTION_STATE_CHANGED
                            res.arg2 = dataModule.connectionState
                            notifyHandlers(res)
                        }
                        // Device name received.
                        BluetoothService.ARG_DEVICE_NAME ->
                        {
                            dataModule.deviceName = msg.data.getString(DEVICE_NAME)
                            val res = Message.obtain()
                            res.what = MESSAGE_INFO
                            res.arg1 = MESSAGE_INFO_DEVICE_CHANGED
                            notifyHandlers(res)
                        }
                        // Data read.
                        BluetoothService.ARG_READ ->
                        {
                            // arg2 is the number of valid bytes in readBuf. rxBytes is grown by
                            // that amount and the new bytes are copied onto its end, so partial
                            // frames from earlier reads stay in front.
                            val readBuf = msg.obj as ByteArray

                            rxBytes = rxBytes.copyOf(rxBytes.size + msg.arg2)
                            System.arraycopy(
                                readBuf,
                                0,
                                rxBytes,
                                rxBytes.size-msg.arg2,
                                msg.arg2
                            )
                            // Parse raw bytes and extract complete messages.
                            // Returns remaining bytes for next iteration.
                            rxBytes = parseRxBytes(rxBytes)
                        }
                    }
                }
            }
        }
    }
    /**
     * Null handlers and handlers already registered are ignored, so a handler never receives the
     * same notification twice.
     */
    fun addHandler(handler: Handler?)
    {
        if (handler != null && !mHandlers.contains(handler))
        {
            mHandlers.add(handler)
        }
    }
    /**
     * Removes the single matching entry; an unknown or null handler leaves the list unchanged.
     */
    fun removeHandler(handler: Handler?)
    {
        val index = mHandlers.indexOf(handler)
        if (index != -1)
        {
            mHandlers.removeAt(index)
        }
    }
    /**
     * This block must stay below the mHandler, periodicalAction and mHandlers declarations,
     * because Kotlin runs initializers in source order and setup() uses them.
     */
    init
    {
        setup()
    }
    /**
     * Registers for Bluetooth events only in Bluetooth mode, but starts the periodic loop in every
     * mode.
     */
    fun setup()
    {
        // Connection mode 0 is Bluetooth.
        if (dataModule.connectionMode == CONNECTION_MODE_BLUETOOTH)
        {
            bluetoothService.addHandler(mHandler)
        }
        mHandler.post(periodicalAction)
    }
    /**
     * Each handler gets its own copy because one Message can be sent to only one target.
     */
    private fun notifyHandlers(msg: Message?)
    {
        msg?.let {
            for (handler in mHandlers)
            {
                val m = handler.obtainMessage()
                m.copyFrom(it)
                m.sendToTarget()
            }
        }
    }
    /**
     * Extracts every complete frame from rxBytes into rxMsgList and returns the leftover bytes.
     * Bytes before the first '!' are discarded. With no '!' at all, an empty array is returned, so
     * all bytes are dropped. An incomplete frame is returned unchanged, starting at its '!', to
     * wait for more data. Example: "xx!0100" skips "xx", reads code 01 and length 0, and queues
     * "!0100" as a 5-character frame.
     */
    private fun parseRxBytes(rxBytes: ByteArray): ByteArray
    {
        var remainingBytes = byteArrayOf()
        val soh = byteArrayOf(PREFIX_SOH.code.toByte())
        if (rxBytes.isEmpty())
            return remainingBytes
        val sohPos = rxBytes.patternSearch(0, soh)
        if (sohPos != -1)
        {
            val msgBytes = rxBytes.copyOfRange(sohPos, rxBytes.size)
            // HEADER_SIZE + 1 is '!' plus four header digits; without them neither the code nor
            // the length can be read.
            if (msgBytes.size < HEADER_SIZE + 1)
                return msgBytes
            // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte indices.
            // This keeps the raw 256-byte stats page intact inside the string.
            val msgStr = msgBytes.toString(Charsets.ISO_8859_1)
            var msgCode = MSG_NONE
            try {
                // An unreadable code stays MSG_NONE and an unreadable length stays 0. The frame is
                // then cut as a 5-character header-only frame, and dispatchMsg discards it.
                msgCode = msgStr.substring(MSG_OFFSET, MSG_OFFSET + 2).toInt(16).toByte()
            } catch (_: Exception) { }
            var length = 0
            try {
                length = msgStr.substring(LENGTH_OFFSET, LENGTH_OFFSET + 2).toInt(16)
            } catch (_: Exception) { }
            // The length field counts parameter bytes, and each byte takes two hex characters; a
            // length of 0x10 means 32 characters follow the header.
            val hexParamsLength = length * 2
            if (msgStr.length < HEADER_SIZE + 1 + hexParamsLength)
                return msgBytes
            // Stats replies carry 258 extra raw bytes after the hex parameters: a 256-byte page
            // and a 2-byte CRC.
            if (msgCode == MSG_GET_STATS &&
                msgStr.length < HEADER_SIZE + 1 + hexParamsLength + (128 * 2 + 2))
                return msgBytes
            // One frame is extracted per call; the bytes after it are parsed again below, so a read
            // holding several frames yields them all.
            synchronized(rxMsgList) {
                if (msgCode == MSG_GET_STATS)
                {
                    val msgLength = HEADER_SIZE + 1 + hexParamsLength + (128 * 2 + 2)
                    val subStr = msgStr.substring(0, msgLength)
                    rxMsgList.add(subStr)
                    remainingBytes = msgBytes.copyOfRange(msgLength, msgBytes.size)
                }
                else
                {
                    val msgLength = HEADER_SIZE + 1 + hexParamsLength
                    val subStr = msgStr.substring(0, msgLength)
                    rxMsgList.add(subStr)
                    remainingBytes = msgBytes.copyOfRange(msgLength, msgBytes.size)
                }
            }
        }
        return if (sohPos != -1) parseRxBytes(remainingBytes) else remainingBytes
    }
    /**
     * Each decoder below strips the header and reads fixed-width hex fields in order, dropping
     * each field's width before reading the next. Every one returns STAT_OK except
     * updateStatsErasure. Here the layout is an 8-character serial, then four single-byte fields:
     * board version, board fuses, firmware version, firmware fuses.
     */
    private fun updateSerial(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        d.serial = params.hexToIntOrDef(8, 0)
        params = params.drop(8)
        d.boardVersion = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        d.boardFuses = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        d.fwVersion = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        d.fwFuses = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    private fun updateProtocolParams(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.protocolParams = params.hexToByteOrDef(2, 0)
        return state
    }
    private fun updateNumberOfActiveSchedules(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.numberOfActiveSchedules = params.hexToByteOrDef(2, 0)
        return state
    }
    /**
     * The layout is weekday, minutes (4 hex characters), 15 single-byte settings, then the five
     * message arrays at their existing sizes, then mode_ext. The index is always reset to 0.
     * Changing the size of any array moves every field after it.
     */
    private fun updateSchedule(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.schedule
        data.index = 0
        data.weekDay = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.minutes = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.mode = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.minSpeed = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.maxSpeed = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.speedLimit = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.toleratedSpeed = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.digitsFlashLimit = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.messageFlashLimit = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.strobeLimit = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.aboveMinSpeedMessage = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.aboveSpeedLimitMessage = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.aboveToleratedSpeedMessage = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.aboveMaxSpeedMessage = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.showSpeedInRed = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.redColorBitmap = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.digitsColorBitmap = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        for (i in data.fromMinSpeedToSpeedLimitMessages.indices)
        {
            data.fromMinSpeedToSpeedLimitMessages[i] = params.hexToByteOrDef(2, 0)
            params = params.drop(2)
        }
        for (i in data.fromSpeedLimitToToleratedSpeedMessages.indices)
        {
            data.fromSpeedLimitToToleratedSpeedMessages[i] = params.hexToByteOrDef(2, 0)
            params = params.drop(2)
        }
        for (i in data.fromToleratedSpeedToMaxSpeedMessages.indices)
        {
            data.fromToleratedSpeedToMaxSpeedMessages[i] = params.hexToByteOrDef(2, 0)
            params = params.drop(2)
        }
        for (i in data.aboveMaxSpeedMessages.indices)
        {
            data.aboveMaxSpeedMessages[i] = params.hexToByteOrDef(2, 0)
            params = params.drop(2)
        }
        for (i in data.fullMessages.indices)
        {
            data.fullMessages[i] = params.hexToByteOrDef(2, 0)
            params = params.drop(2)
        }
        data.mode_ext = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    private fun updateLedsParams(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.ledsParams
        data.brightness = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.digitsBlink = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.messageBlink = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.beaconBlink = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.strobeBlink = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    private fun updateDetectionParams(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.detectionParams
        data.range = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.mode = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    private fun updateVersion(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.version
        data.fwMajor = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.fwMinor = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.fwBuild = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        // A missing or bad letter defaults to 32, so fwLetter becomes a space.
        data.fwLetter = params.hexToByteOrDef(2, 32).toChar()
        params = params.drop(2)
        data.model = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.digits = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.matrix = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    /**
     * Six 4-character raw readings are stored. Voltage and current are then scaled by one of two
     * formulas, and the board version stored by the latest serial reply picks which one.
     */
    private fun updateAnalog(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.analog
        data.ambient = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.voltage = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.current = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.power = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.humidityInPercent = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.temperature = params.hexToShortOrDef(4, 0)
        params = params.drop(4)
        data.curAmbient = data.ambient.toDouble()
        data.curVoltage = data.voltage.toDouble()
        data.curCurrent = data.current.toDouble()

        var hasNewUnits = false
        // The version byte is signed, so it is masked to compare against 0xA0 as unsigned. The
        // range check below covers 0x4A, 0x4B and 0x4C, but not 0x4D.
        if ((d.boardVersion.toInt() and 0xFF) >= 0xA0) {
            hasNewUnits = true
        }
        if (d.boardVersion in 0x4A until 0x4D)
            hasNewUnits = true

        if (hasNewUnits) {
            // A raw voltage of 1000 gives 1000*0.0172-1.47 = 15.73 here, or 1000*0.0142+0.072 =
            // 14.272 with the other formula. A raw current of 100 gives 517.4-78.48+27 = 465.92
            // here, or 2300 with the other formula.
            data.curVoltage = data.curVoltage * 0.0172 - 1.47
            data.curCurrent = (data.curCurrent * 5.174 - 78.48) + 27.0
        }
        else
        {
            data.curVoltage = (data.curVoltage * 0.0142) + 0.072
            data.curCurrent = (data.curCurrent * 23.0)
        }

        // The ambient reading is capped at 1024, and scaled voltage and current are floored at 0
        // below.
        if (data.curAmbient > 1024)
        {
            data.curAmbient = 1024.0
        }

        if (data.curVoltage < 0) {
            data.curVoltage = 0.0
        }

        if (data.curCurrent < 0) {
            data.curCurrent = 0.0
        }
        return state
    }
    private fun updateBatteryStatus(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        d.analog.batteryStatus = params.hexToIntOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    private fun updateDateTime(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.datetime
        data.second = params.hexToIntOrDef(2, 0)
        params = params.drop(2)
        data.minute = params.hexToIntOrDef(2, 0)
        params = params.drop(2)
        data.hour = params.hexToIntOrDef(2, 0)
        params = params.drop(2)
        data.day = params.hexToIntOrDef(2, 0)
        params = params.drop(2)
        data.month = params.hexToIntOrDef(2, 0)
        params = params.drop(2)
        // The year byte is an offset from 2000. The fields arrive in the order second, minute,
        // hour, day, month, year.
        data.year = params.hexToIntOrDef(2, 0) + 2000
        params = params.drop(2)
        return state
    }
    /**
     * At most MAX_NMEA_LENGTH hex characters are decoded, which is 28 text characters. Each pair
     * becomes one character, and a pair that is not hex becomes a space.
     */
    private fun updateGpsPosition(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.gps.nmea = try {
            params.take(MAX_NMEA_LENGTH)
                .chunked(2)
                .map { it.toIntOrNull(16)?.toChar() ?: ' ' }
                .toCharArray()
                .let { String(it) }
        } catch (_: Exception) {
            ""
        }
        return state
    }
    private fun updateGsmRssi(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.gsm
        data.rssi = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        // Raw 99 and 199 both give 0. A raw value below 100 gives value*2-113, so 10 becomes -93.
        // Higher values subtract 216, wrapping through the byte: raw 160 is stored as signed -96,
        // and -96-216 = -312 wraps to -56, the same as 160-216.
        data.rssi = if (data.rssi.toInt() == 99 || (data.rssi.toInt() and 0xFF) == 199)
            0
        else
            if ((data.rssi.toInt() and 0xFF) < 100)
                ((data.rssi.toInt() shl 1) - 113).toByte()
            else
                (data.rssi - 100 - 116).toByte()
        data.ber = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    private fun updateRadarDirection(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.radar.direction = params.hexToIntOrDef(2, 0)
        return state
    }
    private fun updateMaxStatsSpeed(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.radar.maxStatsSpeed = params.hexToIntOrDef(2, 0)
        return state
    }
    private fun updateMinStatsSpeed(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.radar.minStatsSpeed = params.hexToIntOrDef(2, 0)
        return state
    }
    private fun updateRadarAmp(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        d.radar.radarAmplification = params.hexToIntOrDef(2, 0)
        return state
    }
    /**
     * Decodes one stats page into records. The first four characters after the header are skipped,
     * so decoding happens only when exactly 258 raw characters remain; that requires a header
     * length of 2. Records are cleared first, so a page that fails the size, CRC or first-byte
     * check leaves them empty while still reporting STAT_OK.
     */
    private fun updateStats(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        params = params.drop(4)
        val data = d.stats
        val records = data.records
        records.clear()
        // A stats page is 256 raw bytes followed by a 2-byte CRC.
        if (params.length == 258)
        {
            val page = ByteArray(256)
            for (i in page.indices)
            {
                // Each character's code is the original byte value (0..255), because the frame was
                // decoded as ISO-8859-1.
                page[i] = params[i].code.toByte()
            }
            params = params.drop(256)
            // The CRC arrives high byte first in the two characters after the page.
            val crc = if (params.length == 2) (params[0].code shl 8) or params[1].code else 0
            if (crc.toUShort() == page.crc16(0, 256) &&
                page[0] == 0xA0.toByte())
            {
                // Bytes 1-2 hold a day count. Bytes 3-4 hold a minute of the day, with 0xF0 added
                // to its high byte. The timestamp is in seconds: days*86400 + minutes*60.
                val days = ((page[1].toInt() and 255) shl 8) or (page[2].toInt() and 255)
                var min =
                    (((page[3].toInt() and 255) - 0xF0) shl 8) or (page[4].toInt() and 255)
                val timestampBase = days * (24*60*60)
                var timestamp = timestampBase + min * 60
                var i = MIN_DATA_SIZE
                while (i < 256)
                {
                    val b = page[i].toInt()
                    // A byte of 0x00 or 0xFF (-1 when signed) ends the page.
                    if (b == 0 || b == -1)
                        break
                    // A byte below 0xF0 is one vehicle speed, added to the record for the current
                    // timestamp; the record is created the first time that timestamp is seen.
                    if (b and 255 < 0xF0)
                    {
                        var record = records.find { it.timestamp == timestamp }
                        if (record == null)
                        {
                            record = StatsRecord(timestamp, intArrayOf())
                            records.add(record)
                        }
                        record.speeds += page[i].toInt() and 255
                    }
                    else
                    {
                        // A byte of 0xF0 or above starts a new minute together with the next byte.
                        // For example, F1 2C gives minute 0x12C = 300, so the timestamp becomes
                        // the base plus 18000 seconds. The extra i++ skips the low byte.
                        val minHigh = (b and 255) - 0xF0
                        val minLow = if (i + 1 < 256) page[i + 1].toInt() and 255 else 0
                        min = (minHigh shl 8) or minLow
                        timestamp = timestampBase + min * 60
                        i++
                    }
                    i++
                }
            }
        }
        return state
    }
    private fun updateAnimationParams(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.animationParams
        data.mode = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        data.speed = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        return state
    }
    /**
     * Stores one line of a custom message: a slot code, a line number and up to 160 hex characters
     * (80 bytes) of content. The slot is created if it is missing. The line number is masked to
     * 0..7 and written only if it is inside that slot's line array.
     */
    private fun updateCustomMessage(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val messageCode = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        val line = params.hexToByteOrDef(2, 0)
        params = params.drop(2)
        val bytes = params.take(160).decodeHex()
        val data = d.customMessages.find { it.slot == messageCode }
            ?: run {
                val newMsg = CustomMessage(messageCode)
                d.customMessages.add(newMsg)
                newMsg
            }
        val lineIndex = line.toInt() and 7
        if (lineIndex >= 0 && lineIndex < data.lines.size)
        {
            data.lines[lineIndex] = bytes
        }
        return state
    }
    /**
     * pageSize is fixed at 256 to match the page length that updateStats expects.
     */
    private fun updateStatsStatus(rxMsg: String): Int
    {
        val d = dataModule.device
        val state = STAT_OK
        var params = rxMsg.drop(PARAMS_OFFSET)
        val data = d.stats
        data.pageCount = params.hexToIntOrDef(4, 0)
        params = params.drop(4)
        data.pageSize = 256
        data.vehicleCount = params.hexToIntOrDef(8, 0)
        params = params.drop(8)
        return state
    }
    private fun updateStatsInfo(rxMsg: String): Int
    {
        val state = STAT_OK
        return state
    }
    private fun updateStatsErasure(rxMsg: String): Int
    {
        var state = STAT_OK
        val params = rxMsg.drop(PARAMS_OFFSET)
        // A reply parameter of 0xAE marks a failed erase; any other value counts as success.
        if (params.hexToIntOrDef(2, 0) == 0xAE)
        {
            state = STAT_ERASE_STATS_ERROR
        }
        return state
    }
    /**
     * Called only after dispatchMsg has matched the reply code to the head of txMsgList. Clearing
     * waitTimeForReply and removing that head lets sendMsg send the next request on the same tick.
     * Listeners get MESSAGE_MSG with the code in arg1 and the decoder's status in arg2; unknown
     * codes report STAT_OK without any decoding.
     */
    private fun processMsg(txMsg: String?, rxMsg: String?)
    {
        if (txMsg != null && rxMsg != null)
        {
            var msgCode = MSG_NONE
            try {
                msgCode = rxMsg.substring(MSG_OFFSET, MSG_OFFSET + 2).toInt(16).toByte()
            } catch (_: Exception) { }
            val state = when (msgCode)
            {
                MSG_GET_SERIAL ->
                    updateSerial(rxMsg)
                MSG_PROTOCOL_PARAMS ->
                    updateProtocolParams(rxMsg)
                MSG_NUMBER_OF_SCHEDULES ->
                    updateNumberOfActiveSchedules(rxMsg)
                MSG_SCHEDULE ->
                    updateSchedule(rxMsg)
                MSG_LEDS_PARAMS ->
                    updateLedsParams(rxMsg)
                MSG_DETECTION_PARAMS ->
                    updateDetectionParams(rxMsg)
                MSG_GET_VERSION ->
                    updateVersion(rxMsg)
                MSG_GET_ANALOG ->
                    updateAnalog(rxMsg)
                MSG_GET_BATTERY_STATUS ->
                    updateBatteryStatus(rxMsg)
                MSG_DATE_TIME ->
                    updateDateTime(rxMsg)
                MSG_GET_GPS_POSITION ->
                    updateGpsPosition(rxMsg)
                MSG_GET_GSM_RSSI ->
                    updateGsmRssi(rxMsg)
                MSG_RADAR_DIRECTION ->
                    updateRadarDirection(rxMsg)
                MSG_MAX_STATS_SPEED ->
                    updateMaxStatsSpeed(rxMsg)
                MSG_MIN_STATS_SPEED ->
                    updateMinStatsSpeed(rxMsg)
                MSG_RADAR_AMP ->
                    updateRadarAmp(rxMsg)
                MSG_GET_STATS ->
                    updateStats(rxMsg)
                MSG_ANIMATION_PARAMS ->
                    updateAnimationParams(rxMsg)
                MSG_CUSTOM_MESSAGE ->
                    updateCustomMessage(rxMsg)
                MSG_GET_STATS_STATUS ->
                    updateStatsStatus(rxMsg)
                MSG_GET_STATS_INFO ->
                    updateStatsInfo(rxMsg)
                MSG_ERASE_STATS ->
                    updateStatsErasure(rxMsg)
                else ->
                    STAT_OK
            }
            waitTimeForReply = 0
            deleteTxMsg()
            val res = Message.obtain()
            res.what = MESSAGE_MSG
            res.arg1 = msgCode.toInt()
            res.arg2 = state
            notifyHandlers(res)
        }
    }
    /**
     * Drains every received frame on each tick. The head of the tx queue is only read, never
     * removed. A frame is discarded if its code differs from the head's code, if nothing is
     * pending (a null tx code never equals the rx code), or if its code cannot be parsed. The loop
     * exits only when rxMsgList is empty.
     */
    private fun dispatchMsg()
    {
        do
        {
            val txMsg: String?
            val rxMsg: String?
            synchronized(txMsgList) {
                txMsg = if (txMsgList.isNotEmpty()) txMsgList[0] else null
            }
            synchronized(rxMsgList) {
                rxMsg = if (rxMsgList.isNotEmpty()) rxMsgList.removeAt(0) else null
            }
            if (rxMsg == null)
                return
            try
            {
                // Both codes go through toByte().toInt(), so values of 0x80 and above compare
                // equal even though they are negative.
                val txMsgCode: Int? = txMsg?.substring(MSG_OFFSET, MSG_OFFSET + 2)
                    ?.toInt(16)?.toByte()?.toInt()
                val rxMsgCode: Int = rxMsg.substring(MSG_OFFSET, MSG_OFFSET + 2)
                    .toInt(16).toByte().toInt()
                if (txMsgCode != rxMsgCode)
                    continue
            }
            catch (_: Exception) {
                continue
            }
            processMsg(txMsg, rxMsg)
        }
        while (true)
    }
    /**
     * When a request is pending and the link is connected, each tick subtracts INTERVAL. At
     * expiry, partial received bytes are dropped, and the request is either retried by the
     * following sendMsg or, after the fifth timeout, removed and reported as STAT_NO_REPLY. With
     * the 5000 ms wait that is about 25 s in total. If the link is not connected, one queued
     * request is removed and reported as STAT_NOT_CONNECTED on each tick.
     */
    private fun waitForReply()
    {
        // Connection state 3 means connected.
        if (waitTimeForReply > 0 && dataModule.connectionState == CONNECTION_STATE_CONNECTED)
        {
            waitTimeForReply -= INTERVAL
            if (waitTimeForReply > 0)
                // Returning here skips the reset at the end, so the countdown continues on the
                // next tick.
                return
            rxBytes = byteArrayOf()
            // Counts 0 to 4 allow a retry; reaching 4 means five sends have gone unanswered.
            // sendMsg sets the count to 5 after a failed write, so the next tick removes the
            // request at once.
            if (sendMsgAttempts < MAX_SEND_MSG_ATTEMPTS - 1)
            {
                sendMsgAttempts++
            }
            else
            {
                sendMsgAttempts = 0
                val msgCode = deleteTxMsg()
                val res = Message.obtain()
                res.what = MESSAGE_MSG
                res.arg1 = msgCode.toInt()
                res.arg2 = STAT_NO_REPLY
                notifyHandlers(res)
            }
        }
        else
        {
            sendMsgAttempts = 0
            if (dataModule.connectionState != CONNECTION_STATE_CONNECTED)
            {
                val msgCode = deleteTxMsg()
                if (msgCode != MSG_NONE)
                {
                    val res = Message.obtain()
                    res.what = MESSAGE_MSG
                    res.arg1 = msgCode.toInt()
                    res.arg2 = STAT_NOT_CONNECTED
                    notifyHandlers(res)
                }
            }
        }
        waitTimeForReply = 0
    }
    /**
     * Counts KEEP_ALIVE_TIMEOUT down by INTERVAL each tick. A successful sendMsg restarts it, so
     * the keep-alive fires only after 10 s without a send. The serial request is written directly
     * and not queued, so its reply is dispatched only if a serial request is at the head of
     * txMsgList. A failed write sets waitTimeForReply to 1, which starts the timeout path on the
     * next tick.
     */
    private fun waitForKeepAlive()
    {
        if (waitTimeForKeepAlive > 0)
        {
            waitTimeForKeepAlive -= INTERVAL
            if (waitTimeForKeepAlive > 0)
                return
            if (dataModule.connectionState == CONNECTION_STATE_CONNECTED &&
                dataModule.connectionMode == CONNECTION_MODE_BLUETOOTH)
            {
                val txMsg = createMsg(MSG_GET_SERIAL)
                if (!bluetoothService.write(txMsg.toByteArray()))
                {
                    waitTimeForReply = 1
                }
            }
        }
        waitTimeForKeepAlive = KEEP_ALIVE_TIMEOUT
    }
    /**
     * Removes the head of txMsgList and returns its code. It returns MSG_NONE when the queue is
     * empty or the code cannot be parsed.
     */
    private fun deleteTxMsg(): Byte
    {
        var msgCode = MSG_NONE
        synchronized(txMsgList) {
            if (txMsgList.isNotEmpty())
            {
                val msg = txMsgList[0]
                try {
                    msgCode = msg.substring(MSG_OFFSET, MSG_OFFSET + 2).toInt(16).toByte()
                } catch (e: Exception) { }
                txMsgList.removeAt(0)
            }
        }
        return msgCode
    }
    /**
     * Sending is implemented only for Bluetooth mode; any other mode always returns false.
     */
    private fun sendMsg(txMsg: String): Boolean
    {
        if (dataModule.connectionMode == CONNECTION_MODE_BLUETOOTH)
        {
            if (dataModule.connectionState != CONNECTION_STATE_CONNECTED)
                return false
            return bluetoothService.write(txMsg.toByteArray())
        }
        return false
    }
    /**
     * Sends the head of txMsgList without removing it, and only when connected and no reply is
     * pending. A successful write waits up to 5000 ms for the reply and restarts the keep-alive.
     */
    private fun sendMsg()
    {
        if (dataModule.connectionState != CONNECTION_STATE_CONNECTED)
            return
        if (waitTimeForReply > 0)
            return
        val txMsg: String?
        synchronized(txMsgList) {
            if (txMsgList.isEmpty())
                return
            txMsg = txMsgList[0]
        }
        if (txMsg?.let { sendMsg(it) } == true)
        {
            waitTimeForReply = 5000
            waitTimeForKeepAlive = KEEP_ALIVE_TIMEOUT
        }
        else
        {
            waitTimeForReply = 1
            sendMsgAttempts = MAX_SEND_MSG_ATTEMPTS
        }
    }
    /**
     * The length field counts parameter bytes, so params must be an even number of hex characters.
     * The width expression LENGTH_OFFSET-MSG_OFFSET is 2, so the field is always two digits.
     * MSG_GET_SERIAL with no params gives "!0100".
     */
    private fun createMsg(msgCode: Byte, params: String = ""): String
    {
        val hexCharsPerByte = 2
        val length = params.length / hexCharsPerByte
        var msg = String.format("%02x", msgCode)
        msg = PREFIX_SOH +msg
        msg += String.format("%0${LENGTH_OFFSET-MSG_OFFSET}x", length)
        msg += params
        return msg
    }
    /**
     * Returns false for MSG_NONE, or when the queue already holds more than
     * MAX_TX_MESSAGES_IN_QUEUE entries, so up to 21 can be held. An identical frame already in the
     * queue is not added again, but the call still returns true. With atEnd false the frame goes
     * to index 0, and the reply matching in dispatchMsg then compares against it.
     */
    fun postMsg(msgCode: Byte, params: String = "", atEnd: Boolean = true): Boolean
    {
        if (txMsgList.size > MAX_TX_MESSAGES_IN_QUEUE)
            return false
        if (msgCode == MSG_NONE)
            return false
        val msg = createMsg(msgCode, params)
        synchronized(txMsgList) {
            if (!txMsgList.contains(msg)) {
                if (atEnd || txMsgList.isEmpty()) txMsgList.add(msg) else txMsgList.add(0, msg)
            }
        }
        return true
    }
    /**
     * When disconnected, it reports STAT_NOT_CONNECTED to the handlers at once and returns false
     * instead of queueing; otherwise it appends like postMsg.
     */
    fun postUserMsg(msgCode: Byte, params: String = ""): Boolean
    {
        if (dataModule.connectionState != CONNECTION_STATE_CONNECTED)
        {
            val res = Message.obtain()
            res.what = MESSAGE_MSG
            res.arg1 = msgCode.toInt()
            res.arg2 = STAT_NOT_CONNECTED
            notifyHandlers(res)
            return false
        }
        return postMsg(msgCode, params, true)
    }
    /**
     * Maps a status from a MESSAGE_MSG notification to a string resource; null and unknown values
     * give 0.
     */
    fun getStateRes(state: Int?): Int
    {
        return when (state)
        {
            STAT_OK -> R.string.stat_ok
            STAT_NO_REPLY -> R.string.stat_no_reply
            STAT_NOT_CONNECTED -> R.string.stat_not_connected
            STAT_ERASE_STATS_ERROR -> R.string.stat_erase_stats_error
            else -> 0
        }
    }
    companion object
    {
        private const val MAX_TX_MESSAGES_IN_QUEUE = 20
        // Tick period of periodicalAction; every countdown in this class is decreased by this
        // amount once per tick.
        private const val INTERVAL = 10 // In milliseconds.
        private const val KEEP_ALIVE_TIMEOUT = 10000 // In milliseconds
        // Counts the four hex header digits (code and length) without the leading '!', which is
        // why frame sizes use HEADER_SIZE + 1.
        private const val HEADER_SIZE = 4
        const val MSG_OFFSET = 1
        const val LENGTH_OFFSET = 3
        const val PARAMS_OFFSET = 5
        private const val MAX_NMEA_LENGTH = 56 // In hex characters.
        private const val MIN_DATA_SIZE = 5 // Offset of the first record in a stats page.
        // Total sends allowed per request, the first send included, before it is reported as
        // STAT_NO_REPLY.
        private const val MAX_SEND_MSG_ATTEMPTS = 5
        private const val PREFIX_SOH = '!'
        const val STAT_OK = 0
        const val STAT_NO_REPLY = 1
        const val STAT_NOT_CONNECTED = 2
        const val STAT_ERASE_STATS_ERROR = 3
        // MSG_NONE stands for no message: postMsg rejects it, and waitForReply uses it to mean
        // nothing was removed from the queue.
        const val MSG_NONE = 0x00.toByte()
        const val MSG_GET_SERIAL = 0X01.toByte()
        const val MSG_PROTOCOL_PARAMS = 0x02.toByte()
        const val MSG_NUMBER_OF_SCHEDULES = 0x03.toByte()
        const val MSG_SCHEDULE = 0x04.toByte()
        const val MSG_LEDS_PARAMS = 0x05.toByte()
        const val MSG_DETECTION_PARAMS = 0x15.toByte()
        const val MSG_GET_VERSION = 0x45.toByte()
        const val MSG_GET_ANALOG = 0x0F.toByte()
        const val MSG_GET_BATTERY_STATUS = 0x72.toByte()
        const val MSG_DATE_TIME = 0x10.toByte()
        const val MSG_GET_GPS_POSITION = 0x41.toByte()
        const val MSG_GET_GSM_RSSI = 0x61.toByte()
        const val MSG_RADAR_DIRECTION = 0x48.toByte()
        const val MSG_MAX_STATS_SPEED = 0x71.toByte()
        const val MSG_MIN_STATS_SPEED = 0x43.toByte()
        const val MSG_RADAR_AMP = 0x80.toByte()
        const val MSG_GET_STATS = 0x0B.toByte()
        const val MSG_ANIMATION_PARAMS = 0x18.toByte()
        const val MSG_CUSTOM_MESSAGE = 0x19.toByte()
        const val MSG_GET_STATS_STATUS = 0x0C.toByte()
        const val MSG_GET_STATS_INFO = 0x73.toByte()
        const val MSG_ERASE_STATS = 0x11.toByte()
    }
}
