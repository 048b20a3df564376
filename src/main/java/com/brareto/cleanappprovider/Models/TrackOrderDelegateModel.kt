/*
 * Serializable pair of delegate and provider status strings, both nullable and null by default.
 */
package com.brareto.cleanappprovider.Models

import java.io.Serializable

class TrackOrderDelegateModel : Serializable{
    var delegate_status : String? = null
    var provider_status : String? = null
}
