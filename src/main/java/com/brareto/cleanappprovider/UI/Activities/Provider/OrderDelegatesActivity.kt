/*
 * Shows a tabbed pager for choosing a delegate. SubscribeTapAdapter builds the pages from the
 * order id and type passed in the intent, and the tab strip is linked to the pager. The back arrow
 * opens MainActivity instead of returning to the previous screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.SubscribeTapAdapter
import com.google.android.material.tabs.TabLayout

class OrderDelegatesActivity :Parent_Activity() {
    var type:String=""
    var id:Int=0
    private lateinit var mAdapter: SubscribeTapAdapter
   lateinit var delegates: TabLayout
   lateinit var ordersViewPager: ViewPager
    lateinit var title: TextView
    lateinit var back: ImageView

    override fun initializeComponents() {
        // The "order" extra is stored in id, defaulting to 0, and passed to the adapter.
        id = intent!!.getIntExtra("order",0)
        type = intent!!.getStringExtra("type")
        delegates =findViewById(R.id.delegates)
        ordersViewPager =findViewById(R.id.ordersViewPager)
        mAdapter = SubscribeTapAdapter(mContext!!,supportFragmentManager,id,type)
        ordersViewPager.adapter = mAdapter
        // Builds one tab per adapter page, using the adapter's page titles, and keeps the tabs and
        // pager selection in sync.
        delegates.setupWithViewPager(ordersViewPager)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        // Starts a new MainActivity and finishes this one.
        back.setOnClickListener {
            startActivity(Intent(this@OrderDelegatesActivity, MainActivity::class.java))
            finish()
        }
        title.text = getString(R.string.choose_delegate)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_delegates
    }
}
