/*
 * Checks a four-digit activation code with the server for the user passed in the "user" extra. The
 * user's id goes with both the code check and the resend request. Focus moves from field to field
 * as digits are typed. The Next button checks every field, then joins the four digits into one
 * code. A successful check opens CategoriesActivity with the user data the server returned and
 * closes this screen. Both requests show a progress dialog, and each callback hides it.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.Models.UserResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivateActivity : Parent_Activity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_activate_provider
    }

    lateinit var one : EditText
    lateinit var two : EditText
    lateinit var three : EditText
    lateinit var four : EditText
    lateinit var next : Button
    lateinit var resend : LinearLayout
    lateinit var userModel : UserModel
    override fun initializeComponents() {
        // This is read first because both requests use userModel.id. The cast throws if the extra
        // is missing or of another type.
        userModel = intent.getSerializableExtra("user") as UserModel
        one = findViewById(R.id.one)
        two = findViewById(R.id.two)
        three = findViewById(R.id.three)
        four = findViewById(R.id.four)
        next = findViewById(R.id.next)
        resend = findViewById(R.id.resend)

        // Puts the cursor at the start of each empty field.
        one.setSelection(0)
        two.setSelection(0)
        three.setSelection(0)
        four.setSelection(0)
        // Each code digit field moves focus to the next one once its text changes
        one.addTextChangedListener(object : TextWatcher {
            // Any change, including deleting the digit, moves focus forward. The fourth field has
            // no watcher, so focus stops there.
            override fun afterTextChanged(p0: Editable?) {
                two.requestFocus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        two.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                three.requestFocus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        three.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                four.requestFocus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        next.setOnClickListener {
            // The || chain stops at the first checkEditError call that returns true. Only that
            // field is flagged, and the click ends without sending anything.
            if (CommonUtil.checkEditError(one,getString(R.string.activation_code))||CommonUtil.checkEditError(two ,getString(R.string.activation_code))||CommonUtil.checkEditError(three ,getString(R.string.activation_code))||CommonUtil.checkEditError(four ,getString(R.string.activation_code))){
                return@setOnClickListener
            }
            // Joins the digits in field order; for example, 1, 2, 3 and 4 give "1234".
            Activate(one.text.toString()+two.text.toString()+three.text.toString()+four.text.toString())
        }
        resend.setOnClickListener {
            Resend()
        }

    }
    fun Activate(code : String){
        showProgressDialog(getString(R.string.please_wait))
        // userModel.id!! throws if the model has no id. The code and the app language are sent
        // together with it.
        Client.getClient()?.create(Service::class.java)?.CheckCode(userModel.id!!,code,mLanguagePrefManager.appLanguage)?.enqueue(object : Callback<UserResponse>{
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                if (response.isSuccessful){
                    // A value of "1" means the code was accepted. The user from the response, not
                    // the one from the intent, goes to CategoriesActivity. This screen is
                    // finished, so going back does not return to it.
                    if (response.body()?.value.equals("1")){
                        var intent= Intent(this@ActivateActivity,CategoriesActivity::class.java)
                        intent.putExtra("user",response.body()?.data)
                        startActivity(intent)
                        finish()
                    }else{
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }


        })
    }
    /**
     * Asks the server to send the code again for the same user id. The typed digits are left as
     * they are.
     */
    fun Resend(){
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.ReSend(userModel.id!!)?.enqueue(object : Callback<AboutAppResponse> {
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

                // Both a success and a failure value show the server's msg as a toast. A
                // non-success HTTP code only hides the dialog.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }


        })
    }
}
