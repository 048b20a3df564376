/*
 * Runs a contact screen where the user can open three social links and send a name, email and
 * message to the server. initializeComponents binds the views, wires the click handlers and calls
 * getContact, which loads the links through the contact endpoint. The link fields start empty, so
 * the icons do nothing until a successful reply fills them. Contact sends the form through the
 * same endpoint and refreshes the links from its reply, and both requests hide their progress
 * dialog in either callback.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.ContactResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplainsActivity : Parent_Activity() {
    lateinit var title: TextView
    lateinit var face: ImageView
    lateinit var twitter: ImageView
    lateinit var insta: ImageView
    lateinit var name: EditText
    lateinit var mail: EditText
    lateinit var message: EditText
    lateinit var menu: ImageView
    lateinit var back: ImageView
    lateinit var send: Button
    /**
     * These three hold the links taken from entries 0, 1 and 2 of the reply data, in that order,
     * and an empty string makes the matching icon's click do nothing.
     */
    var facebook = ""
    var twit = ""
    var instagram = ""
    override fun getLayoutResource(): Int {
        return R.layout.activity_complains_provider
    }

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        title.text = getString(R.string.contact_us)
        face = findViewById(R.id.face)
        twitter = findViewById(R.id.twitter)
        insta = findViewById(R.id.insta)
        name = findViewById(R.id.name)
        mail = findViewById(R.id.mail)
        message = findViewById(R.id.message)
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
        send = findViewById(R.id.send)
        // The menu icon goes back and finishes, while the back icon explicitly starts MainActivity
        // before finishing.
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // The click handlers read the link fields when clicked rather than when set, so it does
        // not matter that they are wired after this request starts.
        getContact()
        face.setOnClickListener {
            if (facebook != "") {
                if (facebook.startsWith("http")) {
                    Log.e("here", "333")
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(facebook))
                    startActivity(browserIntent)
                } else {
                    Log.e("here", "4444")
                    val url = "https://$facebook"
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(browserIntent)
                }
            }
        }
        twitter.setOnClickListener {
            if (twit != "") {
                if (twit.startsWith("http")) {
                    Log.e("here", "333")
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(twit))
                    startActivity(browserIntent)
                } else {
                    Log.e("here", "4444")
                    val url = "https://$twit"
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(browserIntent)
                }
            }
        }
        insta.setOnClickListener {
            if (instagram != "") {
                if (instagram.startsWith("http")) {
                    Log.e("here", "333")
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(instagram))
                    startActivity(browserIntent)
                } else {
                    Log.e("here", "4444")
                    val url = "https://$instagram"
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(browserIntent)
                }
            }
        }
        // The checks run in order (name filled, mail filled, mail well formed, message filled),
        // and each later one runs only while the earlier ones pass, so Contact is called only when
        // all four pass.
        send.setOnClickListener {
            if (!CommonUtil.checkEditError(
                    name,
                    getString(R.string.the_name)
                )
            ) {
                if (!CommonUtil.checkEditError(mail, getString(R.string.mail))) {
                    if (CommonUtil.isEmailValid(mail, getString(R.string.correct_email))) {
                        if (!CommonUtil.checkEditError(
                                message,
                                getString(R.string.write_message)
                            )
                        ) {
                            Contact()
                        }
                    }
                }
            }
        }
    }

    fun getContact() {
        showProgressDialog(getString(R.string.please_wait))
        val mApiInterface = Client.getClient()?.create(Service::class.java)
        // This is the same contact call that Contact makes, but with null name, mail and message,
        // and only the links in the reply are used.
        val call = mApiInterface?.contact(mLanguagePrefManager.appLanguage,null,null,null)
        call?.enqueue(object : Callback<ContactResponse> {
            override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<ContactResponse>, response: Response<ContactResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" counts as success, and the reply then has to carry at least
                    // three data entries with non-null links, because get(2) and the !! calls
                    // throw otherwise.
                    if (response.body()?.value.equals("1")) {
                        facebook = response.body()?.data?.get(0)?.link!!
                        twit = response.body()?.data?.get(1)?.link!!
                        instagram = response.body()?.data?.get(2)?.link!!
                    }
                    else {
                        // For any other value the server's msg is shown as a toast, and the links
                        // stay as they were.
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }

                }
            }
        })
    }

    /**
     * This sends the typed name, mail and message as they are, after the send handler has
     * validated them. On success it shows the server's message and reloads the three links, and it
     * never clears the form.
     */
    fun Contact() {
        showProgressDialog(getString(R.string.please_wait))
        val mApiInterface = Client.getClient()?.create(Service::class.java)
        val call = mApiInterface?.contact(
            mLanguagePrefManager.appLanguage, name.text.toString(), mail.text.toString(),
            message.text.toString()
        )
        call?.enqueue(object : Callback<ContactResponse> {
            // On a network or parsing failure the error goes to handleException, while an
            // unsuccessful HTTP status only hides the dialog and shows nothing.
            override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<ContactResponse>, response: Response<ContactResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        // The links are read the same way as in getContact, with the same need for
                        // at least three entries.
                        facebook = response.body()?.data?.get(0)?.link!!
                        twit = response.body()?.data?.get(1)?.link!!
                        instagram = response.body()?.data?.get(2)?.link!!
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }

                }
            }
        })
    }
}
