/*
 * Serializable; extends BaseResponse with one nullable DelegateDetailsModel payload, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class DelegateDetailsResponse : BaseResponse(),Serializable{
    var data : DelegateDetailsModel? = null
}
