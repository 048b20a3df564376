/*
 * Shows delegate orders as rows with an order number and a status, inflated from a layout id the
 * caller supplies. Taps on a row's details view go to the base adapter's onItemClickListener along
 * with the row position.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.DelegateOrdersModel
import com.brareto.cleanappprovider.R

class DelegateOrdersAdapter (context: Context, data: MutableList<DelegateOrdersModel> , layout: Int ) : ParentRecyclerAdapter<DelegateOrdersModel>(context, data,layout) {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(layoutId, p0, false)
        return ViewHolder(viewHolder)

    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Both the data list and the entry at this position must be non-null, or binding throws.
        val playsModel: DelegateOrdersModel = data!!.get(position)!!
        // order_id is turned into a String first because setText with an Int is read as a string
        // resource id, so an id of 42 shows as "42".
        viewHolder.num!!.setText(playsModel.order_id.toString())
        viewHolder.status!!.setText(playsModel.status!!)

        // Only the details view is clickable here; the rest of the row has no listener.
        viewHolder.details.setOnClickListener{
            onItemClickListener.onItemClick(it, position)}



    }
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        internal var num: TextView
        internal var status: TextView
        internal var details: TextView
        init {
            num = itemView.findViewById(R.id.num)
            status = itemView.findViewById(R.id.status)
            details = itemView.findViewById(R.id.details)

        }}
}
