/*
 * Passes a Schedule to the settings repository as a write-schedule request, leaving the actual
 * write to the repository.
 */
package com.peldelix.vms.ui.settings

import com.peldelix.vms.data.Schedule
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_SCHEDULE

 suspend fun SettingsViewModel.saveScheduleSettings(value: Schedule) {
        settingsRepo.request(
            REQ_WRITE_SCHEDULE,
            value
        )
    }
