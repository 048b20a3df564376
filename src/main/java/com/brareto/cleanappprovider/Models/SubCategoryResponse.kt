/*
 * Serializable; extends BaseResponse with nullable lists of SubCategoryModel data and ListModel
 * services.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class SubCategoryResponse : BaseResponse(),Serializable{

    var data : ArrayList<SubCategoryModel>? = null
    var services : ArrayList<ListModel>? = null
}
