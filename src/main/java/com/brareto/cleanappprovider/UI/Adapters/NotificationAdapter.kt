/*
 * Shows NotificationModel entries as swipeable rows whose text is the model's content.
 * onCreateViewHolder inflates the layout id given to the constructor into the inner ViewHolder,
 * which looks up the row's views once. onBindViewHolder then fills those views for a position.
 * Taps on either the row body or its delete view go to the base adapter's onItemClickListener with
 * that position, and the caller tells them apart by the clicked view.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Base.ParentRecyclerViewHolder
import com.brareto.cleanappprovider.Models.NotificationModel
import com.brareto.cleanappprovider.R
import com.daimajia.swipe.SwipeLayout

class NotificationAdapter
    (context: Context, data: MutableList<NotificationModel>, layoutId: Int) : ParentRecyclerAdapter<NotificationModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext!!).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ViewHolder
        val notificationModel = data[position]
        myHolder.title!!.text = notificationModel.content
        // The view with id bottom_wraper inside the swipe layout is set as the panel that appears
        // when the row is dragged from its right edge.
        myHolder.swipe!!.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipe!!.findViewById(R.id.bottom_wraper))
        // Every SwipeListener callback is empty, so swiping does nothing beyond showing the panel.
        myHolder.swipe!!.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {}
            override fun onOpen(layout: SwipeLayout) {}
            override fun onStartClose(layout: SwipeLayout) {}
            override fun onClose(layout: SwipeLayout) {}
            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
        })
        myHolder.delete!!.setOnClickListener { onItemClickListener.onItemClick(it, position) }
        myHolder.lay!!.setOnClickListener { onItemClickListener.onItemClick(it, position) }
    }

    inner class ViewHolder : ParentRecyclerViewHolder {
        internal var title: TextView? = null
        internal var swipe: SwipeLayout? = null
        internal var delete: TextView? = null
        internal var lay: LinearLayout? = null

        /**
         * Views are looked up once per holder rather than on every bind. A field stays null if the
         * inflated layout lacks that id, and the !! in onBindViewHolder then throws.
         */
        constructor(itemView: View) : super(itemView){
            title=itemView.findViewById(R.id.title)
            swipe=itemView.findViewById(R.id.swipe)
            delete=itemView.findViewById(R.id.delete)
            lay=itemView.findViewById(R.id.lay)
        }
    }
}
