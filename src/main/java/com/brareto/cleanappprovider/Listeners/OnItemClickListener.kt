/*
 * Callback contract that reports a clicked view together with its position index.
 */
package com.brareto.cleanappprovider.Listeners

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
