/*
 * Serializable; extends BaseResponse with a nullable list of NotificationModel entries, null by
 * default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class NotificationResponse : BaseResponse(),Serializable{
    var data : ArrayList<NotificationModel>? = null
}
