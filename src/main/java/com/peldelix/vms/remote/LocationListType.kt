/*
 * TypeToken subclass giving Gson the generic array type for location lists.
 */
package com.peldelix.vms.remote

import com.google.gson.reflect.TypeToken

class LocationListType internal constructor() : TypeToken<Array<RemoteModel.Location?>?>() {

}
