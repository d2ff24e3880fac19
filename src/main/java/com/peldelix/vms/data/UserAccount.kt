/*
 * Holds a username, password and token, which Gson maps by the names in SerializedName, and can be
 * passed as a Parcel. The Creator reads the three strings back in the order writeToParcel writes
 * them, so reordering either side would swap fields.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserAccount(
    @SerializedName("username")
    var username: String? = null,

    @SerializedName("password")
    var password: String? = null,

    @SerializedName("token")
    var token: String? = null
) : Parcelable {

    /**
     * Returns true if the user is authenticated.
     *
     * @return true if the user is authenticated.
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun isUserAuthenticated(): Boolean {
        // A null or empty token means not authenticated; any other string, even only spaces, means
        // authenticated.
        return token.isNullOrEmpty() == false
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(token)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAccount> = Creator()
    }

    class Creator : Parcelable.Creator<UserAccount> {
        override fun createFromParcel(parcel: Parcel): UserAccount {
            return UserAccount(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UserAccount?> {
            return arrayOfNulls(size)
        }
    }
}
