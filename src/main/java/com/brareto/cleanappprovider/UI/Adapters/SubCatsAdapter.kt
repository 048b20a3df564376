/*
 * Shows SubCategoryModel items as rows with a name, an image loaded through Glide and a check box.
 * Only the row whose position equals selected is checked. A click on the check box goes to the
 * item click listener with the row's position. Changing which row is checked is left to code that
 * updates selected and rebinds the rows.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.SubCategoryModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide

class SubCatsAdapter  (context: Context, data: MutableList<SubCategoryModel>, layoutId: Int) :
      ParentRecyclerAdapter<SubCategoryModel>(context, data, layoutId){
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId,viewGroup,false)
        return ViewHolder(view)
    }
    @set:SuppressLint("ResourceAsColor")
    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)
     /**
      * Position of the checked row; it starts at 0, so the first row shows checked until it is
      * changed.
      */
     var selected:Int = 0
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
         val viewHolder = holder as ViewHolder
         val model = data[position]
        viewHolder.name!!.text = model.name
        // asBitmap decodes the loaded image into a bitmap before it is set on the row's image
        // view.
        Glide.with(mcontext)
             .asBitmap().load(model.image)
             .into(viewHolder.image)
        viewHolder.selected.isChecked = selected == position
        // The tag holds the adapter's selected position at bind time, not this row's own position.
        viewHolder.selected.tag=selected
        viewHolder.selected.setOnClickListener {
             onItemClickListener.onItemClick(it,position)
        }

    }
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        internal var name = itemView.findViewById<TextView>(R.id.name)
        internal var sub_lay = itemView.findViewById<LinearLayout>(R.id.sub_lay)
        internal var selected = itemView.findViewById<CheckBox>(R.id.selected)

    }
}
