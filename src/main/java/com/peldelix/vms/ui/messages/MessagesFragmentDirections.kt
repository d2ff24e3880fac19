/*
 * Supplies the argument-free navigation action from the messages screen to the edit-message
 * screen; the class itself cannot be instantiated.
 */
package com.peldelix.vms.ui.messages

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.peldelix.vms.R

class MessagesFragmentDirections private constructor() {
  companion object {
    fun actionNavMessagesToNavEditMessage(): NavDirections =
        ActionOnlyNavDirections(R.id.action_nav_messages_to_nav_edit_message)
  }
}
