/*
 * Serializable; extends BaseResponse with a read-only ServiceModel list, a mutable ProductModel
 * list and a username string, all nullable.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ProductResponse : BaseResponse(),Serializable{
    var services : List<ServiceModel>? = null
    var data : ArrayList<ProductModel>? = null
    var username : String? = null
}
