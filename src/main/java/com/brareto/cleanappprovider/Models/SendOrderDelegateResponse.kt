/*
 * Serializable; extends BaseResponse with a DelegateOrdersModel list and one DelegateDetailsModel
 * payload, both nullable.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class SendOrderDelegateResponse : BaseResponse(),Serializable{

    var delegate_orders : ArrayList<DelegateOrdersModel>? = null
    var data : DelegateDetailsModel? = null
}
