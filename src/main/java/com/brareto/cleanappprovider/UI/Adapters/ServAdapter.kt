/*
 * Shows one price field per ServiceModel and writes each edit straight back into that model's
 * price. The layout is fixed to recycler_servce rather than passed in, and ProductServicesAdapter
 * creates this adapter for its nested service grid. Each bind swaps the text watcher on the
 * recycled field and keeps the current watcher in the view's tag, so the next bind can find and
 * remove it.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ServiceModel
import com.brareto.cleanappprovider.R

class ServAdapter(context: Context, data: MutableList<ServiceModel>) : ParentRecyclerAdapter<ServiceModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext!!).inflate(R.layout.recycler_servce, parent, false)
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
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (myHolder.price!!.tag as TextWatcher?)?.let { myHolder.price!!.removeTextChangedListener(it) }
        // setText runs before the new watcher is attached, so loading the stored price does not
        // write it back into the model.
        myHolder.price!!.setText(model?.price)
        myHolder.price!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Each change stores the whole current text, so typing 5 and then 0 leaves price as
            // "50".
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (model != null) {
                    model.price = charSequence.toString()
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        }.also { myHolder.price!!.tag = it })

    }

    inner class ViewHolder : ParentRecyclerViewHolder {
        internal var price: TextView? = null
        constructor(itemView: View) : super(itemView){
            price=itemView.findViewById(R.id.service4)
        }
    }


}
