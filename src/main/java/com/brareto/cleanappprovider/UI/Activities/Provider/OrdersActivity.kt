/*
 * Shows the provider's orders as swipeable tabs: the layout's tab strip is bound to a pager whose
 * pages come from OrdersTapAdapter. Both header icons leave the screen, one by opening
 * MainActivity and finishing, the other by going back.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.OrdersTapAdapter
import com.google.android.material.tabs.TabLayout

class OrdersActivity : Parent_Activity() {
    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var orders: TabLayout
    lateinit var ordersViewPager: ViewPager
    private lateinit var mAdapter: OrdersTapAdapter


    override fun getLayoutResource(): Int =
        R.layout.activity_provider_orders

    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)


        back.setOnClickListener {


            startActivity(Intent(this, MainActivity::class.java))
            finish()

        }
        title.text = getString(R.string.orders)
        menu.setOnClickListener {

            onBackPressed()
            finish()
        }

        orders = findViewById(R.id.orders)
        ordersViewPager = findViewById(R.id.ordersViewPager)
        // The adapter uses the activity's supportFragmentManager, so the pager's fragments are
        // owned by this activity.
        mAdapter = OrdersTapAdapter(mContext, supportFragmentManager)
        ordersViewPager.adapter = mAdapter
        // Binding after the adapter is set lets the tab strip take its tabs and titles from the
        // adapter's pages.
        orders.setupWithViewPager(ordersViewPager)
    }
}
