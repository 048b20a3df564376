/*
 * Serializable; extends BaseResponse with one nullable TrackOrderDelegateModel payload, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class TrackOrderDelegateResponse : BaseResponse(),Serializable{
    var data : TrackOrderDelegateModel? = null
}
