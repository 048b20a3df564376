/*
 * Gives subclass fragments one shared setup. onCreateView inflates the layout the subclass names,
 * builds both preference managers from the hosting activity and keeps the saved state. It then
 * passes the inflated view to initializeComponents. Subclasses show and hide one progress dialog
 * through the helper pair.
 */
package com.brareto.cleanappprovider.Base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brareto.cleanappprovider.Perefereces.LanguagePrefManager
import com.brareto.cleanappprovider.Perefereces.SharedPrefManager
import com.brareto.cleanappprovider.Uitls.DialogUtil

abstract class BaseFragment : Fragment() {

    protected var mContext: Context? = null
    private var mProgressDialog: ProgressDialog? = null
    lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager: LanguagePrefManager

    var mSavedInstanceState: Bundle? = null

    protected abstract fun getLayoutResource(): Int

    protected abstract fun initializeComponents(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutResource(), container, false)
        mContext = activity
        // The fragment must be attached when this runs, because mContext comes from activity; the
        // managers stay unset until onCreateView runs.
        mSharedPrefManager = SharedPrefManager(mContext!!)
        mLanguagePrefManager= LanguagePrefManager(mContext)
        mSavedInstanceState = savedInstanceState

        // Called last, so subclasses can use mContext, both managers and mSavedInstanceState here.
        initializeComponents(view)

        return view
    }

    protected fun showProgressDialog(message: String) {
        mProgressDialog = DialogUtil.showProgressDialog(activity!!, message, false)
    }

    protected fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
