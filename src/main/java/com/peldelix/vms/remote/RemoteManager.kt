/*
 * Wraps the app's calls to a remote API: signing in, loading devices, locations and one message
 * group, and uploading settings, custom messages and statistics. authenticate stores a token in
 * DataModule.userAccount, and every other method reads that token to build its Bearer header, so
 * it has to succeed first. Every method follows one pattern: set statusCode to -100, call the
 * service, and branch on the ApiResult. Success sets statusCode to 0, a failure copies its code
 * and message, and a caught exception sets -101. Each method returns statusCode == 0. Loaded data
 * is put in the shared devices, locations and messageGroup members instead of being returned.
 */
package com.peldelix.vms.remote

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.peldelix.vms.data.AuthDevice
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Location
import com.peldelix.vms.data.MessageGroup
import com.peldelix.vms.data.MessageMatrix
import com.peldelix.vms.data.json.stats.StatsJson
import com.peldelix.vms.utils.extensions.callWithErrorHandling
import com.peldelix.vms.utils.extensions.decodeHex
import com.peldelix.vms.utils.extensions.toSuspendedString
import okhttp3.MediaType
import okhttp3.RequestBody
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

// Key sent with every request to the remote API
private const val API_KEY = "YOUR_API_KEY"

/**
 * One shared instance holds the outcome of the latest call, so callers read statusCode and
 * statusMsg right after the suspend call returns. Calls that overlap from different coroutines
 * overwrite each other's status and the shared lists.
 */
@Singleton
class RemoteManager @Inject constructor() {
    /**
     * Error text of the last failed call, taken from the failure result or the exception. It is
     * cleared on success but not at the start of a call, so a call that stops at -100 keeps the
     * previous text.
     */
    var statusMsg: String = ""
        private set
    /**
     * 0 means success. -100 stays when there is no service, when the parsed response or token is
     * missing, or when the result is neither Success nor Failure. -101 means an exception was
     * caught. Any other value is the errorCode of a failure result.
     */
    var statusCode: Int = 0
        private set
    /**
     * Filled by loadDeviceList and emptied at its start, so after a failed load it is empty rather
     * than holding the old list.
     */
    val devices: ArrayList<AuthDevice> = arrayListOf()
    /**
     * Filled by loadLocationList, which also clears it at its start.
     */
    val locations: ArrayList<Location> = arrayListOf()
    /**
     * Set only by loadMessageGroup. It is null after a failed load, and also after a successful
     * one whose group name contains EMPTY.
     */
    var messageGroup: MessageGroup? = null

