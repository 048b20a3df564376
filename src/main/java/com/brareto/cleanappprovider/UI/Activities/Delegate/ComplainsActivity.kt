/*
 * Contact screen that loads three social links when it opens and lets the user either open those
 * links or send a name, email and message. Both requests use the same service call, contact, and
 * differ only in whether the form values or nulls are passed for name, mail and message. Each
 * reply whose value is "1" overwrites the three link fields from data positions 0, 1 and 2, so the
 * icons do nothing until a reply has arrived. A progress dialog is shown before each call and
 * hidden in both callbacks.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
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

    lateinit var back: ImageView
    lateinit var send: Button
     lateinit var message: EditText
     lateinit var mail: EditText
     lateinit var menu: ImageView
     lateinit var face: ImageView
     lateinit var insta: ImageView
     lateinit var name: EditText
     lateinit var title: TextView
     lateinit var twitter: ImageView
     /**
      * Filled by getContact or Contact; while a link is still the empty string, clicking its icon
      * does nothing.
      */
     var facebook: String = ""
     var twit: String = ""
     var instagram: String = ""


    override fun initializeComponents() {
        title = findViewById(R.id.title)
        title.setText(getString(R.string.contact_us))
        face = findViewById(R.id.face)
        twitter = findViewById(R.id.twitter)
        insta = findViewById(R.id.insta)
        name = findViewById(R.id.name)
        mail = findViewById(R.id.mail)
        message = findViewById(R.id.message)
        menu = findViewById(R.id.menu)
        back = findViewById(R.id.back)
        send = findViewById(R.id.send)
        // The menu icon runs the default back handling and then finishes, while the back icon
        // explicitly opens MainActivity.
        menu.setOnClickListener { onBackPressed()
        finish()}
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Runs after the views are bound; the click handlers below read facebook, twit and
        // instagram at click time, so they use whatever the reply has stored by then.
        getContact()
        // Links without a scheme are opened as https
        face.setOnClickListener(View.OnClickListener {
            if (facebook != "") {
                if (facebook.startsWith("http")) {
                    Log.e("here", "333")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(facebook)
                    startActivity(intent)
                } else {
                    Log.e("here", "4444")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://$facebook")
                    startActivity(intent)
                }
            }
        })

        // Same rule as the Facebook icon, applied to twit.
        twitter.setOnClickListener(View.OnClickListener {
            if (twit != "") {
                if (twit.startsWith("http")) {
                    Log.e("here", "333")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(twit)
                    startActivity(intent)
                } else {
                    Log.e("here", "4444")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://$twit")
                    startActivity(intent)
                }
            }
        })
        // Same rule again, applied to instagram.
        insta.setOnClickListener(View.OnClickListener {
            if (instagram != "") {
                if (instagram.startsWith("http")) {
                    Log.e("here", "333")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(instagram)
                    startActivity(intent)
                } else {
                    Log.e("here", "4444")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://$instagram")
                    startActivity(intent)
                }
            }
        })
        // Checks run in order and stop at the first failure: name, mail present, mail format,
        // message; a true from checkEditError aborts, while a false from isEmailValid aborts.
        send.setOnClickListener {
            if (CommonUtil.checkEditError(name, getString(R.string.the_name))) {
                return@setOnClickListener
            }
            if (CommonUtil.checkEditError(mail, getString(R.string.mail))) {
                return@setOnClickListener
            }
            if (!CommonUtil.isEmailValid(mail, getString(R.string.correct_email))) {
                return@setOnClickListener
            }
            if (CommonUtil.checkEditError(message, getString(R.string.write_message))) {
                return@setOnClickListener
            }
            // Reached only when every field has passed.
            Contact()
        }
    }

    /**
     * Sends the contact request with the app language and null name, mail and message, so only the
     * links in the reply are used here.
     */
    fun getContact() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.contact(mLanguagePrefManager.appLanguage,null,null,null)
        call?.enqueue(object : Callback<ContactResponse> {
            override fun onResponse(
                call: Call<ContactResponse>,
                response: Response<ContactResponse>
            ) {
                hideProgressDialog()
                // Non-successful HTTP statuses only hide the dialog.
                if (response.isSuccessful) {
                    // A value of "1" marks success; the data list is read by position (0 Facebook,
                    // 1 Twitter, 2 Instagram), so it needs at least three entries.
                    if (response.body()?.value.equals("1")) {
                        facebook = response.body()?.data?.get(0)?.link!!
                        twit = response.body()?.data?.get(1)?.link!!
                        instagram = response.body()?.data?.get(2)?.link!!
                    } else {
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                    }
                }
            }

            // Network or conversion failures go to CommonUtil.handleException, and the dialog is
            // dismissed after the stack trace is printed.
            override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

        })
    }
    /**
     * Submits the form text exactly as typed, together with the app language.
     */
    fun Contact(){
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.contact(mLanguagePrefManager.appLanguage,name.text.toString(),mail.text.toString(),message.text.toString())
        call?.enqueue(object : Callback<ContactResponse>{
            override fun onResponse(
                call: Call<ContactResponse>,
                response: Response<ContactResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful){
                    // On success, msg is shown as confirmation and the links are refreshed from
                    // the same reply, using the same positions as getContact.
                    if (response.body()?.value.equals("1")){
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                       facebook = response.body()?.data?.get(0)?.link!!
                        twit = response.body()?.data?.get(1)?.link!!
                        instagram = response.body()?.data?.get(2)?.link!!
                    }else{
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                    }
                }
            }

            override fun onFailure(call: Call<ContactResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

        })
    }

    /**
     * Layout that must contain every id looked up in initializeComponents.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_complains_delegate
    }

}
