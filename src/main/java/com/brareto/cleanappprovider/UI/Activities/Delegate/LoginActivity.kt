/*
 * Signs a delegate in: the screen reads phone and password, checks that both are filled, and sends
 * them with the Firebase token as device id, the platform string "android" and the app language.
 * The server's value field decides the outcome. "1" with user_type "delegate" stores the user and
 * the login flag in shared preferences and opens MainActivity. "2" passes the returned user to
 * AcivateActivity. Any other value shows the server's msg. The register and forgot-password links
 * each open their own screen. initializeComponents must run before login(), because login reads
 * the bound fields and deviceID.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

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
    lateinit var register: LinearLayout
    lateinit var forgot: TextView
    lateinit var login: Button
    /**
     * Empty until initializeComponents runs; login() sends whatever value it holds at that moment.
     */
    var deviceID = ""
    lateinit var phone: EditText
    lateinit var password: EditText
    lateinit var view: ImageView
    override fun getLayoutResource(): Int =
        R.layout.activity_delegate_login



    override fun initializeComponents() {
        val instanceIdResult = FirebaseInstanceId.getInstance()
        // If no token exists yet, the template turns the null into the text "null", and that text is
        // sent as the device id at login.
        deviceID = "${instanceIdResult.token}"
        register = findViewById(R.id.register)
        forgot = findViewById(R.id.forgot)
        login = findViewById(R.id.login)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        view = findViewById(R.id.view)
        register!!.setOnClickListener{
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }

        forgot.setOnClickListener{
            startActivity(Intent(this@LoginActivity, ForgotPasswordActivity::class.java))
        }

        login.setOnClickListener{
            // The || stops at the first field that fails, so the password is not checked while the
            // phone field is failing.
            if (CommonUtil.checkEditError(phone,getString(R.string.phone_number))||
                    CommonUtil.checkEditError(password,getString(R.string.password))){
                return@setOnClickListener
            }

            login()
        }

        // Toggles the password field between hidden and plain input
        view.setOnClickListener {
            // The visible-password type is the state the else branch sets, so each tap flips
            // between masked and plain input.
            if (password.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

            }
        }

    }

    fun login() {
        showProgressDialog(getString(R.string.please_wait))
        // The request runs asynchronously, and both callbacks below close the progress dialog
        // opened just above.
        Client.getClient()?.create(Service::class.java)?.SignIn(phone.text.toString(),password.text.toString(),deviceID,"android",
                mLanguagePrefManager!!.appLanguage)?.enqueue(object : Callback<UserResponse> {

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                // A non-2xx response only hides the dialog; no message reaches the user.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // A value of "1" with any other user_type is refused here, and nothing is
                        // saved.
                        if (response.body()?.data?.user_type.equals("delegate")) {
                            // The user data is saved before the login flag, and finish() removes
                            // the login screen so back does not return to it.
                            mSharedPrefManager!!.userData = response.body()?.data!!
                            mSharedPrefManager!!.setLoginStatus(true)
                            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                            finish()
                        } else {
                            CommonUtil.makeToast(mContext!!, getString(R.string.not_delegate))
                        }


                    } else if (response.body()?.value.equals("2")){

                        // "2" means the account still needs activation: the server msg is shown
                        // and the returned user goes to AcivateActivity under the key "user".
                        CommonUtil.makeToast(mContext!!,response.body()?.msg!!)
                        val intent = Intent(this@LoginActivity, AcivateActivity::class.java)
                        intent.putExtra("user",response.body()?.data)
                        startActivity(intent)
                        finish()

                    }else{

                        CommonUtil.makeToast(mContext!!,response.body()?.msg!!)
                    }
                }
            }

            // Network and conversion errors arrive here; the dialog is hidden only after the error
            // has been handled.
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }

}
