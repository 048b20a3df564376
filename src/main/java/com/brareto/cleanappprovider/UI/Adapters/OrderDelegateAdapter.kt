/*
 * Lists OrderDelegateModel orders, each row showing a provider name, an address, an image and an
 * order number. onCreateViewHolder inflates the constructor's layout id into the inner ViewHolder,
 * which caches the four views. onBindViewHolder fills them from data at the given position and
 * reports a tap anywhere on the row, with that position, to the base adapter's
 * onItemClickListener.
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
import com.brareto.cleanappprovider.Models.OrderDelegateModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide

class OrderDelegateAdapter (context : Context, data : MutableList<OrderDelegateModel>, layoutId : Int) :
    ParentRecyclerAdapter<OrderDelegateModel>(context,data,layoutId){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext!!).inflate(layoutId,parent,false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val model = data?.get(position)
        myHolder.name!!.text = model?.provider_name
        // The !! makes a null address throw a NullPointerException instead of showing empty text;
        // the same holds for order_id two lines below.
        myHolder.address!!.text = model?.address!!
        // Glide loads model.image asynchronously into the photo view, tying the request to
        // mcontext.
        Glide.with(mcontext!!).load(model?.image).into(myHolder.photo)
        myHolder.order_num!!.text = model?.order_id!!.toString()
        myHolder.itemView.setOnClickListener { onItemClickListener.onItemClick(it,position) }

    }

    inner class ViewHolder : ParentRecyclerViewHolder {
        internal var photo : ImageView? = null
        internal var name : TextView? = null
        internal var address : TextView? = null
        internal var order_num : TextView? = null

        constructor(itemView: View) : super(itemView){
            photo=itemView.findViewById(R.id.Image)
            name=itemView.findViewById(R.id.name)
            address=itemView.findViewById(R.id.address)
            order_num=itemView.findViewById(R.id.order_num)
        }


    }
}
