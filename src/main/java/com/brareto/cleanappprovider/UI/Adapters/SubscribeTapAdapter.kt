/*
 * Supplies three pager pages, each built by a factory with the id and type given to the
 * constructor. The private, free and random delegate fragments sit at positions 0, 1 and 2, with
 * matching string titles.
 */
package com.brareto.cleanappprovider.UI.Adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Fragments.FreeFragment
import com.brareto.cleanappprovider.UI.Fragments.PrivateFragment
import com.brareto.cleanappprovider.UI.Fragments.RandomFragment

class SubscribeTapAdapter (private val context: Context,
                         fm: FragmentManager, internal var id:Int, internal var type:String):
    FragmentPagerAdapter(fm) {
    /**
     * Any position other than 0 or 1 falls to the random page, so position 2 and anything past it
     * yield RandomFragment.
     */
    override fun getItem(position: Int): Fragment {
        return  if (position==0){
            PrivateFragment.newInstance(id,type)}
        else if (position==1){
            FreeFragment.newInstance(id,type)}
        else{
            RandomFragment.newInstance(id,type)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position==0){
            context.getString(R.string.private_delegate)
           }
        else if (position==1){
            context.getString(R.string.free_delegate)
        } else{
            context.getString(R.string.random_delegate)
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
