/*
 * Serializable; extends BaseResponse with a nullable list of LocationServiceModel entries, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class LocationServiceResponse : BaseResponse(), Serializable{
    var data : ArrayList<LocationServiceModel>? = null
}
