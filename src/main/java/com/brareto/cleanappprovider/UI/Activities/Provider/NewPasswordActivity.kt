/*
 * Lets a provider set a new password using a code, for the user passed in the intent extra "data".
 * initializeComponents binds the views and adds two visibility toggles and a confirm handler. The
 * handler checks the code, the new password, its length and the confirmation in turn. Only when
 * all of them pass does it call NewPassword, which sends the request through Retrofit. A response
 * whose value is "1" opens LoginActivity and closes this screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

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
    lateinit var confirm: Button
    lateinit var view: ImageView
    lateinit var view1: ImageView
    /**
     * Filled from the "data" extra; its id is sent as the user identifier in the request.
     */
    lateinit var userModel: UserModel

    override fun initializeComponents() {
        // The cast throws if the extra is missing or is not a UserModel, so the screen that starts
        // this activity must put one under "data".
        userModel = intent.getSerializableExtra("data") as UserModel
        code = findViewById(R.id.code)
        // The new-password field is the view with id old_pass.
        new_password = findViewById(R.id.old_pass)
        confirm_password = findViewById(R.id.confirm_pass)
        view = findViewById(R.id.view)
        view1 = findViewById(R.id.view2)
        confirm = findViewById(R.id.next)

        // Toggle between visible text and hidden password input
        view.setOnClickListener {
            // Only an input type of exactly TYPE_CLASS_TEXT counts as visible; any other value,
            // including the layout's starting type, is switched to plain text on the first tap.
            if (new_password.inputType == InputType.TYPE_CLASS_TEXT) {

                new_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else
            {

                new_password.inputType = InputType.TYPE_CLASS_TEXT
            }
        }

        // Same toggle for the confirmation field, driven by the second eye icon.
        view1.setOnClickListener {
            if (confirm_password.inputType == InputType.TYPE_CLASS_TEXT) {

                confirm_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else
            {

                confirm_password.inputType = InputType.TYPE_CLASS_TEXT
            }
        }

        confirm.setOnClickListener {
            // The code treats each CommonUtil check as true when it finds a problem, so the
            // nesting stops at the first failing field, and later fields are not checked.
            if (!CommonUtil.checkEditError(
                    code,
                    getString(R.string.Validation_code)
                )
            ) {
                if (!CommonUtil.checkEditError(
                        new_password,
                        getString(R.string.new_password)
                    )
                ) {
                    // Passes 6 as the limit to the length check on the new password.
                    if (!CommonUtil.checkLength(
                            new_password,
                            getString(R.string.password_length),
                            6
                        )
                    ) {
                        if (!CommonUtil.checkEditError(
                                confirm_password,
                                getString(R.string.confirm_password)
                            )
                        ) {
                            // On a mismatch, such as "abc123" against "abc124", the error is shown
                            // on the confirmation field and no request is sent.
                            if (new_password.text.toString() != confirm_password.text.toString()) {
                                confirm_password.error = getString(R.string.password_not_match)
                            } else {

                                NewPassword()

                            }
                        }
                    }
                }
            }

        }

    }

    fun NewPassword() {
        // The progress dialog is hidden in both callbacks once the request finishes.
        showProgressDialog(getString(R.string.please_wait))
        val client = Client.getClient()
        if (client != null) {
            val service = client.create(Service::class.java)
            // Throws if userModel.id is null.
            val call: Call<UserResponse> = service.NewPass(
                userModel.id!!,
                new_password.text.toString(),
                code.text.toString(),
                mLanguagePrefManager.appLanguage
            )
            // The callbacks are asynchronous, and the screen stays interactive behind the dialog
            // until one of them runs.
            call.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    // A network or parsing failure hides the dialog and leaves the user on this
                    // screen.
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    hideProgressDialog()
                    // A response without a success status only hides the dialog and shows no
                    // message.
                    if (response.isSuccessful) {

                        // Any value other than "1", for example "0", shows the server message and
                        // keeps the user here. The msg!! throws if the body or its message is
                        // null.
                        if (response.body()?.value == "1") {
                            CommonUtil.makeToast(
                                mContext, response.body()?.msg!!
                            )
                            startActivity(Intent(this@NewPasswordActivity, LoginActivity::class.java))
                            // Finishing removes this screen, so Back from the login screen does
                            // not return to it.
                            finish()

                        } else {
                            CommonUtil.makeToast(
                                mContext, response.body()?.msg!!
                            )

                        }


                    }

                }

            })

        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_new_pass_provider
    }

}
