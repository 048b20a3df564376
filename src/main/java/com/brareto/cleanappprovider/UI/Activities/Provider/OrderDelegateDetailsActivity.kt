/*
 * Shows one delegate's profile and order list for a given order, and lets the provider send the
 * order to that delegate. Both steps call sendDelegate with the same language, user id, id, order
 * and type; the last argument is null when loading and 1 when sending. initializeComponents reads
 * these values from the intent before any request is made. Loading fills the header views and the
 * adapter. A successful send may also call followOrder, then opens DelegateDoneActivity and closes
 * this screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.DelegateOrdersModel
import com.brareto.cleanappprovider.Models.SendOrderDelegateResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.DelegateOrdersAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDelegateDetailsActivity : Parent_Activity() {
    /**
     * Chooses what the send button does: only "normal" and "abnormal" trigger a request, and only
     * "abnormal" adds the followOrder call.
     */
    var order_type:String=""
    var type: String = ""
    var id: Int = 0
    var order: Int = 0
    /**
     * Backing list handed to the adapter; it stays empty until the delegate() response arrives.
     */
    var ordersModel = ArrayList<DelegateOrdersModel>()
    lateinit var delegateOrdersAdapter: DelegateOrdersAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    override fun initializeComponents() {
        // Missing integer extras fall back to 0, and that 0 is then sent in every request.
        id = intent!!.getIntExtra("id", 0)
        type = intent!!.getStringExtra("type")
        order = intent!!.getIntExtra("order", 0)
        order_type = intent!!.getStringExtra("order_type")
        image = findViewById(R.id.image)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        send = findViewById(R.id.send)
        orders = findViewById(R.id.orders)
        // Vertical and not reversed, so delegate orders are listed top to bottom in response
        // order.
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        delegateOrdersAdapter =
            DelegateOrdersAdapter(mContext, ordersModel, R.layout.recycler_delegate_orders)
        orders.setLayoutManager(linearLayoutManager)
        orders.setAdapter(delegateOrdersAdapter)
        // Must run after the views and adapter are assigned, because its callback writes into
        // them.
        delegate()
        send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
               // Any other order_type value, including an empty one, makes the button do nothing.
               if (order_type.equals("normal")){
                   SendOrder()
               }else if (order_type.equals("abnormal")){
                   // abnormal orders are also marked as finished by the provider, once SendOrder
                   // succeeds
                   SendOrder()
               }
            }

        })
    }

    /**
     * Posts a status change for the current order with an optional confirm flag. On success it
     * only logs the returned data and changes no views.
     */
    fun FollowOrder(status: String, confirm: Int?) {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.followOrder(
                mLanguagePrefManager!!.appLanguage, mSharedPrefManager.userData!!.id!!,
                order,
                status,confirm
            )?.enqueue(object : Callback<AboutAppResponse> {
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
                    // Non-2xx responses show no message; only the progress dialog is closed.
                    if (response.isSuccessful) {
                        // A null body or value fails this check, so it falls through to the error
                        // branch.
                        if (response.body()?.value.equals("1")) {
                            Log.e("response",response.body()?.data!!)

                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            })
    }

    lateinit var image: ImageView
    lateinit var name: TextView
    lateinit var description: TextView
    lateinit var send: Button
    lateinit var orders: RecyclerView
    /**
     * Fetches the delegate's avatar, name, description and order list, passing null as the last
     * sendDelegate argument.
     */
    fun delegate() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.sendDelegate(
                mLanguagePrefManager!!.appLanguage, mSharedPrefManager.userData!!.id!!,
                id,order,type,null
            )?.enqueue(object : Callback<SendOrderDelegateResponse> {
                override fun onFailure(call: Call<SendOrderDelegateResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<SendOrderDelegateResponse>,
                    response: Response<SendOrderDelegateResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {

                        if (response.body()?.value.equals("1")) {
                            // Glide decodes the avatar URL as a bitmap and draws it into the
                            // header image view.
                            Glide.with(mContext!!).asBitmap()
                                .load(response.body()?.data?.avatar).into(image)
                            name.setText(response.body()?.data?.name)
                            description.setText(response.body()?.data?.description)
                            // Replaces the list contents with the delegate_orders array from the
                            // response body.
                            delegateOrdersAdapter.updateAll(response.body()?.delegate_orders!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            })
    }
    /**
     * Sends the order to the delegate by repeating the delegate() request with 1 as the last
     * argument.
     */
    fun SendOrder() {
        Client.getClient()?.create(Service::class.java)
            ?.sendDelegate(
                mLanguagePrefManager!!.appLanguage, mSharedPrefManager.userData!!.id!!,
                id,order,type,1
            )?.enqueue(object : Callback<SendOrderDelegateResponse> {
                override fun onFailure(call: Call<SendOrderDelegateResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<SendOrderDelegateResponse>,
                    response: Response<SendOrderDelegateResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                               // The followOrder request is only queued. The next activity starts
                               // and this one finishes without waiting for its result.
                               if (order_type.equals("abnormal")) FollowOrder("finished_order_provider",1)
                               startActivity(
                                    Intent(
                                        this@OrderDelegateDetailsActivity,
                                        DelegateDoneActivity::class.java
                                    )
                                )
                                finish()

                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            })
    }
    /**
     * The base activity inflates this layout; initializeComponents then looks up views in it.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_detegate_details
    }
}
