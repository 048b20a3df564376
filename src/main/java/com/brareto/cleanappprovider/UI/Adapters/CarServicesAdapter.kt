/*
 * Shows ListModel items as checkable rows, each with a name and a price field that is visible only
 * while the row is checked. The checked state is kept in model.checked as 1 or 0 and the typed
 * price in model.price, so both are read back on every bind after a view is recycled. A click on
 * the checkbox and a click anywhere on the row run the same logic: it reads the checkbox, shows or
 * hides the price field, focuses the field when it is shown, and records the state. The price
 * field's TextWatcher is kept in its tag so the next bind can detach it.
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
import android.widget.TextView

import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.R

class CarServicesAdapter (context: Context, data: MutableList<ListModel>, layoutId:Int) :
    ParentRecyclerAdapter<ListModel>(context,data, layoutId){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder:LayoutInflater = LayoutInflater.from(mcontext)
        val view = viewHolder.inflate(layoutId,parent,false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name:TextView?
        internal var price: EditText
        internal var check:CheckBox

        init {
            name = itemView.findViewById(R.id.name)
            price = itemView.findViewById(R.id.price)
            check = itemView.findViewById(R.id.check)



        }
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val model:ListModel = data.get(position)
        myHolder.name!!.text = model?.name
        // The checkbox and the price field are restored from model.checked on every bind.
        myHolder.check.isChecked = model.checked == 1
        // Only 1 counts as checked; for example, checked = 2 leaves the box clear and hides the
        // price.
        myHolder.price.visibility = if (model.checked == 1) View.VISIBLE else View.GONE
        // CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state when it is read here.
        myHolder.check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (myHolder.check.isChecked){
                    myHolder.price.visibility = View.VISIBLE
                    myHolder.price.requestFocus()
                    model.checked = 1
                }else{
                    myHolder.price.visibility = View.GONE
                    model.checked = 0
                }
            }

        })
        // A click on the row body does not toggle the checkbox. It only applies the checkbox's
        // current state to the price field and the model again.
        myHolder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (myHolder.check.isChecked){
                    myHolder.price.visibility = View.VISIBLE
                    myHolder.price.requestFocus()
                    model.checked = 1
                }else{
                    myHolder.price.visibility = View.GONE
                    model.checked = 0
                }
            }

        })

        // The watcher left by this view's previous bind is removed, so typing reaches only this row's model.
        (myHolder.price.tag as TextWatcher?)?.let { myHolder.price.removeTextChangedListener(it) }
        // The saved price is restored even while the field is hidden, and unchecking keeps it,
        // since unchecking changes only visibility and model.checked.
        myHolder.price.setText(model.price)
        myHolder.price.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                if (model != null) {
                    model.price = s.toString()
                }
            }

            override fun afterTextChanged(s: Editable){
            }
        }.also { myHolder.price.tag = it })


    }
}
