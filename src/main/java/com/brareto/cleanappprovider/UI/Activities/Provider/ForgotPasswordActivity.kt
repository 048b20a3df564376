/*
 * Starts password recovery for a provider account using a phone number. The confirm button
 * validates the phone field, and ForgotPass then sends the number with the app language through
 * ForGot. A reply with value "1" is accepted only when the returned user's user_type is
 * "provider". That user object is passed to NewPasswordActivity as the "data" extra, and this
 * screen finishes.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.widget.Button
import android.widget.EditText

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.UserResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : Parent_Activity() {

    lateinit var phone: EditText
    lateinit var confirm: Button
    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_forgot_pass

    }

    override fun initializeComponents() {
        phone = findViewById(R.id.phone)
        // The confirm field is bound to the view with id next.
        confirm = findViewById(R.id.next)
        confirm.setOnClickListener {
            // When checkEditError returns true, the click stops here and no request is sent.
            if (CommonUtil.checkEditError(phone,getString(R.string.phone_number))){
                return@setOnClickListener
            }
            ForgotPass()
        }
    }

    fun ForgotPass() {
        showProgressDialog(getString(R.string.please_wait))
        val mApi = Client.getClient()?.create(Service::class.java)
     val call = mApi?.ForGot(phone.text.toString(),mLanguagePrefManager.appLanguage)
     call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                if (response.isSuccessful.not()){
                } else {
                    if (response.body()?.value.equals("1")) {
                        // Accounts of any other type get a fixed toast and stay on this screen, so
                        // only provider users reach the new-password step from here.
                        if (response.body()?.data?.user_type.equals("provider")){
                            val intent = Intent(this@ForgotPasswordActivity, NewPasswordActivity::class.java)
                            // The whole returned user object travels as the "data" extra.
                            // Finishing afterwards keeps back navigation from returning to the
                            // phone form.
                            intent.putExtra("data", response.body()?.data)
                            startActivity(intent)
                            finish()
                        } else{
                            CommonUtil.makeToast(mContext,"هذا ليس حساب مقدم خدمة")
                        }
                    } else {
                        // Any value other than "1" shows the server's msg as a toast and leaves
                        // the phone entry in place for another try.
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }

                }
            }

        })
    }
}
