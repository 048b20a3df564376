/*
 * Shows a list of ServiceModel items with one editable price field per row, and writes whatever
 * the user types back into the matching model in the shared data list. onCreateViewHolder inflates
 * a fixed row layout and wraps it in ViewHolder, which looks up the field once per view.
 * onBindViewHolder then fills the field and swaps its TextWatcher. The current watcher is kept in
 * the field's tag so the next bind of a recycled view can detach it.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ServiceModel
import com.brareto.cleanappprovider.R

class AddServiceAdapter (context: Context, data: MutableList<ServiceModel>) :
    ParentRecyclerAdapter<ServiceModel>(context,data){

    /**
     * Always inflates recycler_servce rather than a layout passed in by the caller, and does not
     * attach it to parent, which leaves attachment to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder:LayoutInflater = LayoutInflater.from(mcontext)
        val view = viewHolder.inflate(R.layout.recycler_servce,parent,false)
        return ViewHolder(view)
    }

    /**
     * A member extension, so it is usable only inside this adapter: it reads currentTextColor and
     * writes through setTextColor.
     */
    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var service4 :EditText
        init {
            service4 = itemView.findViewById(R.id.service4)



        }
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val model: ServiceModel = data.get(position)
        // The watcher captures this position's model and replaces model.price with the whole
        // current text on every change, as a String, including an empty string once cleared.
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (myHolder.service4.tag as TextWatcher?)?.let { myHolder.service4.removeTextChangedListener(it) }
        // Filled before the new watcher is attached, so this fill writes nothing back into
        // model.price.
        myHolder.service4.setText(model.price)
        myHolder.service4.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                model.service_id=model.service_id
                model.price= s.toString()
            }

            override fun afterTextChanged(s: Editable) {
            }
        }.also { myHolder.service4.tag = it })
    }

}
