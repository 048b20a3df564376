/*
 * Base activity that sets up each screen the same way. onCreate builds the context, preference
 * managers and toaster, and applies the stored app language through CommonUtil.setConfig. It then
 * sets the subclass layout and calls initializeComponents. Subclasses pick an options menu by
 * resource id, and the home button finishes the screen. Permission and activity results with codes
 * 800 and 300 lead to onLocationAnswer.
 */
package com.brareto.cleanappprovider.Base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.brareto.cleanappprovider.Perefereces.LanguagePrefManager
import com.brareto.cleanappprovider.Perefereces.SharedPrefManager
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Views.Toaster
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.DialogUtil

abstract class Parent_Activity : AppCompatActivity() {
    lateinit var mContext: Context
    lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager: LanguagePrefManager
    lateinit var mToaster: Toaster
    lateinit var mActivity: AppCompatActivity
    private var mProgressDialog: ProgressDialog? = null

    var mSavedInstanceState: Bundle? = null

    internal var toolbar: Toolbar? = null
    /**
     * A value of 0 means no menu; onCreateOptionsMenu inflates only a nonzero id.
     */
    private var menuId: Int =0

    protected abstract fun getLayoutResource(): Int

    protected abstract fun initializeComponents()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        mSharedPrefManager = SharedPrefManager(mContext)
        mLanguagePrefManager = LanguagePrefManager(mContext)
        // Runs before setContentView, so any configuration it sets is in place when the layout
        // inflates.
        CommonUtil.setConfig(mLanguagePrefManager.appLanguage, mContext)
        mToaster = Toaster(mContext)

        setContentView(getLayoutResource())

        mSavedInstanceState = savedInstanceState

        // Runs last, so subclasses can rely on every field assigned above.
        initializeComponents()
    }

    fun createOptionsMenu(@MenuRes menuId: Int) {
        Log.e("test","test")
        this.menuId=menuId
        // Makes the framework call onCreateOptionsMenu again, which applies the new menuId.
        invalidateOptionsMenu()

    }

    fun removeOptionsMenu(){
        this.menuId=0
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        if (menuId!=0)
        {
            menuInflater.inflate(menuId, menu)

        }
        // Returning true keeps the menu displayed even when menuId is 0 and nothing was inflated.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        // The same enter and exit animation pair is requested in onStop and onResume.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left)

    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left)

    }


    /**
     * Screens that ask for the location permission with request code 800, or open the location
     * settings with request code 300, read the location again here once the user answers.
     */
    open fun onLocationAnswer() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a request whose results are all granted calls onLocationAnswer. An empty
        // grantResults, which Android delivers when the request is interrupted, or any single
        // denial does nothing.
        if (requestCode == 800 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) onLocationAnswer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including RESULT_CANCELED, triggers the callback for request code 300.
        if (requestCode == 300) onLocationAnswer()
    }

    fun showProgressDialog(message: String) {
        // Each call overwrites mProgressDialog, so hideProgressDialog reaches only the dialog from
        // the latest call.
        mProgressDialog = DialogUtil.showProgressDialog(this, message, false)
    }

    fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

}
