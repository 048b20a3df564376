/*
 * Serializable; extends BaseResponse with one OrderDetailsModel payload and a nullable integer
 * check_time.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class OrderDetailsResponse : BaseResponse(),Serializable{
    var data : OrderDetailsModel? = null
    var check_time : Int? = null
}
