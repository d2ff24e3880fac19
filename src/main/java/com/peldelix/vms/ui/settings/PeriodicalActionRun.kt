/*
 * Suspending extension on SettingsViewModel with an empty body, so calling it does nothing.
 */
package com.peldelix.vms.ui.settings

suspend fun SettingsViewModel.periodicalActionRun() {

    }
