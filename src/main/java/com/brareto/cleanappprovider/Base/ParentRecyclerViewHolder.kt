/*
 * Base row holder: findViewById searches within the row's itemView, and a clickable root view can
 * be stored on it.
 */
package com.brareto.cleanappprovider.Base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class ParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var clickableRootView: View? = null

    fun setClickableRootView(clickableRootView: View) {
        this.clickableRootView = clickableRootView
    }

    fun findViewById(viewId: Int): View? {
        return itemView?.findViewById(viewId)
    }


}
