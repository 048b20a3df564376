/*
 * Supplies two pager pages. Position 0 builds a DelegateCurrentFragment titled as current orders,
 * and any other position builds DelegateFinishedOrders titled as previous orders. getCount fixes
 * the pager at two pages.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Fragments.DelegateCurrentFragment
import com.brareto.cleanappprovider.UI.Fragments.DelegateFinishedOrders

class SubscribeDelegateTapAdapter(private val context: Context, fm: FragmentManager):
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return if (position==0){DelegateCurrentFragment()} else {
        DelegateFinishedOrders()}
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position==0){
            context.getString(R.string.the_current_orders)}
        else{
            context.getString(R.string.Previous_orders)
        }
    }

    override fun getCount(): Int {
        return 2    }
}
