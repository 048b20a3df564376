/*
 * Binds a list of clothes services to rows that show a service name and an editable price,
 * inflated from a fixed row layout. Typed prices are written straight back into the bound
 * ClothesServiceModel entries, so edited values live in the adapter's data list rather than in the
 * views. Each row's price field keeps its current TextWatcher in its tag. Every bind removes that
 * watcher before setting new text, so a recycled row never writes one entry's price into another.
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
import com.brareto.cleanappprovider.Models.ClothesServiceModel
import com.brareto.cleanappprovider.R

/**
 * It takes no layout argument and calls the two-argument base constructor, unlike the other
 * adapters here.
 */
class ClothesServicesAdapter(context: Context , data: MutableList<ClothesServiceModel> ) : ParentRecyclerAdapter<ClothesServiceModel>(context, data) {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(R.layout.recycler_clothes_services,p0,false)
        return ViewHolder(viewHolder)

    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val playsModel: ClothesServiceModel? = data!!.get(position)
        viewHolder.name!!.setText(playsModel?.service_name)
        // The entry must be non-null here; a null entry throws before the watcher is attached.
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (viewHolder.price.tag as TextWatcher?)?.let { viewHolder.price.removeTextChangedListener(it) }
        // The text is set before the new watcher is added, so this programmatic change does not
        // fire it. The old watcher is already removed, so the previous entry keeps its price.
        viewHolder.price.setText(playsModel!!.price)

        // Keep the model's price in sync with what the user types
        viewHolder.price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke replaces the whole price string of the entry captured at bind
                // time.
                playsModel.price = s.toString()
            }

        }.also { viewHolder.price.tag = it })





    }
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        internal var name: TextView
        internal var price: EditText
        init {
            name = itemView.findViewById(R.id.service)
            price = itemView.findViewById(R.id.price)

        }}
}
