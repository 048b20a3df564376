/*
 * Lists orders, showing for each its customer name, address, photo and order number. A tap on any
 * row goes to the base class's onItemClickListener with that row's position, so the caller can act
 * on data[position].
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.OrderModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide

class NewOrdersAdapter (context: Context, data: MutableList<OrderModel>, layoutId:Int) :
        ParentRecyclerAdapter<OrderModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }


    @Suppress("DEPRECATION")
    var TextView.textColor
        get() = this.currentTextColor
        set(color) = this.setTextColor(color)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as NewOrdersAdapter.ViewHolder
        val model = data.get(position)
        // A null name or address is accepted and simply shows an empty text.
        viewHolder.name!!.text = model.name
        viewHolder.address.text = model.address
        Glide.with(mcontext).load(model.image).into(viewHolder.photo)
        // A null id throws NullPointerException, and otherwise the number is shown as decimal
        // text, so 57 becomes "57".
        viewHolder.order_num.text = model.id!!.toString()
        // The position is captured at bind time, and the whole row, not just one child view, is
        // the tap target.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener.onItemClick(v!!,position)
            }

        })
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * The photo view is looked up under the id Image, with a capital letter, unlike the other
         * ids in this holder.
         */
        internal var photo = itemView.findViewById<ImageView>(R.id.Image)
        internal var name = itemView.findViewById<TextView>(R.id.name)
        internal var address = itemView.findViewById<TextView>(R.id.address)
        internal var order_num = itemView.findViewById<TextView>(R.id.order_num)
    }
}
