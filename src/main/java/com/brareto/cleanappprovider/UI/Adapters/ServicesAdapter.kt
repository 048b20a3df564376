/*
 * Shows ListModel items as rows with a name and a check box that mirrors the model's checked flag.
 * Clicks on the row layout and on the check box both go to the same item click listener with the
 * row's position, so the receiver tells them apart by the clicked view. The adapter itself never
 * changes checked, so a new state shows only after the data changes and the row is bound again.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.R

class ServicesAdapter   (context: Context, data: MutableList<ListModel>, layoutId: Int) :
    ParentRecyclerAdapter<ListModel>(context, data, layoutId){
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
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
        // Only 0 counts as unchecked; any other value, such as 1 or 2, checks the box.
        if (model.checked == 0) {
            viewHolder.check.isChecked = false
        }else{
            viewHolder.check.isChecked = true

        }
        viewHolder.service_lay.setOnClickListener {
            onItemClickListener.onItemClick(it, position)
        }
        viewHolder.check.setOnClickListener {
            onItemClickListener.onItemClick(it, position)
        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var service = itemView.findViewById<TextView>(R.id.service)
        internal var check = itemView.findViewById<CheckBox>(R.id.check)
        internal var service_lay = itemView.findViewById<LinearLayout>(R.id.service_lay)
    }
}
