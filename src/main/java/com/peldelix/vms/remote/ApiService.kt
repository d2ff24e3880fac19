/*
 * Declares the cloud REST endpoints as Retrofit suspending calls, each sending an x-api-key header
 * and, except for authenticate, a caller-supplied Authorization header. Every call returns the raw
 * Response<ResponseBody>, so callers check the status code and parse the body themselves. Paths
 * begin with '/', so Retrofit resolves them from the host root and drops any path part of the base
 * URL. Request bodies are built by the caller as RequestBody, and only the header annotations here
 * set the JSON content type.
 */
package com.peldelix.vms.remote

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Interface representing each endpoint available in the
 * REST API. Call them as suspending functions.
 */
interface ApiService {

    /**
     * Gson serializes the string map as a flat JSON object posted to the root path. This is the
     * only endpoint without an Authorization header.
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    suspend fun authenticate(@Header("x-api-key") keyHeader: String,
                             @Body params: HashMap<String, String>
    ): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @GET("/get-locations")
    suspend fun getLocationList(@Header("x-api-key") keyHeader: String,
                                @Header("Authorization") authHeader: String,
    ): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @GET("/vms/settings")
    suspend fun getDeviceList(@Header("x-api-key") keyHeader: String,
                                @Header("Authorization") authHeader: String
    ): Response<ResponseBody>

    /**
     * The id fills the {messageId} segment, so 12 gives /vms/matrix/12.
     */
    @Headers("Content-Type: application/json")
    @GET("/vms/matrix/{messageId}")
    suspend fun getMessageGroup(@Header("x-api-key") keyHeader: String,
                                @Header("Authorization") authHeader: String,
                                @Path("messageId") messageId: Int?
    ): Response<ResponseBody>

    /**
     * Shares its path with addCustomMessages. PUT here and POST there is the only difference.
     */
    @Headers("Content-Type: application/json")
    @PUT("/vms/custom-message-group")
    suspend fun saveCustomMessages(@Header("x-api-key") keyHeader: String,
                                   @Header("Authorization") authHeader: String,
                                   @Body body: RequestBody
    ): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("/vms/custom-message-group")
    suspend fun addCustomMessages(@Header("x-api-key") keyHeader: String,
                                  @Header("Authorization") authHeader: String,
                                  @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * Kotlin overloads postStatsData by parameter list, and this version without locationId posts
     * to /vms/upload-statistics.
     */
    @Headers("Content-Type: application/json")
    @POST("/vms/upload-statistics")
    suspend fun postStatsData(@Header("x-api-key") keyHeader: String,
                              @Header("Authorization") authHeader: String,
                              @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * The extra locationId argument selects this per-location path, for example "7" gives
     * /vms/stats/location/7.
     */
    @Headers("Content-Type: application/json")
    @POST("/vms/stats/location/{locationId}")
    suspend fun postStatsData(@Header("x-api-key") keyHeader: String,
                              @Header("Authorization") authHeader: String,
                              @Path("locationId") locationId: String,
                              @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * Overloaded like postStatsData, and this version without a settingId targets all settings of
     * one location.
     */
    @Headers("Content-Type: application/json")
    @PUT("/vms/settings/{locationId}")
    suspend fun putSettings(@Header("x-api-key") keyHeader: String,
                                 @Header("Authorization") authHeader: String,
                                 @Path("locationId") locationId: String,
                                 @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * Adding settingId narrows the PUT to one setting, for example location "3" and setting "9"
     * give /vms/settings/3/settingId/9.
     */
    @Headers("Content-Type: application/json")
    @PUT("/vms/settings/{locationId}/settingId/{settingId}")
    suspend fun putSettings(@Header("x-api-key") keyHeader: String,
                                 @Header("Authorization") authHeader: String,
                                 @Path("locationId") locationId: String,
                                 @Path("settingId") settingId: String,
                                 @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * Unlike putSettings, the location id follows a literal locationId segment in this path.
     */
    @Headers("Content-Type: application/json")
    @PUT("/vms/advanced-settings/locationId/{locationId}")
    suspend fun putAdvSettings(@Header("x-api-key") keyHeader: String,
                                    @Header("Authorization") authHeader: String,
                                    @Path("locationId") locationId: String,
                                    @Body body: RequestBody
    ): Response<ResponseBody>

}
