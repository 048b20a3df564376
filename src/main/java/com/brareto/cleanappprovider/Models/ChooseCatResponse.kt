/*
 * Serializable; extends BaseResponse with five nullable string fields, including a string data
 * payload, and all of them default to null.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ChooseCatResponse : BaseResponse(),Serializable{

    var data : String? = null
    var category_name : String? = null
    var active : String? = null
    var category_id : String? = null
    var category_key : String? = null
}
