package com.peldelix.vms.ui.settings

import com.peldelix.vms.data.Schedule

 /**
  * Hands the schedule over with request code 30. Nothing is returned or checked here.
  */
 suspend fun SettingsViewModel.saveScheduleSettings(value: Schedule) {
        settingsRepo.request(
            30,
            value
        )
    }
