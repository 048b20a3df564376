/*
 * Serializable holder that pairs a product number and a subcategory id with a Services list.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ClothesModel : Serializable{
    var  product : Int? = null
    var subcategory_id : String? = null
    var  services : ArrayList<Services>? = null

    /**
     * Sole constructor: all three arguments must be passed, but each may be null.
     */
    constructor(product: Int?, subcategory_id: String?, services: ArrayList<Services>?) {
        this.product = product
        this.subcategory_id = subcategory_id
        this.services = services
    }
}
