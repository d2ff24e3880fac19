/*
 * Holds the one required argument of the select-message screen, a MessageReqRes under the key
 * "messageReq", and converts it to and from a Bundle or SavedStateHandle. Writing uses the
 * Parcelable path when MessageReqRes implements Parcelable, otherwise the Serializable path, and
 * throws UnsupportedOperationException if it implements neither. Reading applies the same type
 * rule, then throws IllegalArgumentException when the key is absent or its value is null. As a
 * result, any instance built from stored state holds a non-null request.
 */
package com.peldelix.vms.ui.select_message

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.peldelix.vms.data.MessageReqRes
import java.io.Serializable

data class SelectMessageFragmentArgs(
  val messageReq: MessageReqRes
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The test looks at the declared class, not the runtime object; Parcelable is checked first,
    // so a type implementing both is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(MessageReqRes::class.java)) {
      result.putParcelable("messageReq", this.messageReq as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MessageReqRes::class.java)) {
      result.putSerializable("messageReq", this.messageReq as Serializable)
    } else {
      throw UnsupportedOperationException(MessageReqRes::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  /**
   * Uses the same type dispatch as toBundle, but stores the value in a new SavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(MessageReqRes::class.java)) {
      result.set("messageReq", this.messageReq as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MessageReqRes::class.java)) {
      result.set("messageReq", this.messageReq as Serializable)
    } else {
      throw UnsupportedOperationException(MessageReqRes::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SelectMessageFragmentArgs {
      // Setting this class's loader lets the bundle rebuild Parcelable values of app classes when
      // get is called.
      bundle.setClassLoader(SelectMessageFragmentArgs::class.java.classLoader)
      val __messageReq : MessageReqRes?
      if (bundle.containsKey("messageReq")) {
        if (Parcelable::class.java.isAssignableFrom(MessageReqRes::class.java) ||
            Serializable::class.java.isAssignableFrom(MessageReqRes::class.java)) {
          // A value of some other type stored under the key would make this cast throw
          // ClassCastException.
          __messageReq = bundle.get("messageReq") as MessageReqRes?
        } else {
          throw UnsupportedOperationException(MessageReqRes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected the same way as a missing key.
        if (__messageReq == null) {
          throw IllegalArgumentException("Argument \"messageReq\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"messageReq\" is missing and does not have an android:defaultValue")
      }
      return SelectMessageFragmentArgs(__messageReq)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SelectMessageFragmentArgs {
      val __messageReq : MessageReqRes?
      if (savedStateHandle.contains("messageReq")) {
        if (Parcelable::class.java.isAssignableFrom(MessageReqRes::class.java) ||
            Serializable::class.java.isAssignableFrom(MessageReqRes::class.java)) {
          __messageReq = savedStateHandle.get<MessageReqRes?>("messageReq")
        } else {
          throw UnsupportedOperationException(MessageReqRes::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__messageReq == null) {
          throw IllegalArgumentException("Argument \"messageReq\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"messageReq\" is missing and does not have an android:defaultValue")
      }
      return SelectMessageFragmentArgs(__messageReq)
    }
  }
}
