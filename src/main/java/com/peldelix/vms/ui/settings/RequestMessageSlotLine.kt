/*
 * Asks the settings repository to read one custom message line, chosen by the view model's current
 * slot and line indexes.
 */
package com.peldelix.vms.ui.settings

import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_CUSTOM_MESSAGE

 suspend fun SettingsViewModel.requestMessageSlotLine() {
        settingsRepo.request(
            REQ_READ_CUSTOM_MESSAGE,
            messageSlotIndex,
            messageLineIndex
        )
    }
