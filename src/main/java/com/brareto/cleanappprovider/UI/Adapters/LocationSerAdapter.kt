/*
 * Shows a grid of selectable products, each with a name, a Glide-loaded image, a checkbox and a
 * price field, and writes the user's choices back into the ProductModel objects in data.
 * onCreateViewHolder inflates layoutId into a ViewHolder, and onBindViewHolder fills it from
 * data[position] and installs the click and text handlers. The models hold the selection and
 * price, not the views, so a recycled row shows whatever its current model says.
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

/**
 * The id argument is handed to ParentRecyclerAdapter as is and is not read anywhere in this class.
 */
class LocationSerAdapter(context: Context, data: MutableList<ProductModel>, layoutId: Int, id: Int) :
        ParentRecyclerAdapter<ProductModel>(context, data, layoutId, id) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }


    @Suppress("DEPRECATION")
    var TextView.textColor
        get() = this.currentTextColor
        set(color) = this.setTextColor(color)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
        val viewHolder = holder as LocationSerAdapter.ViewHolder
        val model = data.get(position)
        viewHolder.name!!.text = model?.name
        Glide.with(mcontext).asBitmap().load(model.image).into(viewHolder.image)
        // The checkbox and the price field are restored from model.selected on every bind. The
        // click handlers below change both.
        viewHolder.select.isChecked = model.selected
        viewHolder.price.visibility = if (model.selected) View.VISIBLE else View.GONE

        // This handler reads the checkbox instead of toggling it, so tapping the row outside the
        // checkbox leaves the tick unchanged and only re-applies the visibility and selected flag
        // that match it.
        viewHolder.itemView.setOnClickListener {
            if (viewHolder.select.isChecked) {
                viewHolder.price.visibility = View.VISIBLE
                model.setSelected(true)
            } else {
                viewHolder.price.visibility = View.GONE
                model.setSelected(false)
            }
        }
        // CheckBox toggles itself before calling its click listener, so isChecked is already the
        // new state: a check shows the price field and sets selected, and an uncheck hides it and
        // clears selected.
        viewHolder.select.setOnClickListener {
            if (viewHolder.select.isChecked) {
                viewHolder.price.visibility = View.VISIBLE
                model.setSelected(true)
            } else {
                viewHolder.price.visibility = View.GONE
                model.setSelected(false)
            }

        }
        // Every keystroke stores the field's raw text on the model as a string. No parsing or
        // validation happens here.
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (viewHolder.price.tag as TextWatcher?)?.let { viewHolder.price.removeTextChangedListener(it) }
        // The old watcher is gone and the new one is not yet added, so loading the saved price
        // does not write back into any model.
        viewHolder.price.setText(model.price)
        viewHolder.price.addTextChangedListener(object : TextWatcher {
            // The captured model belongs to this bind's position. For example, typing "12" into an
            // empty field calls setPrice("1") and then setPrice("12").
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               model.setPrice(s.toString())
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
        }.also { viewHolder.price.tag = it })
    }

    /**
     * The four views are looked up once per inflated row and reused on every later bind.
     */
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name = itemView.findViewById<TextView>(R.id.name)
        internal var price = itemView.findViewById<EditText>(R.id.price)
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        internal var select = itemView.findViewById<CheckBox>(R.id.select)
    }
}
