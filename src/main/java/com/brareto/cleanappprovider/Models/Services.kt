/*
 * Serializable service entry holding an integer id, a price kept as a string, and an optional
 * subcategory id.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class Services : Serializable{
    var service_id : Int? = null
    var price : String? = null
    var subcategory_id : String? = null

    /**
     * The two-argument form leaves subcategory_id at its null default.
     */
    constructor(service_id: Int?, price: String?) {
        this.service_id = service_id
        this.price = price
    }

    constructor(service_id: Int?, price: String?, subcategory_id: String?) {
        this.service_id = service_id
        this.price = price
        this.subcategory_id = subcategory_id
    }
}
