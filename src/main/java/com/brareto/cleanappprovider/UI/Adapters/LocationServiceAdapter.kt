/*
 * Lists location services, each with a name, an image, an editable price and edit and delete
 * buttons. Typing in the price field writes straight into the bound LocationServiceModel. Both
 * buttons pass the tapped view and the row position to the base class's onItemClickListener, so
 * the receiver tells edit from delete by the view it gets.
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

class LocationServiceAdapter(context: Context, data: MutableList<LocationServiceModel>, layoutId:Int) :
        ParentRecyclerAdapter<LocationServiceModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    @Suppress("DEPRECATION")
    var TextView.textColor
        get() = this.currentTextColor
        set(color) = this.setTextColor(color)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        val viewHolder = holder as LocationServiceAdapter.ViewHolder
        val model = data[position]
        viewHolder.name!!.text = model?.name
        Glide.with(mcontext).asBitmap().load(model.image).into(viewHolder.image)
        // The saved price is written before this bind attaches its watcher, so the watcher added
        // below is not triggered by this setText.
        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (viewHolder.price.tag as TextWatcher?)?.let { viewHolder.price.removeTextChangedListener(it) }
        viewHolder.price.setText(model.price)
        viewHolder.price.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each change replaces model.price with the field's whole current text, not just
                // the typed characters.
                model.setPrice(s.toString())
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        }.also { viewHolder.price.tag = it })

        // The position reported is the one this row was bound with, captured when the listener was
        // set.
        viewHolder.edit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onItemClickListener.onItemClick(v!!,position)
            }

        })

        // This fires the same callback as edit, and only the view passed, which is the delete
        // button, distinguishes the two.
        viewHolder.delete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onItemClickListener.onItemClick(v!!,position)
            }

        })
    }

    /**
     * The views are looked up once per inflated row and reused by every bind of this holder.
     */
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name = itemView.findViewById<TextView>(R.id.name)
        internal var price = itemView.findViewById<EditText>(R.id.price)
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        internal var edit = itemView.findViewById<Button>(R.id.edit)
        internal var delete = itemView.findViewById<Button>(R.id.delete)
    }
}
