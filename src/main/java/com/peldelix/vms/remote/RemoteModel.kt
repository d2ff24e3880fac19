package com.peldelix.vms.remote

/**
 * The cloud API's JSON bodies. Gson maps fields by name, so each field name is the wire name.
 * Every field has a default, so Gson builds them through the no-argument constructor.
 */
class RemoteModel {

    data class Token(val token: String? = null)

    /** Error reply body; ResponseExt reads its error field. */
    data class Failure(val error: String? = null)

    /** One entry of GET /vms/settings. Numeric fields arrive as strings. */
    data class AuthDevice(
        val signsTypeId: String? = null,
        val locationId: String? = null,
        val radarId: String? = null,
        val serial: String? = null,
        val signModel: String? = null,
        val settingId: String? = null,
        val messageId: String? = null,
        val calendarId: String? = null,
        val sidType: String? = null,
        val scheduleName: String? = null,
        val bigMessage: String? = null,
        val calendarStatus: String? = null
    )

    data class Location(val id: Int? = null, val name: String? = null, val address: String? = null)

    /** Reply of GET /vms/matrix/{messageId}. */
    data class MessageGroup(
        val id: String? = null,
        val name: String? = null,
        val animationSpeed: AnimationSpeed? = null,
        val animationSpeedActive: Int? = null,
        val matrixType: String? = null,
        val matrixTypeId: Int? = null,
        val signsTypeName: String? = null,
        val matrixSize: MatrixSize? = null,
        val matrixList: List<Matrix?>? = null,
        val locationList: List<Location?>? = null
    )

    data class AnimationSpeed(
        val fps_1: Int? = null,
        val fps_2: Int? = null,
        val fps_3: Int? = null,
        val fps_4: Int? = null
    )

    data class MatrixSize(val x: Int? = null, val y: Int? = null)

    /** matrixData is the message bitmap as hex text. */
    data class Matrix(
        val messageGroupId: Int? = null,
        val matrixId: Int? = null,
        val matrixData: String? = null,
        val matrixName: String? = null,
        val animationSpeed: Int? = null
    )

    /** Body of PUT/POST /vms/custom-message-group; id 0 is a group the cloud does not hold yet. */
    data class UploadMessageGroup(
        val id: Int = 0,
        val name: String = "",
        val matrixTypeId: Int = 0,
        val animationSpeed: Int = 1,
        val animationSpeedActive: Int = 1,
        val matrixList: Array<Matrix> = arrayOf(),
        val locations: Array<Int?> = arrayOf()
    )

    /** Body of PUT /vms/settings/{locationId}. */
    data class UploadSettings(
        val fromMinSpeedToSpeedLimitAndStrobeDisplayedInStealthModeAndSpeedUnit: Int = 0,
        val minDisplaySpeed: Int = 0,
        val maxDisplaySpeed: Int = 0,
        val speedLimit: Int = 0,
        val toleratedSpeed: Int = 0,
        val strobeTurnOnSpeed: Int = 0,
        val digitsShownInRedAtSpeed: Int = 0,
        val digitsFlashAtSpeed: Int = 0,
        val strobeTurnOffAboveMaxDisplaySpeed: Int = 0,
        val minToSpeedLimitNumOfMessage: Int = 0,
        val minToSpeedLimitMessageColor: Int = 0,
        val speedLimitToTolSpeedNumOfMessage: Int = 0,
        val speedLimitToTolSpeedMessageColor: Int = 0,
        val tolSpeedToMaxSpeedNumOfMessage: Int = 0,
        val tolSpeedToMaxSpeedMessageColor: Int = 0,
        val aboveMaxSpeedNumOfMessage: Int = 0,
        val aboveMaxSpeedMessageColor: Int = 0,
        val messageFlashSpeed: Int = 0,
        val locationId: Int? = null,
        val signDisplayOnFromForMinutes: Array<Int> = arrayOf(),
        val signDisplayOnDOW: String = "",
        val fullMessage: Int = 0,
        val fullMessages: Array<Message> = arrayOf(),
        val alwaysOn: Int = 0
    )

    /** One speed band: its built-in message index (msgSpeed), colour and custom messages. */
    data class SpeedMessages(
        val msgSpeed: Int = 0,
        val msgColor: Int = 0,
        val messages: Array<Message> = arrayOf()
    )

    data class FullMessages(val messages: Array<Message> = arrayOf())

    data class Message(
        val id: Int = 0,
        val msgIndex: Int = 0,
        val msgType: Int = 0,
        val symbolIndex: Int = 0,
        val msgIsRed: Int = 0,
        val rllMessHex: String = "",
        val name: String = ""
    )

    /** Body of PUT /vms/advanced-settings/locationId/{locationId}. */
    data class UploadAdvSettings(
        val vals: Values = Values(),
        val blinksSinglesVal: Int = 0,
        val blinksSeriesLengthVal: Int = 0,
        val blinksSeriesSpeedVal: Int = 0,
        val proxRange: Int = 0,
        val recoveryPolicy: Int = 0
    )

    data class Values(val calcCurvaMaxBrightness: Int = 0, val calcCurvaMinBrightness: Int = 0)
}
