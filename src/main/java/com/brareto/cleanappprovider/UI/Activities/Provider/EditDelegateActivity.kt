/*
 * Loads one delegate's details using the id passed in the launching intent, fills the name,
 * description, phone and password fields, and sends the edited values back. initializeComponents
 * binds the views and listeners, then calls getData. The add button validates the fields and only
 * then calls Edit. Both network calls show a progress dialog that every callback hides. Leaving by
 * the back arrow, the back press or a successful save reopens DelegateDetailsActivity with the
 * same id and finishes this screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.DelegateDetailsResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditDelegateActivity : Parent_Activity() {
     lateinit var title:TextView
     lateinit var back:ImageView
    lateinit var name: EditText
    lateinit var description: EditText
    lateinit var phone: EditText
    lateinit var password: EditText
    lateinit var add: Button
    /**
     * Delegate id from the intent extra "id", or 0 when the extra is absent; it is used by both
     * requests and returned to the details screen.
     */
    var id: Int = 0

    override fun initializeComponents() {
        // Read before getData runs so the details request asks for the right delegate.
        id=intent.getIntExtra("id",0)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        add = findViewById(R.id.add)
        back.setOnClickListener {
            val intent = Intent(this,DelegateDetailsActivity::class.java)
            intent.putExtra("id",id)
            startActivity(intent)
            finish()
        }
        title.text=getString(R.string.edit)
        getData()
        add.setOnClickListener {
            // The checks run left to right with short-circuit ||, so only the first failing field
            // reports its message. The numbers 9 and 6 are passed to checkLength for the phone and
            // password. Any true result stops the save.
            if (CommonUtil.checkEditError(name,getString(R.string.enter_name))||
                    CommonUtil.checkEditError(description,getString(R.string.enter_description))||
                    CommonUtil.checkEditError(phone,getString(R.string.enter_phone))||
                    CommonUtil.checkLength(phone,getString(R.string.phone_length),9)||
                    CommonUtil.checkEditError(password,getString(R.string.password))||
                    CommonUtil.checkLength(password,getString(R.string.password_length),6)
            ){
                return@setOnClickListener
            }else{
                Edit()
            }
        }
    }

    override fun onBackPressed() {
        // After the default back handling, starts the details screen again with the same id.
        super.onBackPressed()
        val intent = Intent(this,DelegateDetailsActivity::class.java)
        intent.putExtra("id",id)
        startActivity(intent)
        finish()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_delegate
    }
    /**
     * Asynchronous fetch whose callback copies the server's delegate fields into the form, so the
     * user edits existing values.
     */
    fun getData(){
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.DelegateDetails(mLanguagePrefManager.appLanguage,id)
        call?.enqueue(object : Callback<DelegateDetailsResponse> {
            override fun onFailure(call: Call<DelegateDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<DelegateDetailsResponse>,
                response: Response<DelegateDetailsResponse>
            ) {
                // Hidden before the result is checked, so the dialog closes on every response,
                // including unsuccessful HTTP codes where nothing else happens.
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" marks success; any other value shows the server's msg as a
                    // toast.
                    if (response.body()?.value.equals("1")) {
                      name.setText(response.body()?.data?.name)
                        phone.setText(response.body()?.data?.phone)
                        // The stored password is put back in the field, so an untouched password
                        // passes validation and is sent unchanged.
                        password.setText(response.body()?.data?.password)
                        description.setText(response.body()?.data?.description)
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }
        })

    }

    /**
     * Sends the logged-in user's id from shared preferences, the delegate id and the four field
     * texts exactly as typed.
     */
    fun Edit(){
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.EditDelegate(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,id,name.text.toString(),description.text.toString(),phone.text.toString(),password.text.toString())
        call?.enqueue(object : Callback<DelegateDetailsResponse> {
            override fun onFailure(call: Call<DelegateDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<DelegateDetailsResponse>,
                response: Response<DelegateDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                       // On success, returns to the details screen with the same id, which starts
                       // a fresh copy of that screen.
                       val intent = Intent(this@EditDelegateActivity,DelegateDetailsActivity::class.java)
                        intent.putExtra("id",id)
                        startActivity(intent)
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }
        })
    }
}
