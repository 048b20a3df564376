/*
 * Serializable; extends BaseResponse with a nullable list of SocialModel entries, null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class ContactResponse : BaseResponse(),Serializable{

    var data : ArrayList<SocialModel>? = null
}
