/*
 * Serializable; extends BaseResponse with one nullable UserModel payload, null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class UserResponse : BaseResponse(),Serializable{
    var data : UserModel? = null
}