    /**
     * Sends the login and password as a map body. On success the credentials and the returned
     * token are written to DataModule.userAccount for the later calls.
     */
    suspend fun authenticate(username: String, password: String): Boolean {
        statusCode = -100
        // The old token is cleared before the request, so after any failed attempt the other calls
        // send only the prefix "Bearer " with no token.
        DataModule.userAccount.token = ""

        try {
            val body = HashMap<String, String>().also {
                it["login"] = username
                it["password"] = password
            }

            // Without a service this returns false and leaves statusCode at -100, because it was
            // just set there.
            val service = ApiUtils.apiService ?: return statusCode == 0
            val gson = GsonBuilder().create()
            // callWithErrorHandling yields an ApiResult, and the when below branches on its
            // Success and Failure cases.
            val response = service.authenticate(API_KEY, body).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    val resp = response.data.toSuspendedString()
                    val token = gson.fromJson(resp, RemoteModel.Token::class.java).token
                    // A success body without a token field leaves statusCode at -100, so the call
                    // returns false, sets no message and stores no credentials.
                    if (token != null) {
                        DataModule.userAccount.username = username
                        DataModule.userAccount.password = password
                        DataModule.userAccount.token = token
                        statusCode = 0
                        statusMsg = ""
                    }
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            // The message falls back to the exception's string form when the exception carries
            // none.
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Loads the devices for the stored token and maps each entry into an AuthDevice.
     */
    suspend fun loadDeviceList(): Boolean {
        devices.clear()
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val service = ApiUtils.apiService ?: return statusCode == 0
            val gson = GsonBuilder().create()
            val response = service.getDeviceList(API_KEY, token).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    val resp = response.data.toSuspendedString()
                    // A body that does not parse as an array gives null here. That leaves
                    // statusCode at -100 and devices empty, so the call returns false with no
                    // message.
                    val devListModel = try {
                        val type = object : TypeToken<Array<RemoteModel.AuthDevice?>?>() {}.type
                        gson.fromJson<Array<RemoteModel.AuthDevice>>(resp, type).toList()
                    } catch (e: Exception) {
                        null
                    }
                    if (devListModel != null) {
                        // Numeric fields arrive as strings and go through toIntOrNull, so "12"
                        // gives 12 while "12a" or a missing value gives null. bigMessage and
                        // calendarStatus become true only for "Assigned" in any letter case, false
                        // for other text, and null when absent.
                        devListModel.forEach {
                            devices.add(AuthDevice(
                                it.signsTypeId?.toIntOrNull(), it.locationId?.toIntOrNull(), it.radarId?.toIntOrNull(),
                                it.serial, it.signModel?.toIntOrNull(), it.settingId?.toIntOrNull(),
                                it.messageId?.toIntOrNull(), it.calendarId?.toIntOrNull(),
                                it.sidType, it.scheduleName, it.bigMessage?.equals("Assigned", true),
                                it.calendarStatus?.equals("Assigned", true)))
                        }
                        statusCode = 0
                        statusMsg = ""
                    }
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Loads the locations for the stored token into the shared locations list.
     */
    suspend fun loadLocationList(): Boolean {
        locations.clear()
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val service = ApiUtils.apiService ?: return (statusCode == 0)
            val gson = GsonBuilder().create()
            val response = service.getLocationList(API_KEY, token).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    val resp = response.data.toSuspendedString()
                    // Unlike the device list, a parse failure here is only logged. locations stays
                    // empty and the call still reports success with statusCode 0.
                    val locListModel = try {
                        val type = object : TypeToken<Array<RemoteModel.Location?>?>() {}.type
                        gson.fromJson<Array<RemoteModel.Location>>(resp, type).toList()
                    } catch (e: Exception) {
                        Timber.d(e.message)
                        null
                    }
                    locListModel?.forEach {
                        locations.add(Location(it.id, it.name, it.address))
                    }
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Loads one message group and builds a MessageGroup with frame rates, decoded matrices and
     * locations. messageId may be null and is passed to the service as it is.
     */
    suspend fun loadMessageGroup(messageId: Int?): Boolean {
        messageGroup = null
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val service = ApiUtils.apiService ?: return (statusCode == 0)
            val gson = GsonBuilder().create()
            val response = service.getMessageGroup(API_KEY, token, messageId).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    val resp = response.data.toSuspendedString()
                    // A body that cannot be parsed gives null. That leaves statusCode at -100 and
                    // messageGroup null, so the call returns false.
                    val groupModel = try {
                        gson.fromJson(resp, RemoteModel.MessageGroup::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    if (groupModel != null) {
                        val speeds = groupModel.animationSpeed
                        // Each of the four rates falls back to its own slot number. With fps_1 =
                        // 5, fps_2 missing, fps_3 = 10 and fps_4 = 20 the list is [5, 2, 10, 20].
                        // With no animationSpeed object at all it is [1, 2, 3, 4].
                        val fps = if (speeds != null)
                            arrayListOf(
                                speeds.fps_1 ?: 1, speeds.fps_2 ?: 2, speeds.fps_3 ?: 3, speeds.fps_4 ?: 4
                            ) else arrayListOf(1, 2, 3, 4)
                        // The accepted values are 1 through fps.size (4). Any other value falls
                        // back to 1. For example 2 stays 2 and 5 becomes 1.
                        val fpsIndex = (groupModel.animationSpeedActive
                            .takeIf { (1..fps.size).contains(it) } ?: 1)

                        val matrices = arrayListOf<MessageMatrix>()
                        // Null entries in matrixList are skipped. Each matrix's matrixData goes
                        // through decodeHex before it is stored with its own animationSpeed.
                        groupModel.matrixList?.forEach { matrix ->
                            if (matrix != null)
                                matrices.add(MessageMatrix(matrix.matrixId, matrix.matrixData.decodeHex(),
                                    matrix.matrixName, matrix.animationSpeed))
                        }

                        val groupLocations = arrayListOf<Location>()
                        // Null entries in locationList are skipped the same way.
                        groupModel.locationList?.forEach { location ->
                            if (location != null)
                                groupLocations.add(Location(location.id, location.name, location.address))
                        }

                        // A name containing EMPTY in any case, such as "Empty slot", leaves
                        // messageGroup null while the call still sets statusCode 0 and returns
                        // true. Callers therefore need to check messageGroup as well as the
                        // result. A null name is accepted.
                        if (groupModel.name.let { it == null || !it.contains("EMPTY", true) }) {
                            // An id that is not an integer becomes null. A missing matrixSize, x
                            // or y becomes 0, so a size with only x = 96 gives the pair (96, 0).
                            messageGroup = MessageGroup(
                                groupModel.id?.toIntOrNull(),
                                groupModel.name,
                                fps,
                                fpsIndex,
                                groupModel.matrixType,
                                groupModel.matrixTypeId,
                                groupModel.signsTypeName,
                                kotlin.Pair(groupModel.matrixSize?.x ?: 0,
                                    groupModel.matrixSize?.y ?: 0),
                                matrices,
                                groupLocations
                            )
                        }

                        statusCode = 0
                        statusMsg = ""
                    }
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Sends settings for one location as JSON under a text/plain media type. Success depends only
     * on the result type, since the response body is never read.
     */
    suspend fun uploadSettings(locationId: String, settings: RemoteModel.UploadSettings): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder().create()
            // The body is built before the service check, so a serialization error is reported as
            // -101 even when no service exists.
            val body = RequestBody.create(MediaType.parse("text/plain"), gson.toJson(settings))
            val service = ApiUtils.apiService ?: return statusCode == 0
            val response = service.putSettings(API_KEY, token, locationId, body)
                .callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Works like the overload above, but also passes settingId to putSettings.
     */
    suspend fun uploadSettings(locationId: String, settingId: String,
                               settings: RemoteModel.UploadSettings): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder().create()
            val settingsJson = gson.toJson(settings)
            val body = RequestBody.create(MediaType.parse("text/plain"), settingsJson)
            val service = ApiUtils.apiService ?: return statusCode == 0
            val response = service.putSettings(API_KEY, token, locationId,
                settingId, body).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Sends the advanced settings for one location through putAdvSettings with the same body
     * format and status handling as uploadSettings.
     */
    suspend fun uploadAdvSettings(locationId: String,
                                  advSettings: RemoteModel.UploadAdvSettings): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder().create()
            val settingsJson = gson.toJson(advSettings)
            val body = RequestBody.create(MediaType.parse("text/plain"), settingsJson)
            val service = ApiUtils.apiService ?: return statusCode == 0
            val response = service.putAdvSettings(API_KEY, token, locationId, body)
                .callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Sends the message group through addCustomMessages. saveCustomMessages below builds the same
     * body and differs only in the service method it calls.
     */
    suspend fun addCustomMessages(customMessages: RemoteModel.UploadMessageGroup): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder().create()
            val messagesJson = gson.toJson(customMessages)
            val body = RequestBody.create(MediaType.parse("text/plain"), messagesJson)
            val service = ApiUtils.apiService ?: return statusCode == 0
            val response = service.addCustomMessages(API_KEY, token, body).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Same JSON body as addCustomMessages, sent through saveCustomMessages instead.
     */
    suspend fun saveCustomMessages(customMessages: RemoteModel.UploadMessageGroup): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder().create()
            val messagesJson = gson.toJson(customMessages)
            val body = RequestBody.create(MediaType.parse("text/plain"), messagesJson)
            val service = ApiUtils.apiService ?: return statusCode == 0
            val response = service.saveCustomMessages(API_KEY, token, body).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Posts statistics records for one location. Each record is written by
     * DownloadStatsRecSerializer, and serializeNulls makes Gson write null values instead of
     * leaving them out.
     */
    suspend fun uploadStatsData(locationId: String, statsData: List<StatsJson.DownloadStatsRec>): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder()
                .registerTypeAdapter(StatsJson.DownloadStatsRec::class.java,
                    StatsJson.DownloadStatsRecSerializer())
                .serializeNulls()
                .create()

            val recordsJson = gson.toJson(statsData)
            // The array is wrapped by string concatenation, so two records give {"data": [rec1,
            // rec2]} and an empty list gives {"data": []}.
            val bodyJson = "{\"data\": $recordsJson}"
            val body = RequestBody.create(MediaType.parse("text/plain"), bodyJson)

            val service = ApiUtils.apiService ?: return statusCode == 0
            val response = service.postStatsData(API_KEY, token, locationId, body).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }

    /**
     * Posts a whole UploadStats object, whose JSON shape comes from UploadStatsSerializer. Unlike
     * the overload above, it takes no location argument and adds no data wrapper.
     */
    suspend fun uploadStatsData(statsData: StatsJson.UploadStats): Boolean {
        statusCode = -100

        try {
            val token = "Bearer " + DataModule.userAccount.token
            val gson = GsonBuilder()
                .registerTypeAdapter(StatsJson.UploadStats::class.java,
                    StatsJson.UploadStatsSerializer())
                .serializeNulls()
                .create()

            val bodyJson = gson.toJson(statsData)
            val body = RequestBody.create(MediaType.parse("text/plain"), bodyJson)

            val service = ApiUtils.apiService ?: return statusCode == 0
            // This postStatsData overload takes no location id, so it is told apart from the one
            // above only by its parameter list.
            val response = service.postStatsData(API_KEY, token, body).callWithErrorHandling()

            when (response) {
                is ApiResult.Success -> {
                    statusCode = 0
                    statusMsg = ""
                }
                is ApiResult.Failure -> {
                    statusCode = response.errorCode
                    statusMsg = response.errorMessage
                }
                else -> return false
            }
        } catch (e: Exception) {
            statusCode = -101
            statusMsg = e.message ?: "$e"
        }
        return statusCode == 0
    }
}
