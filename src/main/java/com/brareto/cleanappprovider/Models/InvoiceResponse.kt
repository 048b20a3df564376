/*
 * Serializable; extends BaseResponse with a nullable ItemInvoiceModel list plus total, total_tax,
 * tax and delivery held as nullable strings.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class InvoiceResponse : BaseResponse(),Serializable{
    var total : String? = null
    var total_tax : String? = null
    var tax : String? = null
    var delivery : String? = null
    var data : ArrayList<ItemInvoiceModel>? = null
}
