/*
 * Lists ProductModel entries, each with a checkbox for its selected flag, its name and a nested
 * grid of its services. onCreateViewHolder inflates the constructor's layout id into the inner
 * ViewHolder. Each bind builds a ServAdapter over the holder's serviceModels list, attaches it to
 * the nested RecyclerView and passes it the product's services. Checkbox clicks go to the base
 * adapter's onItemClickListener with the row position, so the caller decides how selection
 * changes.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.Models.ServiceModel
import com.brareto.cleanappprovider.R

class ProductServicesAdapter (context : Context, data : MutableList<ProductModel>, layoutId :
Int) : ParentRecyclerAdapter<ProductModel>(context, data, layoutId){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext!!).inflate(layoutId,parent,false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val model = data?.get(position)
        // show the model's selection on the checkbox
        myHolder.check!!.isChecked = model?.selected!!
        myHolder.name!!.text = model?.name
        // servAdapter is lateinit and is first set here, so it must not be read before the
        // holder's first bind.
        myHolder.servAdapter = ServAdapter(mcontext, myHolder.serviceModels)
        // one column per service; a grid needs at least one column
        myHolder.services!!.layoutManager = GridLayoutManager(mcontext, maxOf(model?.services?.size!!, 1))
        myHolder.services!!.adapter = myHolder.servAdapter
        myHolder.servAdapter.updateAll(model?.services!!)
        myHolder.check!!.setOnClickListener { onItemClickListener.onItemClick(it,position) }


    }
    inner class ViewHolder : ParentRecyclerViewHolder {
        internal var name : TextView? = null
        internal var services : RecyclerView? = null
        internal var check : CheckBox? = null
        internal lateinit var servAdapter: ServAdapter
        /**
         * This is the list handed to each new ServAdapter, and it lives as long as the holder.
         */
        internal var serviceModels= ArrayList<ServiceModel>()
         constructor(itemView: View) : super(itemView){
        name=itemView.findViewById(R.id.name)
        services=itemView.findViewById(R.id.services)
        check=itemView.findViewById(R.id.check)
    }


    }
}
