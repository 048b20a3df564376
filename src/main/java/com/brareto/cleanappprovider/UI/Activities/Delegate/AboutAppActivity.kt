/*
 * Fetches the app's about text from the server and shows it on this screen. Setup binds the header
 * views, wires the menu and back icons, and then calls About with the current app language. The
 * Retrofit request runs asynchronously. A progress dialog is shown before the request and hidden
 * in both callbacks. The text view is filled only when the HTTP call succeeds and the body's value
 * is "1".
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutAppActivity : Parent_Activity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_about_app_delegate
    }

    lateinit var about: TextView
    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var title: TextView

    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
        // The menu icon just leaves this screen, while the back icon below opens MainActivity
        // before finishing this one.
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        title = findViewById(R.id.title)
        title.setText(getString(R.string.about_app))
        about = findViewById(R.id.about)
        // About must run after the about view is bound, because its success callback writes into
        // that view.
        About()


    }

    fun About() {
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.getClient()?.create(Service::class.java)
                ?.About(mLanguagePrefManager.getAppLanguage())
        call?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
           CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {
                        about.setText(response.body()?.data)

                    } else {
                        // A successful HTTP reply with any other value shows the server's msg as a
                        // toast, and a non-successful HTTP reply shows nothing.
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }

            }


        })

    }
}
