/*
 * Holds the Gson models for download and upload speed statistics, plus hand-written serializers
 * for the top-level and record types. Each serializer builds a JsonObject one field at a time and
 * hands every value back to the serialization context, so nested lists are written by whatever
 * adapter the Gson instance has for their element type. Unlike reflective Gson output without
 * serializeNulls, these serializers keep null fields as explicit JSON nulls.
 */
package com.peldelix.vms.data.json.stats

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import java.util.ArrayList

object StatsJson {
    data class DownloadStatsSpeed (
        @SerializedName("sp")
        var sp: Int?
    )

    data class DownloadStatsRec (
        @SerializedName("ts")
        var ts: Long?,
        @SerializedName("speeds")
        var speeds: ArrayList<DownloadStatsSpeed>?,
    )

    data class DownloadStats (
        @SerializedName("sl")
        var sl: Int?,
        @SerializedName("st")
        var st: Int?,
        @SerializedName("rows")
        var rows: ArrayList<DownloadStatsRec>?,
    )

    /**
     * Writes sl, st and rows in that fixed order; a null src yields an object whose three keys are
     * all null.
     */
    class DownloadStatsSerializer: JsonSerializer<DownloadStats> {
        override fun serialize(
            src: DownloadStats?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            // A null context and context.serialize(null) both end up as JsonNull, because
            // JsonObject.add stores JsonNull for a null value, so the key is always present.
            jsonObject.add("sl", context?.serialize(src?.sl))
            jsonObject.add("st", context?.serialize(src?.st))
            jsonObject.add("rows", context?.serialize(src?.rows))
            return jsonObject
        }
    }

    /**
     * When registered on the same Gson instance, this serializer is also the one the context uses
     * for each element of DownloadStats.rows.
     */
    class DownloadStatsRecSerializer: JsonSerializer<DownloadStatsRec> {
        override fun serialize(
            src: DownloadStatsRec?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            // A Long such as 1234 is written as a JSON number, not a string.
            jsonObject.add("ts", context?.serialize(src?.ts))
            jsonObject.add("speeds", context?.serialize(src?.speeds))
            return jsonObject
        }
    }

    data class UploadStatsRec (
        @SerializedName("sp")
        var sp: Int?,
        @SerializedName("cn")
        var cn: Int?,
        @SerializedName("ts")
        var ts: Long?,
    )

    data class UploadStats(
        @SerializedName("siteId")
        var siteId: Int?,
        @SerializedName("sn")
        var sn: String?,
        @SerializedName("sl")
        var sl: Int?,
        @SerializedName("st")
        var st: Int?,
        @SerializedName("rows")
        var rows: ArrayList<UploadStatsRec>?,
    )

    /**
     * Emits siteId, sn, sl, st and rows, following the same null-to-JsonNull rule as the download
     * serializer.
     */
    class UploadStatsSerializer: JsonSerializer<UploadStats> {
        override fun serialize(
            src: UploadStats?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.add("siteId", context?.serialize(src?.siteId))
            jsonObject.add("sn", context?.serialize(src?.sn))
            jsonObject.add("sl", context?.serialize(src?.sl))
            jsonObject.add("st", context?.serialize(src?.st))
            jsonObject.add("rows", context?.serialize(src?.rows))
            return jsonObject
        }
    }
}
