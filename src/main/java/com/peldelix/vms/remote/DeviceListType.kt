/*
 * TypeToken subclass giving Gson the generic array type for device lists.
 */
package com.peldelix.vms.remote

import com.google.gson.reflect.TypeToken

class DeviceListType internal constructor() : TypeToken<Array<RemoteModel.AuthDevice?>?>() {

}
