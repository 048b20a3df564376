/*
 * Serializable; extends BaseResponse with two nullable lists, CarServiceModel prices and
 * LocationServiceModel entries.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class CarServiceResponse : BaseResponse(), Serializable{
    var subcategory_price : ArrayList<CarServiceModel>? = null
    var data : ArrayList<LocationServiceModel>? = null
}
