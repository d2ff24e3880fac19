/*
 * A repository that adds nothing to BaseRepo and is built by injection from the shared data module
 * and message manager.
 */
package com.peldelix.vms.data.repo

import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import javax.inject.Inject

class DeviceSearchRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseRepo(dataModule, msgManager)
