/*
 * Serializable; extends BaseResponse with a nullable list of ListModel entries, null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ListResponse : BaseResponse(),Serializable{

    var data : ArrayList<ListModel>? = null
}
