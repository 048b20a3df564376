/*
 * Runs the provider login screen. It checks the phone and password fields, then sends them to the
 * SignIn call along with the Firebase device token, the platform "android" and the stored app
 * language. A reply value of "1" from a provider account saves the user and the login flag, then
 * opens category setup or the main screen. A value of "2" opens account activation, and any other
 * value shows the server message. The register and forgot links and the password-visibility icon
 * are wired up before any request is made.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.UserResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.firebase.iid.FirebaseInstanceId


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : Parent_Activity() {
    var deviceID = ""
    lateinit var register: LinearLayout
    lateinit var forgot:TextView
    lateinit var login:Button
    lateinit var phone:EditText
    lateinit var password:EditText
    lateinit var view: ImageView

    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_login
    }

    override fun initializeComponents() {
        // Because of the string template, a null token becomes the text "null" rather than a null
        // value.
        deviceID = "${FirebaseInstanceId.getInstance().getToken()}"
        register = findViewById(R.id.register)
        forgot = findViewById(R.id.forgot)
        login = findViewById(R.id.login)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        view = findViewById(R.id.view)as ImageView

        register.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        forgot.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        // A true result from either check cancels the request. Since || short-circuits, the
        // password is only checked when the phone check returns false.
        login.setOnClickListener {
            if (CommonUtil.checkEditError(phone, getString(R.string.phone_number))
                ||
                CommonUtil.checkEditError(password, getString(R.string.password))
            ) {
                return@setOnClickListener
            }
            else {
                login()
            }
        }
        // switches the password field between masked text input and a plain (visible-password) field
        view.setOnClickListener {
            // Each tap switches between plain and masked input.
            if (password.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // The test needs this exact flag pair, so a field starting in any other input type
                // becomes visible on the first tap.
                password.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }

    }
    fun login() {
        // Both callbacks hide this dialog, so it closes on any reply or failure.
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.SignIn(phone.text.toString(), password.text.toString(),deviceID,"android",mLanguagePrefManager.appLanguage!!)
            ?.enqueue(object : Callback<UserResponse> {
                // Network or parsing failures go to the shared handler. The dialog is closed after
                // the stack trace is printed.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    // The dialog is closed before anything else, so a non-successful HTTP response
                    // closes it and does nothing more.
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // The status comes back as text. "1" means the credentials were accepted.
                        if (response.body()?.value.equals("1")) {
                            if (response.body()?.data?.user_type.equals("provider")){
                                // The user and login flag are stored before navigating, so later
                                // screens can read the saved data.
                                mSharedPrefManager!!.userData = response.body()?.data!!
                                mSharedPrefManager!!.setLoginStatus(true)
                                // An empty provider_category means setup is not finished, so the
                                // user object goes to the categories screen.
                                if (response.body()?.data?.provider_category.equals("")){
                                    startActivity(Intent(this@LoginActivity,
                                        CategoriesActivity::class.java).putExtra("user",response.body()?.data))
                                    // Finishing here takes login off the back stack, so Back does
                                    // not come back to it.
                                    finish()

                                }else {
                                    startActivity(
                                        Intent(
                                            this@LoginActivity,
                                            MainActivity::class.java
                                        )

                                    )
                                    finish()
                                }

                            }else{
                      // Accounts that are not providers stay on this screen with nothing saved.
                      CommonUtil.makeToast(mContext,getString(R.string.not_provider))
                            }

                        } else if (response.body()?.value.equals("2")) {
                            // "2" sends the user to activation. The login flag is not set in this
                            // case.
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                            startActivity(
                                Intent(
                                    this@LoginActivity,
                                    ActivateActivity::class.java
                                ).putExtra("user", response.body()?.data)
                            )
                            finish()
                        } else {
                            // Any other status only shows the server's message.
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }


            })


    }

}
