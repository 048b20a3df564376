/*
 * Shows one order's details, fetched by the id passed in the "id" extra, and lets the provider
 * navigate on from it. initializeComponents binds the views, wires the back, invoice and follow
 * buttons, then calls getOrder. getOrder's asynchronous Retrofit request hands an accepted reply
 * to setData, which fills the views. That id is the state shared by the request and by the invoice
 * and follow buttons.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.OrderDetailsModel
import com.brareto.cleanappprovider.Models.OrderDetailsResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PendingOrderDetailsActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var name: TextView
    lateinit var address: TextView
    lateinit var invoice: TextView
    lateinit var notes: TextView
    lateinit var follow: Button
    lateinit var pay: TextView
    lateinit var location: TextView
    lateinit var Image: ImageView
    /**
     * Stays 0 when the launching intent has no "id" extra, and that 0 is then sent in the request
     * and passed on by the buttons.
     */
    var id=0
    override fun getLayoutResource(): Int {
        return R.layout.activity_pending_order_details
    }

    override fun initializeComponents() {
        id=intent.getIntExtra("id",0)
        Image=findViewById(R.id.Image)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        invoice = findViewById(R.id.invoice)
        location = findViewById(R.id.location)
        pay = findViewById(R.id.pay)
        notes = findViewById(R.id.notes)
        follow = findViewById(R.id.follow)
        title.text = getString(R.string.booking_details)
        back.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Starts MainActivity and then finishes this screen, so this activity is not left
                // in the back stack.
                startActivity(Intent(this@PendingOrderDetailsActivity,MainActivity::class.java))
                finish()
            }

        })
       invoice.setOnClickListener(object : View.OnClickListener{
           override fun onClick(v: View?) {
               var intent=Intent(this@PendingOrderDetailsActivity,InvoiceActivity::class.java)
               intent.putExtra("id",id)
               // This screen is not finished here, so returning from the invoice lands back on
               // these details.
               startActivity(intent)
           }
       })
        follow.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The provider's stored category picks the next screen: "clothes" opens
                // OrderDelegatesActivity, and any other value opens OtherDelegateActivity. Both
                // get the order id under "order" and the type "abnormal", and this screen closes.
                if (mSharedPrefManager.userData.category_key.equals("clothes")){
                    val intent = Intent(this@PendingOrderDetailsActivity, OrderDelegatesActivity::class.java)
                    intent.putExtra("order",id)
                    intent.putExtra("type","abnormal")
                    startActivity(intent)
                    finish()}
                else{
                    var intent = Intent(this@PendingOrderDetailsActivity, OtherDelegateActivity::class.java)
                    intent.putExtra("order",id)
                    intent.putExtra("type","abnormal")
                    startActivity(intent)
                    finish()

                }
            }
        })
         getOrder()
    }
    fun setData(orderDetailsModel: OrderDetailsModel){
       Glide.with(mContext).load(orderDetailsModel.image).into(Image)
        name.text=orderDetailsModel.username
        // Matches each item by title, and a later item with the same title overwrites an earlier
        // one. An empty list gives the range 0..-1, which runs no iterations, while a null list
        // throws at the !!.
        for (i in 0..orderDetailsModel.items!!.size-1){
          if (orderDetailsModel.items!![i].title.equals("address")){
              address.text=orderDetailsModel.items!![i].details
              location.text=orderDetailsModel.items!![i].details
          }else{
              if (orderDetailsModel.items!![i].title.equals("payment")){
                  pay.text=orderDetailsModel.items!![i].details
              } else if (orderDetailsModel.items!![i].title.equals("notes")){
                  notes.text=orderDetailsModel.items!![i].details
              }
          }
        }
    }
    fun getOrder(){
        showProgressDialog(getString(R.string.please_wait))
        val mApiInterface = Client.getClient()?.create(Service::class.java)
        // Sends the app language, the order id, the signed-in user's id and the role string
        // "provider"; the !! throws if no user id is stored.
        val response = mApiInterface?.OrderDetails(mLanguagePrefManager.appLanguage,id,mSharedPrefManager.userData.id!!,null,"provider")
        response?.enqueue(object: Callback<OrderDetailsResponse> {
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)

                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<OrderDetailsResponse>,
                response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful){
                    // Only a body value of "1" counts as success, and any other value shows the
                    // server's msg as a toast. A non-2xx reply does nothing beyond closing the
                    // progress dialog.
                    if (response.body()?.getValue().equals("1")) {
                        setData(response.body()?.data!!)
                      } else
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                }  }

        })

    }
}
