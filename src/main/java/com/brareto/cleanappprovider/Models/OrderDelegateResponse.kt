/*
 * Serializable; extends BaseResponse with a nullable list of OrderDelegateModel entries, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class OrderDelegateResponse : BaseResponse(),Serializable{

    var data : ArrayList<OrderDelegateModel>? = null
}
