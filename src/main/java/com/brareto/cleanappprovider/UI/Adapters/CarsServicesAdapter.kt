/*
 * Binds each CarServiceModel to a row by writing its service text into the name view and its price
 * into the price view, with views inflated from the given layout and looked up once per
 * ViewHolder.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.CarServiceModel
import com.brareto.cleanappprovider.R

class CarsServicesAdapter (context: Context, data: MutableList<CarServiceModel>, layoutId: Int) : ParentRecyclerAdapter<CarServiceModel>(context, data, layoutId) {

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
        // The non-null assertion throws if the inflated layout has no view with id name, because
        // findViewById then leaves name null.
        holder.name!!.setText(categoryModel?.service)
        holder.price.setText(categoryModel?.price)

    }

    /**
     * Views are looked up once when the row is inflated, so each bind only sets text on them.
     */
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView? = null
        internal var price = itemView.findViewById<TextView>(R.id.price)
        internal var check = itemView.findViewById<CheckBox>(R.id.check)

        init {
            name = itemView.findViewById(R.id.name)
        }
    }
}
