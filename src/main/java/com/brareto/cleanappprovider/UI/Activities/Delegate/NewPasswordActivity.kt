/*
 * Sets a new password from a reset code. The screen receives the user as the serializable extra
 * "data", validates the code and both password fields, then sends the user id, new password, code
 * and app language to the server. A response value of "1" shows the server message, opens
 * LoginActivity and finishes this screen; any other value only shows the message. Each eye icon
 * flips its own field between masked and plain text. initializeComponents must run first, because
 * it sets userModel, which NewPassword reads.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.Models.UserResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewPasswordActivity : Parent_Activity() {
    lateinit var code: EditText
    lateinit var new_password: EditText
    lateinit var confirm_password: EditText
    lateinit var view: ImageView
    lateinit var view1: ImageView
    lateinit var confirm: Button

    override fun getLayoutResource(): Int =
        R.layout.activity_new_pass_delegate

    override fun initializeComponents() {

        // The cast throws if the launching screen did not pass a UserModel under "data".
        userModel = intent.getSerializableExtra("data") as UserModel
        code = findViewById(R.id.code)
        // The new-password field is bound to the view id old_pass.
        new_password = findViewById(R.id.old_pass)
        confirm_password = findViewById(R.id.confirm_pass)
        view = findViewById(R.id.view)
        view1 = findViewById(R.id.view2)
        confirm = findViewById(R.id.next)

        view.setOnClickListener {
            // Only plain TYPE_CLASS_TEXT counts as visible; any other type, including the one the
            // layout starts with, switches to plain text on the first tap.
            if (new_password.inputType == InputType.TYPE_CLASS_TEXT) {
                new_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                new_password.inputType = InputType.TYPE_CLASS_TEXT

            }
        }


        // The same flip for the confirm field, independent of the first icon.
        view1.setOnClickListener {
            if (confirm_password.inputType == InputType.TYPE_CLASS_TEXT) {
                confirm_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                confirm_password.inputType = InputType.TYPE_CLASS_TEXT

            }
        }

        confirm.setOnClickListener {
            // The checks run in order and stop at the first failure: code filled, new password
            // filled, new password length checked against 6, confirm filled.
            if (CommonUtil.checkEditError(code,getString(R.string.Validation_code))
                    || CommonUtil.checkEditError(new_password,getString(R.string.new_password))
                    || CommonUtil.checkLength(new_password,getString(R.string.password_length),6)
                    || CommonUtil.checkEditError(confirm_password,getString(R.string.confirm_password))
            ){
                return@setOnClickListener
            }else{
                // The passwords are compared only after every check passes; for example, "secret1"
                // against "secret2" sets an error on the confirm field and sends nothing.
                if(new_password.text.toString() != confirm_password.text.toString()){

                    confirm_password.error = getString(R.string.password_not_match)

                }else {
                    NewPassword()
                }
            }
        }


    }


    /**
     * Set from the intent extra in initializeComponents; since it is lateinit, reading it before
     * then throws.
     */
    lateinit var userModel: UserModel

    fun NewPassword() {
        showProgressDialog(getString(R.string.please_wait))
        // id!! throws if the passed user has no id.
        Client.getClient()?.create(Service::class.java)?.NewPass(userModel.id!!,new_password.text.toString(),code.text.toString(),mLanguagePrefManager.appLanguage)?.enqueue(object : Callback<UserResponse> {

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {

                hideProgressDialog()
                // A non-2xx response only closes the dialog.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {

                        CommonUtil.makeToast(mContext!!,response.body()?.msg!!)

                         // Opens a new LoginActivity and finishes this screen, so the user signs
                         // in again with the new password.
                         startActivity(Intent(this@NewPasswordActivity,LoginActivity::class.java))
                         finish()

                    } else {

                        CommonUtil.makeToast(mContext!!,response.body()?.msg!!)
                    }
                }

            }

            // Hides the dialog first, then lets CommonUtil report the error.
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                hideProgressDialog()
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
            }
        })
    }


}
