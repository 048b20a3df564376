/*
 * Lists the lines of an invoice, showing product, services, count and price with a currency label,
 * in a layout chosen by the caller. Rows alternate between two background drawables by position,
 * and no click handling is set.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ItemInvoiceModel
import com.brareto.cleanappprovider.R

class   InvoiceAdapter (context: Context, data: MutableList<ItemInvoiceModel> , layout: Int ) : ParentRecyclerAdapter<ItemInvoiceModel>(context, data,layout) {
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(layoutId, p0, false)
        return ViewHolder(viewHolder)

    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val playsModel: ItemInvoiceModel = data!!.get(position)!!
        viewHolder.item!!.setText(playsModel.product)
        // services must be non-null, or binding throws.
        viewHolder.service!!.setText(playsModel.services!!)
        viewHolder.quentity!!.setText(playsModel.count)
        // The price string gets a space and the R.string.rs text appended, so a price of "50"
        // shows as 50 followed by that label.
        viewHolder.price!!.setText(playsModel.price+" "+mcontext.getString(R.string.rs))
        // Alternate row backgrounds
        if (position % 2 == 1) { viewHolder.lay!!.background= mcontext.getDrawable(R.drawable.white_shape)}
        else{viewHolder.lay!!.background= mcontext.getDrawable(R.drawable.off_white)}


    }
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        internal var item: TextView
        internal var service: TextView
        internal var quentity: TextView
        internal var price: TextView
        internal var lay: LinearLayout
        init {
            item = itemView.findViewById(R.id.item)
            service = itemView.findViewById(R.id.service)
            // The field named quentity is bound to R.id.quantity.
            quentity = itemView.findViewById(R.id.quantity)
            price = itemView.findViewById(R.id.price)
            lay = itemView.findViewById(R.id.lay)

        }}
}
