/*
 * Provider settings screen that lets the user turn notifications on or off and switch the app
 * language. On start it binds the views, asks the server for the current notification state and
 * checks the radio button that matches the saved language. Toggling notifications sends the new
 * state through the same endpoint. Picking a language stores it and restarts the app from the
 * splash screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.ToggleButton

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.SwitchNotification
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsActivity : Parent_Activity() {
    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var notification: ToggleButton
    lateinit var lang: LinearLayout
    lateinit var lang_lay: RadioGroup
    lateinit var english: RadioButton
    lateinit var arabic: RadioButton

    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_settings
    }

    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        notification = findViewById(R.id.notification)
        lang = findViewById(R.id.lang)
        lang_lay = findViewById(R.id.lang_lay)
        english = findViewById(R.id.english)
        arabic = findViewById(R.id.arabic)
        // The menu icon runs the normal back handling and then finishes, while the back icon opens
        // MainActivity directly before finishing.
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        getNotificationState()
        // Only "ar" checks the Arabic button, and any other stored value checks the English one.
        if (mLanguagePrefManager.appLanguage.equals("ar")) {
            arabic.isChecked = true
        } else {
            english.isChecked = true
        }
        lang.setOnClickListener {
            // Only VISIBLE and GONE are toggled, so a group left INVISIBLE would stay hidden.
            if (lang_lay.visibility == View.VISIBLE) {
                lang_lay.visibility = View.GONE
            } else if (lang_lay.visibility == View.GONE) {
                lang_lay.visibility = View.VISIBLE
            }
        }
        arabic.setOnClickListener() {
            mLanguagePrefManager.appLanguage = "ar"
            // Clears every activity in the task and then starts SplashActivity, so the app starts
            // over after the new language is stored.
            finishAffinity()
            startActivity(Intent(this, SplashActivity::class.java))
        }
        english.setOnClickListener() {
            mLanguagePrefManager.appLanguage = "en"
            finishAffinity()
            startActivity(Intent(this, SplashActivity::class.java))
        }
        notification.setOnClickListener {
            // A ToggleButton flips its checked state before the click listener runs, so isChecked
            // already holds the new value: checked sends 1 and unchecked sends 0.
            if (notification.isChecked) {
                switchNotification(1)
            } else {
                switchNotification(0)

            }
        }
    }

    /**
     * Sends sw (1 for on, 0 for off) for the stored user's id and shows a progress dialog until
     * the callback runs; the id is force-unwrapped, so a missing id throws.
     */
    fun switchNotification(sw: Int) {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<SwitchNotification>? = Client.getClient()
            ?.create(Service::class.java)?.switchNotification(mSharedPrefManager.userData.id!!, sw)
        call?.enqueue(object : Callback<SwitchNotification> {
            override fun onFailure(call: Call<SwitchNotification>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                // Undoes the flip the click already made: for sw = 1 the toggle goes back to
                // unchecked, and for sw = 0 it goes back to checked.
                notification.isChecked = sw == 0
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<SwitchNotification>,
                response: Response<SwitchNotification>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {

                    // A value of "1" means the change was accepted and the screen returns to
                    // MainActivity; any other value shows the server message and reverts the
                    // toggle as a failure does.
                    if (response.body()?.value.equals("1")) {
                        startActivity(Intent(this@SettingsActivity, MainActivity::class.java))
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        notification.isChecked = sw == 0
                    }
                }
            }

        })
    }

    // Reads the current notification setting and reflects it on the toggle
    fun getNotificationState() {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<SwitchNotification>? = Client.getClient()
            ?.create(Service::class.java)?.switchNotification(mSharedPrefManager.userData.id!!, null)
        call?.enqueue(object : Callback<SwitchNotification> {
            override fun onFailure(call: Call<SwitchNotification>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<SwitchNotification>,
                response: Response<SwitchNotification>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {

                    if (response.body()?.value.equals("1")) {
                        // A data value of 1 checks the toggle, and any other value, including
                        // null, unchecks it.
                        if (response.body()?.data == 1){
                            notification.isChecked = true
                        }
                        else{
                            notification.isChecked = false

                        }
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }

        })
    }
}
