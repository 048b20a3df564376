/*
 * Builds a dialog with no window title and sets it all up in the constructor. It inflates
 * dialog_list, writes the heading, and attaches a ListAdapter over the models using the
 * recycler_list row layout. Row taps go straight to the caller's listener.
 */
package com.brareto.cleanappprovider.UI.Views

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.ListAdapter

/**
 * A titled list of names to pick one from; a tapped row is reported to listener with its position
 * in list.
 */
class ListDialog(context: Context, listener: OnItemClickListener, list: ArrayList<ListModel>, title: String) :
    Dialog(context) {
    init {
        // Has to come before setContentView, because the platform refuses window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_list)
        findViewById<TextView>(R.id.title).text = title
        // toMutableList gives the adapter a new list, so later changes to the caller's ArrayList
        // do not reach the dialog.
        val adapter = ListAdapter(context, list.toMutableList(), R.layout.recycler_list)
        adapter.setOnItemClickListener(listener)
        val recycler = findViewById<RecyclerView>(R.id.rv_recycle)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
    }
}
