/*
 * Shows each ListModel's name on a button and passes taps on that button to the base adapter's
 * item click listener together with the row position.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.R

class CatsAdapter(context: Context, data: MutableList<ListModel>, layoutId: Int) : ParentRecyclerAdapter<ListModel>(context, data, layoutId) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(layoutId, viewGroup, false)
        return ViewHolder(v)
    }

    fun getTextColor(textView: TextView): Int {
        return textView.currentTextColor
    }

    fun setTextColor(textView: TextView, ColorId: Int) {
        textView.setTextColor(ColorId)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        holder as ViewHolder
        val categoryModel = data[position]
        holder.category!!.setText(categoryModel?.name)

        // The position passed on is the one captured when this row was last bound, not looked up
        // at click time.
        holder.category?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The button itself is passed as the view, so the listener gets the Button rather
                // than the whole row.
                onItemClickListener.onItemClick(view,position)
            }

        })
        
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var category: Button? = null
        init {
            category = itemView.findViewById(R.id.category)
        }
    }
}
