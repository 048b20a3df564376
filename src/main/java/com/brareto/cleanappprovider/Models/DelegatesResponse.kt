/*
 * Serializable; extends BaseResponse with a nullable list of DelegateModel entries, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class DelegatesResponse : BaseResponse(),Serializable{

    var data : ArrayList<DelegateModel>? = null
}
