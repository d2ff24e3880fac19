package com.peldelix.vms.ui.settings

 /**
  * Sends request 33 with the current slot index first, then the line index.
  */
 suspend fun SettingsViewModel.requestMessageSlotLine() {
        settingsRepo.request(
            33,
            messageSlotIndex,
            messageLineIndex
        )
    }
