/*
 * Terms and conditions screen that reuses the about-app layout, sets its title to the terms string
 * and fills its body with text fetched from the server. The request runs once from
 * initializeComponents, in the app's current language. A progress dialog covers the request, and
 * both the failure and the response callbacks dismiss it.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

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

class TermsActivity : Parent_Activity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_about_app_provider

    }

    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var about: TextView
    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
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
        title = findViewById(R.id.title)
        title.setText(getString(R.string.terms_conditions))
        about = findViewById(R.id.about)
        About()
    }

    /**
     * Requests the terms for the stored language code and writes the returned text into the about
     * view.
     */
    fun About() {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<AboutAppResponse>? =
            Client.getClient()?.create(Service::class.java)?.Terms(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<AboutAppResponse>,
                response: Response<AboutAppResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" marks success and data holds the text; any other value shows
                    // the server's msg as a toast, and a non-2xx response only closes the dialog.
                    if (response.body()?.value.equals("1")) {
                        about.setText(response.body()?.data)
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }
        })
    }
}
