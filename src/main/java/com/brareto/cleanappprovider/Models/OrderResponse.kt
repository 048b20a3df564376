/*
 * Serializable; extends BaseResponse with a nullable list of OrderModel entries, null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class OrderResponse : BaseResponse(),Serializable{
    var data : ArrayList<OrderModel>? = null
}
