/*
 * Navigation directions from the settings screen. The companion factory wraps a MessageReqRes in a
 * NavDirections whose action id leads to the message selection destination and whose argument
 * bundle carries the request under "messageReq".
 */
package com.peldelix.vms.ui.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.peldelix.vms.R
import com.peldelix.vms.data.MessageReqRes
import java.io.Serializable

class SettingsFragmentDirections private constructor() {
  /**
   * Private so that instances come only from the companion factory; equality follows messageReq.
   */
  private data class ActionNavSettingsToNavSelectMessage(
    public val messageReq: MessageReqRes
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_nav_settings_to_nav_select_Message

    @SuppressLint("RestrictedApi")

    public override fun getArguments(): Bundle {
        val result = Bundle()
      // Parcelable is tried before Serializable. A type with neither makes getArguments throw, not
      // the factory.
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
  }

  public companion object {
    public fun actionNavSettingsToNavSelectMessage(messageReq: MessageReqRes): NavDirections =
        ActionNavSettingsToNavSelectMessage(messageReq)
  }
}
