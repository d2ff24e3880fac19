/*
 * Injectable stub repository for message selection; all behaviour comes unchanged from
 * BaseStubRepo.
 */
package com.peldelix.vms.data.stub_repo

import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import javax.inject.Inject

class SelectMessageStubRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
): BaseStubRepo(dataModule, msgManager)
{

}
