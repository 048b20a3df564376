/*
 * Fetches the app's about text and shows it on this screen. initializeComponents binds the toolbar
 * icons, sets the title and then calls About. About sends the saved app language through the
 * shared Retrofit client and writes the returned text into the about view. A progress dialog stays
 * up from the request until one of the callbacks runs.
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

class AboutAppActivity : Parent_Activity() {
    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var title : TextView
    lateinit var about: TextView
    override fun getLayoutResource(): Int {
        return R.layout.activity_about_app_provider
    }

    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
        // The menu icon works as a back action here: it runs the normal back handling and then
        // closes this screen.
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        // The back icon opens MainActivity directly instead of returning to the previous screen,
        // then finishes this one.
        back.setOnClickListener {
            startActivity(Intent(this@AboutAppActivity,MainActivity::class.java))
            finish()
        }
        title = findViewById(R.id.title)
        title.setText(getString(R.string.about_app))
        about = findViewById(R.id.about)
        // Runs only after the about view is bound, because the response callback writes into it.
        About()

    }



    fun About() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.About(mLanguagePrefManager.appLanguage)
            ?.enqueue(object : Callback<AboutAppResponse> {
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

                    // A body value of "1" means success and fills the about view; any other value
                    // shows the server's msg as a toast. A non-success HTTP code only closes the
                    // dialog.
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            about.text = response.body()?.data
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }


            })
    }


}
