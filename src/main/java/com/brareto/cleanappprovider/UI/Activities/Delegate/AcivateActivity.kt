/*
 * Checks a four-digit activation code for the user passed in the "user" intent extra, and opens
 * login when the server accepts it; it can also ask the server to resend the code. Each of the
 * first three EditTexts moves focus to the next box whenever its text changes. The Next button
 * joins all four boxes into one code, but only when CommonUtil.checkEditError flags none of them.
 * Activate and Resend both send the user's id as an Int, show a progress dialog while the Retrofit
 * call runs, and hide it in each callback.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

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

class AcivateActivity : Parent_Activity() {
    override fun getLayoutResource(): Int {

        return R.layout.activity_activate_delegate
    }

    /**
     * Set from the intent extra during setup; both requests read its id, so the id must be
     * non-null and parse as an Int.
     */
    lateinit var userModel: UserModel
    lateinit var one: EditText
    lateinit var two: EditText
    lateinit var three: EditText
    lateinit var four: EditText
    lateinit var next: Button
    lateinit var resend: LinearLayout

    override fun initializeComponents() {
        // The cast throws if the extra is missing or is not a UserModel.
        userModel = intent.getSerializableExtra("user") as UserModel
        one = findViewById(R.id.one)
        two = findViewById(R.id.two)
        three = findViewById(R.id.three)
        four = findViewById(R.id.four)
        next = findViewById(R.id.next)
        resend = findViewById(R.id.resend)
        one.setSelection(0)
        two.setSelection(0)
        three.setSelection(0)
        four.setSelection(0)
        // Focus moves on any change, including a deletion, so clearing a box also jumps forward;
        // the fourth box has no watcher because it is the last.
        one.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p: Editable?) {
                two.requestFocus()
            }

            override fun beforeTextChanged(p: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        two.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p: Editable?) {
                three.requestFocus()
            }

            override fun beforeTextChanged(p: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        three.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p: Editable?) {
                four.requestFocus()
            }

            override fun beforeTextChanged(p: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        next.setOnClickListener {
            // The && chain stops at the first box that checkEditError flags, so the later boxes
            // are not checked on that press.
            if (!CommonUtil.checkEditError(one, getString(R.string.activation_code)) &&
                    !CommonUtil.checkEditError(two, getString(R.string.activation_code)) &&
                    !CommonUtil.checkEditError(three, getString(R.string.activation_code)) &&
                    !CommonUtil.checkEditError(four, getString(R.string.activation_code))
            ) {
                // Boxes holding 1, 2, 3 and 4 give "1234"; each box's whole text is appended
                // as-is, in box order.
                val code: String = one.text.toString() + two.text.toString() + three.text.toString() + four.text.toString()
                Activate(code)
            }

        }
        resend.setOnClickListener { Resend() }

    }

    fun Activate(code: String) {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
                ?.CheckCode(userModel.id!!.toInt(), code, mLanguagePrefManager.getAppLanguage())?.enqueue(object : Callback<UserResponse> {
                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        hideProgressDialog()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            if (response.body()?.value == "1") {
                                // On value "1" the user goes to LoginActivity, and finishing here
                                // keeps Back from returning to code entry.
                                startActivity(Intent(this@AcivateActivity, LoginActivity::class.java))
                                finish()

                            } else {
                                CommonUtil.makeToast(mContext, response.body()?.msg!!)
                            }
                        }


                    }


                })
    }

    fun Resend() {
        showProgressDialog(getString(R.string.please_wait))
        // Unlike Activate, this request carries only the user id and no language.
        Client.getClient()?.create(Service::class.java)
                ?.ReSend(userModel.id!!.toInt())
                ?.enqueue(object : Callback<AboutAppResponse> {
                    override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            // Both branches toast the server's msg, so the user sees the server's
                            // own text whether or not the resend was accepted.
                            if (response.body()?.value == "1") {
                                CommonUtil.makeToast(mContext, response.body()?.msg!!)


                            } else {
                                CommonUtil.makeToast(mContext, response.body()?.msg!!)
                            }
                        }


                    }


                })
    }
}
