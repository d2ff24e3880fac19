/*
 * Injectable repository for the main screen that adds nothing beyond BaseRepo's shared DataModule
 * and MsgManager.
 */
package com.peldelix.vms.data.repo

import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import javax.inject.Inject

class MainActivityRepo @Inject constructor(override val dataModule: DataModule, override val msgManager: MsgManager) : BaseRepo(dataModule, msgManager)
