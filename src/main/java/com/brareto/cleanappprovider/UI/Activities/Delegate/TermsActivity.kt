/*
 * Shows the terms and conditions text fetched from the server. initializeComponents wires the two
 * header icons, sets the title and then calls About. About enqueues the Terms request with the
 * stored app language and writes the returned data into the about view when the reply's value is
 * "1". Any other value shows the server's msg as a toast.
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

class TermsActivity : Parent_Activity() {
    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var about: TextView
    override fun initializeComponents() {
        menu =findViewById(R.id.menu)
        back =findViewById(R.id.back)
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        // The back icon opens a new MainActivity rather than returning to the previous screen.
        back.setOnClickListener {
            startActivity(Intent(this@TermsActivity,
                    MainActivity::class.java))
            finish()
        }
        title = findViewById(R.id.title)
        title!!.setText(getString(R.string.terms_conditions))
        // about must be assigned before About() runs, since its callback writes to it and reading
        // an unassigned lateinit property throws.
        about = findViewById(R.id.about)
        About()
    }

    override fun getLayoutResource(): Int =
        R.layout.activity_about_app_delegate

    fun About() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.Terms(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                hideProgressDialog()
                // A non-successful HTTP status only hides the dialog; the about view is left
                // unchanged.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        about.text=response.body()?.data

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }


        }
        )

    }
}
