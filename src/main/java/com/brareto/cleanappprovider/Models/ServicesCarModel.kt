/*
 * Same shape as Services, except that service_id is a string; price is also a string and
 * subcategory_id is optional.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ServicesCarModel : Serializable{
    var service_id : String? = null
    var price : String? = null
    var subcategory_id : String? = null

    /**
     * The two-argument form leaves subcategory_id at its null default.
     */
    constructor(service_id: String?, price: String?) {
        this.service_id = service_id
        this.price = price
    }

    constructor(service_id: String?, price: String?, subcategory_id: String?) {
        this.service_id = service_id
        this.price = price
        this.subcategory_id = subcategory_id
    }
}
