/*
 * Shows one section per SubCategoryModel: the category name as a header with a two-column grid of
 * that category's products below it. A nested LocationSerAdapter drives the grid. Each bind builds
 * a fresh inner adapter over the holder's own productModels list, attaches it and then passes
 * model.products through updateAll.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.Models.SubCategoryModel
import com.brareto.cleanappprovider.R

class LocationsAdapter (context: Context, data: MutableList<SubCategoryModel>, layoutId:Int) :
        ParentRecyclerAdapter<SubCategoryModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var cat = itemView.findViewById<TextView>(R.id.cat)
        /**
         * This list belongs to the holder and is handed to each new inner adapter as its backing
         * data, so the same list object is reused on every bind of this holder.
         */
        internal var productModels = ArrayList<ProductModel>()
        internal var services = itemView.findViewById<RecyclerView>(R.id.services)
        /**
         * It is assigned at the start of every bind, and reading it before a first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var productsAdapter: LocationSerAdapter
    }

    @Suppress("DEPRECATION")
    var TextView.textColor
        get() = this.currentTextColor
        set(color) = this.setTextColor(color)
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data.get(position)
        viewHolder.cat!!.text = model?.name

        // Every bind replaces the inner adapter and layout manager. A null category_id or products
        // throws NullPointerException here.
        viewHolder.productsAdapter = LocationSerAdapter(
            mcontext, viewHolder.productModels,
            R.layout.recycler_cars, model.category_id!!
        )
        // A span count of 2 lays the products out in two columns.
        viewHolder.services.layoutManager = GridLayoutManager(mcontext, 2)
        viewHolder.services.adapter = viewHolder.productsAdapter
        viewHolder.productsAdapter.updateAll(model.products!!)
    }
}
