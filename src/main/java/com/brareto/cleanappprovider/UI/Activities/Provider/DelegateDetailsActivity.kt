/*
 * Shows one delegate's details, fetched by the integer id from the launching intent, and lets the
 * provider edit or delete that delegate. initializeComponents binds the views, hides the overlay
 * menu, starts the details request and wires the buttons. getData and Delete are asynchronous
 * Retrofit calls that show a progress dialog and hide it in both the failure and response
 * callbacks. Tapping the icon reveals the overlay that holds edit and delete. Both editing and a
 * successful delete finish this screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Button

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.DelegateDetailsResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DelegateDetailsActivity: Parent_Activity() {
    lateinit var icon: ImageView
    lateinit var lay: LinearLayout
    lateinit var delete: TextView
    lateinit var edit: TextView
    /**
     * Read from the "id" extra, defaulting to 0 when absent, and sent unchanged to both requests.
     */
    var id:Int = 0
    lateinit var image: ImageView
    lateinit var name: TextView
    lateinit var phone: TextView
    lateinit var password: TextView
    lateinit var description: TextView
    lateinit var ratingBar: RatingBar
    override fun getLayoutResource(): Int {
        return  R.layout.activity_delegate_details
    }

    override fun initializeComponents() {
        id = intent.getIntExtra("id",0)
        icon = findViewById(R.id.icon)
        image = findViewById(R.id.image)
        name = findViewById(R.id.name)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        description = findViewById(R.id.description)
        ratingBar = findViewById(R.id.rating)
        lay = findViewById(R.id.lay)
        delete = findViewById(R.id.delete)
        edit = findViewById(R.id.edit)
        // The overlay starts hidden, and any tap on the overlay itself hides it again.
        lay.visibility = View.GONE
        lay.setOnClickListener {
            lay.visibility = View.GONE
        }
        // The request runs asynchronously, so the views are filled only after its callback
        // arrives.
        getData()
        icon.setOnClickListener {
            lay.visibility  = View.VISIBLE
        }

        edit.setOnClickListener {
            // The same id is forwarded under the same "id" key, and this screen finishes so it is
            // not returned to after editing.
            val intent = Intent(this,EditDelegateActivity::class.java)
            intent.putExtra("id",id)
            startActivity(intent)
            finish()
        }

        // Ask for confirmation before deleting the delegate
        delete.setOnClickListener {
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog fills the screen and is cancelable, so back closes it without deleting
            // anything.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_delete)
            val cancel = dialog.findViewById<Button>(R.id.cancel)
            val confirm = dialog.findViewById<Button>(R.id.confirm)
            // Confirm dismisses the dialog before Delete shows its own progress dialog; cancel
            // only dismisses.
            confirm?.setOnClickListener { dialog.dismiss()
                Delete() }
            cancel?.setOnClickListener { dialog.dismiss() }
            dialog.show()

        }





    }

    /**
     * The success branch runs only for an HTTP success whose body value equals "1". Any other
     * value toasts the body's msg, and a non-success HTTP status only hides the progress dialog.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.DelegateDetails(mLanguagePrefManager.appLanguage,id)
            ?.enqueue(object : Callback<DelegateDetailsResponse> {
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
                    if (response.isSuccessful){
                        if (response.body()?.value.equals("1")){
                           Glide.with(mContext).asBitmap()
                               .load(response.body()?.data?.avatar).into(image)
                            name.text = response.body()?.data?.name
                            phone.text = response.body()?.data?.phone
                            password.text = response.body()?.data?.password
                            description.text = response.body()?.data?.description
                            // rate is force-unwrapped, so a "1" response must carry it.
                            ratingBar.rating = response.body()?.data?.rate!!
                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        }
                    }
                }

            })
    }

    /**
     * On value "1" the body's data string is toasted, the delegates list is opened and this screen
     * finishes; any other value toasts msg.
     */
    fun Delete() {
        showProgressDialog(getString(R.string.please_wait))
        // Sends the stored user's id, force-unwrapped, alongside the delegate id.
        Client.getClient()?.create(Service::class.java)?.deleteDelegate(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,id)
            ?.enqueue(object : Callback<AboutAppResponse> {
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
                    if (response.isSuccessful){
                        if (response.body()?.value.equals("1")){
                            CommonUtil.makeToast(mContext,response.body()?.data!!)
                            startActivity(Intent(this@DelegateDetailsActivity,DelegatesActivity::class.java))
                            finish()
                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        }
                    }
                }

            })
    }

}
