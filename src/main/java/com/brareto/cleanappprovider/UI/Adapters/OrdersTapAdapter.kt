/*
 * Supplies three order tabs to a pager: position 0 gives the current orders, 1 those waiting for
 * delivery, and any other position the previous orders. getItem builds a new fragment for a
 * position and getPageTitle reads the matching string resource, so the two must keep the same
 * order. getCount fixes the tab count at three.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Fragments.CurrentFragment
import com.brareto.cleanappprovider.UI.Fragments.PreviousFragment
import com.brareto.cleanappprovider.UI.Fragments.WaitingFragment

class OrdersTapAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            CurrentFragment()
        } else if (position == 1) {
            WaitingFragment()
        } else PreviousFragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position==0) context.getString(R.string.the_current_orders) else if (position==1) context.getString(R.string.Waiting_for_delivery) else context.getString(R.string.Previous_orders)
    }

    override fun getCount(): Int {
        return 3
    }

}
