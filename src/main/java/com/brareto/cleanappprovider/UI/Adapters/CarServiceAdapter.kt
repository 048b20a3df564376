/*
 * Shows LocationServiceModel items with a name, an image loaded by Glide, an editable price, and
 * edit and delete buttons. Each bind writes the model into the reused row and attaches a
 * TextWatcher that copies the typed price into model.price. The watcher is stored in the field's
 * tag so it can be removed on the next bind. Both buttons report to the same onItemClickListener
 * with the row position, so the receiver can tell edit from delete only by the view it is passed.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.LocationServiceModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide

class CarServiceAdapter (context: Context, data: MutableList<LocationServiceModel>, layoutId:Int) :
    ParentRecyclerAdapter<LocationServiceModel>(context,data, layoutId){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder:LayoutInflater = LayoutInflater.from(mcontext)
        // The layout given as layoutId must provide the name, price, image, edit and delete ids,
        // because ViewHolder looks each of them up.
        val view = viewHolder.inflate(layoutId,parent,false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name:TextView?
        internal var price:EditText
        internal var image:ImageView
        internal var edit:Button
        internal var delete:Button
        init {
            name = itemView.findViewById(R.id.name)
            price = itemView.findViewById(R.id.price)
            image = itemView.findViewById(R.id.image)
            edit = itemView.findViewById(R.id.edit)
            delete = itemView.findViewById(R.id.delete)



        }
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val model:LocationServiceModel = data.get(position)
        // name is declared nullable in ViewHolder, so this !! throws if the inflated layout has no
        // R.id.name view.
        myHolder.name!!.text = model?.name
        Glide.with(mcontext).asBitmap()
            .load(model.image)
            .into(myHolder.image)
        // The field is filled from model.price before the watcher below is added, so this initial
        // fill is not routed through that watcher.
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (myHolder.price.tag as TextWatcher?)?.let { myHolder.price.removeTextChangedListener(it) }
        myHolder.price.setText(model.price)
        myHolder.price.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // Each change stores the whole current text, so clearing the field leaves an empty
                // string in model.price, not null.
                model.price= s.toString()
            }

            override fun afterTextChanged(s: Editable) {
            }
        }.also { myHolder.price.tag = it })
        // The lambda uses the position from this bind, and the clicked Button is passed as the
        // view.
        myHolder.edit.setOnClickListener {
            onItemClickListener.onItemClick(it,position)

        }
        myHolder.delete.setOnClickListener {
            onItemClickListener.onItemClick(it,position)
        }

    }
}
