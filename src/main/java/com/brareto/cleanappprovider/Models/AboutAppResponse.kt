/*
 * Serializable; extends BaseResponse with one nullable string data field, null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class AboutAppResponse : BaseResponse(),Serializable{
    var data : String? = null
}
