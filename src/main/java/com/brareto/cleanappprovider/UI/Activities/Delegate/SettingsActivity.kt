/*
 * Settings screen for two settings: the app language, stored locally, and the notification
 * setting, kept on the server. On start it asks the server for the current notification state and
 * sets the toggle from the reply. A user tap on the toggle then sends the new value through the
 * same endpoint. Either language button stores "ar" or "en" and restarts the app at
 * SplashActivity. Both network methods show a progress dialog before enqueuing and hide it in each
 * callback, and both need mSharedPrefManager to hold a user with a non-null id.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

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
    lateinit var lang_lay: RadioGroup
    lateinit var arabic: RadioButton
    lateinit var english: RadioButton
    lateinit var lang: LinearLayout
    lateinit var notification: ToggleButton

    override fun getLayoutResource(): Int =
        R.layout.activity_delegate_setting

    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        notification = findViewById(R.id.notification)
        lang = findViewById(R.id.lang)
        lang_lay = findViewById(R.id.lang_lay)
        english = findViewById(R.id.english)
        arabic = findViewById(R.id.arabic)

        // The menu icon goes back through the normal back handling, while the back icon opens
        // MainActivity afresh; both finish this screen.
        menu!!.setOnClickListener {
            onBackPressed()
            finish()
        }
        back!!.setOnClickListener {
            startActivity(Intent(this@SettingsActivity,
                    MainActivity::class.java))
            finish()
        }

        getNotificationState()

        // Reflects the stored language: any value other than "ar" checks the English button.
        if (mLanguagePrefManager.appLanguage.equals("ar")) {
            arabic!!.isChecked = true
        } else {
            english!!.isChecked = true
        }
        lang!!.setOnClickListener {
            // Only VISIBLE and GONE are toggled; a language list that is INVISIBLE stays as it is.
            if (lang_lay!!.visibility == View.VISIBLE) {
                lang_lay!!.visibility = View.GONE
            } else if (lang_lay!!.visibility == View.GONE) {
                lang_lay!!.visibility = View.VISIBLE
            }
        }

        arabic!!.setOnClickListener {
            mLanguagePrefManager.appLanguage = "ar"
            // Clears every activity in this task before starting SplashActivity, so no screen
            // built with the old language remains on the back stack.
            finishAffinity()
            startActivity(Intent(this@SettingsActivity, SplashActivity::class.java))
        }

        english!!.setOnClickListener {
            mLanguagePrefManager.appLanguage = "en"
            finishAffinity()
            startActivity(Intent(this@SettingsActivity, SplashActivity::class.java))
        }


        // This is a click listener, so setting isChecked from code (as getNotificationState does) never sends
        // a change to the server.
        notification.setOnClickListener {
            // The toggle has already flipped when this runs, so isChecked is the new state the
            // user asked for.
            if (notification.isChecked) {
                switchNotification(1)
            } else {
                switchNotification(0)
            }
        }
    }

    fun switchNotification(Value: Int) {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.switchNotification(mSharedPrefManager.userData.id!!, Value)
        call?.enqueue(object : Callback<SwitchNotification> {
            override fun onResponse(call: Call<SwitchNotification>, response: Response<SwitchNotification>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A reply with value "1" confirms the change and returns to MainActivity; any
                    // other value keeps the user here and undoes the toggle.
                    if (response.body()?.value.equals("1")) {
                        startActivity(Intent(this@SettingsActivity,
                                MainActivity::class.java))
                        finish()


                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        // Undoes the tap. For example, turning the toggle on sends 1, and a
                        // refusing reply sets isChecked to 1 == 0, which is false. An HTTP error
                        // status reaches neither branch, so the toggle keeps the new state.
                        notification.isChecked = Value == 0
                    }
                }
            }

            override fun onFailure(call: Call<SwitchNotification>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                // A network failure restores the previous toggle state the same way.
                notification.isChecked = Value == 0
                t.printStackTrace()
                hideProgressDialog()
            }
        }
        )

    }

    // Loads the current notification state into the toggle
    fun getNotificationState() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        // Uses the same endpoint as switchNotification but with a null value. Only the reply's data
        // is used, to set the toggle.
        val call = service?.switchNotification(mSharedPrefManager.userData.id!!, null)
        call?.enqueue(object : Callback<SwitchNotification> {
            override fun onResponse(call: Call<SwitchNotification>, response: Response<SwitchNotification>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // A data value of 1 means on; any other value, null included, leaves the
                        // toggle off.
                        if (response.body()?.data == 1
                        ) {
                            notification.isChecked = true
                        } else {
                            notification.isChecked = false
                        }


                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }

            // On failure the toggle is left unchanged.
            override fun onFailure(call: Call<SwitchNotification>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        }

        )

    }
}
