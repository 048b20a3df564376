/*
 * Shows a list of ListModel items as rows that display only the item's name. Each row is inflated
 * from the layout resource passed to the constructor. Binding reads the row's model from the
 * shared data list by adapter position.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.R

class ServiceAdapter   (context: Context, data: MutableList<ListModel>, layoutId: Int) :
    ParentRecyclerAdapter<ListModel>(context, data, layoutId){
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        val view = LayoutInflater.from(mcontext).inflate(layoutId,viewGroup,false)
        return ViewHolder(view)
    }
    @set:SuppressLint("ResourceAsColor")
    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data[position]
        viewHolder.service!!.text = model.name

    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var service = itemView.findViewById<TextView>(R.id.service)
    }
}
