/*
 * Copies an object by turning it into JSON with Gson and parsing that back into T's class.
 */
package com.peldelix.vms.utils.extensions

import com.google.gson.Gson

inline fun <reified T : Any> T.deepCopy(): T {
    val gson = Gson()
    val jsonString = gson.toJson(this)
    return gson.fromJson(jsonString, T::class.java)
}
