/*
 * Serializable; extends BaseResponse with a single nullable integer data field, null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class SwitchNotification : BaseResponse(),Serializable{
    var data : Int? = null
}
