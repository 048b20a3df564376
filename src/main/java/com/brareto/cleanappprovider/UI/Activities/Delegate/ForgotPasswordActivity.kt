/*
 * Collects a phone number, checks it, and asks the server to start a password reset in the app's
 * current language. The confirm button's click handler runs the field check first and calls
 * ForgotPass only when the check passes. ForgotPass shows a progress dialog until either Retrofit
 * callback fires. On a reply with value "1" for a delegate user, it hands the returned user data
 * to NewPasswordActivity and closes this screen; any other reply shows a toast.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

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
    lateinit var confirm:Button
    override fun initializeComponents() {
        phone = findViewById(R.id.phone)
        confirm = findViewById(R.id.next)
        confirm.setOnClickListener {
            // checkEditError returning true means the phone field failed its check, so the handler
            // exits and no request is sent.
            if (CommonUtil.checkEditError(phone,getString(R.string.phone_number))){
                return@setOnClickListener
            }
            ForgotPass()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_delegate_forgot_pass

    }
    fun ForgotPass(){
        showProgressDialog(getString(R.string.please_wait))
        // The phone text is sent exactly as typed, with no trimming, along with the stored
        // language.
        Client.getClient()?.create(Service::class.java)?.ForGot(phone.text.toString(),mLanguagePrefManager.appLanguage)
            ?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext,t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    hideProgressDialog()
                    // A non-successful HTTP response only hides the dialog and shows nothing to
                    // the user.
                    if(response.isSuccessful){
                        // The null-safe equals gives false for a null body or value, so those
                        // cases fall to the toast branch.
                        if (response.body()?.value.equals("1")){
                            // only delegate accounts may reset their password here
                            if (response.body()?.data?.user_type.equals("delegate")){
                                val intent =
                                    Intent(this@ForgotPasswordActivity, NewPasswordActivity::class.java)
                                // The whole returned user object travels to the next screen under
                                // the key "data".
                                intent.putExtra("data", response.body()?.data)
                                startActivity(intent)
                                // Finishing means back from the new-password screen does not
                                // return here.
                                finish()
                            }else{
                                // Shows a fixed message when the account's user_type is anything
                                // other than "delegate", including null.
                                CommonUtil.makeToast(mContext,"هذا ليس حساب مندوب")
                            }
                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        }

                    }

                }
            })
    }
}
