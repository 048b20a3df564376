/*
 * Serializable; extends BaseResponse with a nullable list of ClothesServicesModel items, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ClothesServicesResponse : BaseResponse(),Serializable{
    var data : ArrayList<ClothesServicesModel>? = null
}
