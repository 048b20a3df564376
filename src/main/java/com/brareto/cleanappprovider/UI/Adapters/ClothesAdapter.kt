/*
 * Binds each ClothesServicesModel to a row with its name, a Glide-loaded image, a horizontal
 * nested list of its services_price entries, and edit and delete buttons. Every bind builds a
 * fresh ClothesServicesAdapter over the holder's own list and a new horizontal
 * LinearLayoutManager, then fills that adapter from the model. Edit and delete taps both go to the
 * same onItemClickListener with the tapped button and the row position, so the listener tells them
 * apart by the view it receives.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ClothesServiceModel
import com.brareto.cleanappprovider.Models.ClothesServicesModel
import com.brareto.cleanappprovider.R
import com.bumptech.glide.Glide
import com.google.gson.Gson

class ClothesAdapter (context: Context, data: MutableList<ClothesServicesModel>, layoutId: Int) : ParentRecyclerAdapter<ClothesServicesModel>(context, data, layoutId) {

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
        holder.name!!.setText(categoryModel?.name)
        Glide.with(mcontext).asBitmap().load(categoryModel?.image)
                .into(holder.image)
        holder.clothesServicesAdapter=ClothesServicesAdapter(mcontext,holder.clothesServiceModel)
        holder.services.layoutManager= LinearLayoutManager(mcontext,LinearLayoutManager.HORIZONTAL,false)
        holder.services.adapter=holder.clothesServicesAdapter
        // Both non-null assertions throw if the model or its services_price is null, so every item
        // must carry a services list.
        holder.clothesServicesAdapter.updateAll(categoryModel!!.services_price!!)
        // Serializes the nested adapter's data with Gson and logs it at error level under the tag
        // services.
        Log.e("services",Gson().toJson(holder.clothesServicesAdapter.data))
        holder.edit.setOnClickListener {
            onItemClickListener.onItemClick(it,position)
        }
        holder.delete.setOnClickListener {
            onItemClickListener.onItemClick(it,position)
        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView? = null
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        /**
         * Assigned at the start of every bind before it is read, so onBindViewHolder never reads
         * it uninitialized.
         */
        internal lateinit var clothesServicesAdapter : ClothesServicesAdapter
        internal var clothesServiceModel = ArrayList<ClothesServiceModel>()
        internal var services = itemView.findViewById<RecyclerView>(R.id.services)
        internal var edit = itemView.findViewById<Button>(R.id.edit)
        internal var delete = itemView.findViewById<Button>(R.id.delete)

        init {
            name = itemView.findViewById(R.id.name)
        }
    }
}
