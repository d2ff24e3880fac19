/*
 * Builds the navigation action that leaves the edit-message screen for the select-message screen,
 * carrying a MessageReqRes under the key "messageReq". Callers go through the companion factory,
 * which returns the action as NavDirections; the navigation component then reads the action ID and
 * the argument Bundle from it.
 */
package com.peldelix.vms.ui.edit_message

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.peldelix.vms.R
import com.peldelix.vms.data.MessageReqRes
import java.io.Serializable

class EditMessageFragmentDirections private constructor() {

    private data class ActionNavEditMessageToNavSelectMessage(
        val messageReq: MessageReqRes
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_nav_edit_message_to_nav_select_Message

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // The branch depends only on the class, not the instance, so every call takes the
                // same path; Parcelable is tried before Serializable.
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

    companion object {
        fun actionNavEditMessageToNavSelectMessage(
            messageReq: MessageReqRes
        ): NavDirections = ActionNavEditMessageToNavSelectMessage(messageReq)
    }
}
