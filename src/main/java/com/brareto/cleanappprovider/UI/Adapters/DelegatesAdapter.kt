/*
 * Shows delegates with a name, star rating, avatar and status label, using a layout id the caller
 * supplies. Glide loads the avatar as a bitmap into the row's image view. A tap anywhere on the
 * row goes to the base adapter's onItemClickListener with its position.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.DelegateModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide

class   DelegatesAdapter (context: Context, data: MutableList<DelegateModel> , layout: Int ) : ParentRecyclerAdapter<DelegateModel>(context, data,layout) {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(layoutId, p0, false)
        return ViewHolder(viewHolder)

    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val playsModel: DelegateModel = data!!.get(position)!!
        viewHolder.name!!.setText(playsModel.name)
        // rate must be non-null, or binding throws.
        viewHolder.rating!!.rating = playsModel.rate!!
        // Glide drops any earlier request on this recycled ImageView, so a late avatar for the
        // row's previous delegate does not replace this one.
        Glide.with(mcontext)
            .asBitmap()
            .load(playsModel.avatar)
            .into(viewHolder.image)

        // active is checked first, so active 0 with confirm 0 shows the blocked label. Active 1
        // with confirm 0 shows inactive, and active 1 with confirm 1 hides the label.
        if (playsModel.active == 0){
            viewHolder.status.visibility = View.VISIBLE
            viewHolder.status.text = mcontext.getString(R.string.blocked)
        }else if (playsModel.confirm == 0){
            viewHolder.status.visibility = View.VISIBLE
            viewHolder.status.text = mcontext.getString(R.string.inactive)
        }else if (playsModel.active == 1 && playsModel.confirm == 0){
            viewHolder.status.visibility = View.VISIBLE
            viewHolder.status.text = mcontext.getString(R.string.inactive)
        }else{
            // The label has to be hidden explicitly because a recycled row may still show it from
            // an earlier delegate.
            viewHolder.status.visibility = View.GONE
        }

        viewHolder.itemView.setOnClickListener{
            onItemClickListener.onItemClick(it, position)}



    }
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        internal var image: ImageView
        internal var name: TextView
        internal var rating: RatingBar
        internal var status: TextView
        init {
            image = itemView.findViewById(R.id.image)
            name = itemView.findViewById(R.id.name)
            rating = itemView.findViewById(R.id.rating)
            status = itemView.findViewById(R.id.status)

        }}
}
