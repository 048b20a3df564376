/*
 * Shows a plain list of names, one ListModel per row, in a layout the caller supplies. That layout
 * must hold a view with id R.id.name. Tapping a row reports the view and its position to the base
 * adapter's onItemClickListener.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.R

class   ListAdapter (context: Context, data: MutableList<ListModel> , layout: Int ) : ParentRecyclerAdapter<ListModel>(context, data,layout) {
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
        val playsModel: ListModel = data!!.get(position)!!
        viewHolder.name!!.setText(playsModel.name)



        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        viewHolder.itemView.setOnClickListener{
            onItemClickListener.onItemClick(it, position)}



    }
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        internal var name: TextView
        init {
            name = itemView.findViewById(R.id.name)

        }}
}
