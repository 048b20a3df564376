/*
 * Shows ProductModel items in rows built from a layout chosen by the caller, each with a name, an
 * image loaded by Glide, a checkbox and a price field. The price field is shown only while the
 * product is selected. onBindViewHolder writes the name and image, restores the checkbox from
 * model.selected, then ties the price field to model.price through a TextWatcher. That watcher is
 * kept in the field's tag so a recycled view can drop it on the next bind. Checkbox clicks go to
 * the base adapter's onItemClickListener together with the row position.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide

class AirAdapter (context: Context, data: MutableList<ProductModel>,layoutId:Int) :
    ParentRecyclerAdapter<ProductModel>(context,data, layoutId){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder:LayoutInflater = LayoutInflater.from(mcontext)
        // layoutId comes from the constructor, so that layout must contain the name, price, image
        // and check ids that ViewHolder looks up.
        val view = viewHolder.inflate(layoutId,parent,false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        // Only name is nullable, but onBindViewHolder dereferences it with !!, so a layout without
        // R.id.name throws at bind time rather than here.
        internal var name:TextView?
        internal var price: EditText
        internal var image:ImageView
        internal var check:CheckBox
        init {
            name = itemView.findViewById(R.id.name)
            price = itemView.findViewById(R.id.price)
            image = itemView.findViewById(R.id.image)
            check = itemView.findViewById(R.id.check)



        }
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val model:ProductModel = data.get(position)
        myHolder.name!!.text = model?.name
        // Glide loads model.image as a bitmap straight into this row's ImageView, with the request
        // tied to mcontext.
        Glide.with(mcontext).asBitmap()
            .load(model.image)
            .into(myHolder.image)
        // The checkbox is restored from model.selected, and price visibility follows it; the
        // click listener below only forwards the click with its position and changes neither.
        myHolder.check.isChecked = model.selected
        if (myHolder.check.isChecked){
            myHolder.price.visibility = View.VISIBLE
            model.selected=true
        }else{
            myHolder.price.visibility = View.GONE
            model.selected=false

        }
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (myHolder.price.tag as TextWatcher?)?.let { myHolder.price.removeTextChangedListener(it) }
        // Restoring the saved text happens while no watcher is attached, so it does not echo back
        // into model.price.
        myHolder.price.setText(model.price)
        myHolder.price.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                model.price= s.toString()
            }

            override fun afterTextChanged(s: Editable) {
            }
        }.also { myHolder.price.tag = it })
        // The lambda captures the position given to this bind and forwards it along with the
        // clicked CheckBox.
        myHolder.check.setOnClickListener {
            onItemClickListener.onItemClick(it,position)
        }

    }
}
