/*
 * Shows the delegate's orders as swipeable tabs. A ViewPager is paged by
 * SubscribeDelegateTapAdapter using the activity's supportFragmentManager, and the TabLayout is
 * linked to that pager. The back arrow returns to MainActivity.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.SubscribeDelegateTapAdapter
import com.google.android.material.tabs.TabLayout

class OrdersActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var menu: ImageView
    lateinit var orders: TabLayout
    lateinit var ordersViewPager: ViewPager
    private var mAdapter: SubscribeDelegateTapAdapter? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_delegate_orders
    }

    override fun initializeComponents() {
        menu = findViewById<ImageView>(R.id.menu)
        title = findViewById<TextView>(R.id.title)
        back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            startActivity(Intent(this@OrdersActivity, MainActivity::class.java))
            finish()
        }
        title.text=getString(R.string.orders)
        // The menu icon does not open a menu here: it behaves as back and then finishes.
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        orders = findViewById<TabLayout>(R.id.orders)
        ordersViewPager = findViewById(R.id.ordersViewPager)
        mAdapter = SubscribeDelegateTapAdapter(mContext, supportFragmentManager)
        ordersViewPager.setAdapter(mAdapter)
        // setupWithViewPager builds the tabs from the adapter's pages, so the adapter has to be
        // set first.
        orders.setupWithViewPager(ordersViewPager)
    }

}
