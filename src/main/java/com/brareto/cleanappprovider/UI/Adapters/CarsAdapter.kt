/*
 * Binds a list of ProductModel rows, each showing a name, a Glide-loaded image, a selection
 * checkbox and an editable price field. The checkbox and the row both set the price field's
 * visibility and the model's selected flag. A text watcher copies every edit of the price back
 * into the bound model. Each EditText keeps its current watcher in its tag, so a recycled view
 * drops the previous row's watcher before it is filled with new data.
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

class CarsAdapter(context: Context, data: MutableList<ProductModel>, layoutId: Int) : ParentRecyclerAdapter<ProductModel>(context, data, layoutId) {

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
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        holder as ViewHolder
        val categoryModel = data[position]
        holder.name!!.setText(categoryModel?.name)
        Glide.with(mcontext).asBitmap().load(categoryModel?.image)
                .into(holder.image)
        // The price field is only shown while the item is selected
        holder.select.isChecked = categoryModel?.selected == true
        holder.price.visibility = if (categoryModel?.selected == true) View.VISIBLE else View.GONE
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (holder.price.tag as TextWatcher?)?.let { holder.price.removeTextChangedListener(it) }
        // Setting the text after the old watcher is gone keeps it from writing this row's price
        // into the previous row's model; the new watcher is attached only afterwards.
        holder.price.setText(categoryModel?.price)
        holder.price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Each keystroke overwrites the bound model's price with the whole field text, so the
            // models in data hold what was typed.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                categoryModel?.price=charSequence.toString()
            }

        }.also { holder.price.tag = it })

        // A CheckBox flips its own checked state before onClick runs, so isChecked already holds
        // the new value here; requesting focus lets typing start at once.
        holder.select.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (holder.select.isChecked){
                    holder.price.visibility = View.VISIBLE
                    holder.price.requestFocus()
                    categoryModel?.setSelected(true)
                }else{
                    holder.price.visibility = View.GONE
                    categoryModel?.setSelected(false)
                }
            }

        })
        // Tapping elsewhere on the row leaves the checkbox unchanged and only reapplies its
        // current state to the price field and the model.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (holder.select.isChecked){
                    holder.price.visibility = View.VISIBLE
                    holder.price.requestFocus()
                    categoryModel?.setSelected(true)
                }else{
                    holder.price.visibility = View.GONE
                    categoryModel?.setSelected(false)
                }
            }

        })


    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView? = null
        internal var price = itemView.findViewById<EditText>(R.id.price)
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        internal var select = itemView.findViewById<CheckBox>(R.id.select)

        init {
            name = itemView.findViewById(R.id.name)
        }
    }
}
