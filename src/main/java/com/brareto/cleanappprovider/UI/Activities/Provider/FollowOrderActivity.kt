/*
 * Shows a provider how far one order has progressed, using three step markers and one action
 * button, and sets them from the status string the server returns. initializeComponents reads the
 * order id from the intent and binds the views. It then calls FollowOrder with null status and
 * confirm to load the current state. The received and work_underway buttons call the same method
 * with a new status and confirm 1. onResponse turns each recognised reply into one of three screen
 * states, so the screen follows the server's answer rather than the button that was tapped.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowOrderActivity : Parent_Activity() {

    lateinit var one: ImageView
    lateinit var two: ImageView
    lateinit var three: ImageView
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var received: Button
    lateinit var work_underway: Button
    lateinit var back_to_main: Button

/**
 * Order id taken from the "id" intent extra. It is 0 when the extra is absent, and every
 * followOrder request sends it.
 */
var id :Int =0
    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_follow_order
    }

    override fun initializeComponents() {

        // This must be read before FollowOrder(null,null) below, because that request sends this
        // id.
        id = intent.getIntExtra("id",0)

        one = findViewById(R.id.one)
        two = findViewById(R.id.two)
        three = findViewById(R.id.three)
        received = findViewById(R.id.received)
        work_underway = findViewById(R.id.work_underway)
        back_to_main = findViewById(R.id.back_to_main)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        title.text = getString(R.string.follow_up_order)

        back.setOnClickListener {
            onBackPressed()
            finish()
        }

        // Opens MainActivity and finishes this screen, so pressing back from the main screen does
        // not return to this order.
        back_to_main.setOnClickListener {
            startActivity(Intent(this@FollowOrderActivity,MainActivity::class.java))
            finish()
        }
        // This runs before any click, with null status and confirm, so the first screen state
        // comes from the server's reply and not from the layout's defaults.
        FollowOrder(null,null)
        received.setOnClickListener {
            FollowOrder("received_order_delegate",1)
        }

        work_underway.setOnClickListener {
            FollowOrder("work_underway",1)
        }
    }

    /**
     * Sends the app language, the stored user id, the order id, status and confirm through
     * followOrder. A progress dialog stays up until one of the two callbacks hides it. For
     * example, tapping received sends status "received_order_delegate" with confirm 1.
     */
    fun FollowOrder(status:String?,confirm:Int?) {
        showProgressDialog(getString(R.string.please_wait))
        val mApi = Client.getClient()?.create(Service::class.java)
        val call = mApi?.followOrder(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!! ,
            id!!,status,confirm)
        call?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                hideProgressDialog()
                if (response.isSuccessful.not()){
                } else {
                    // Only a value of "1" updates the screen. Any other value shows the server's
                    // msg as a toast.
                    if (response.body()?.value.equals("1")) {
                        Log.e("response", response.body()?.data!!)
                        // Each recognised data string picks the one visible button and how many
                        // markers get yellow_circle. "received_order_client" gives one yellow
                        // marker and the received button, "received_order_delegate" gives two and
                        // work_underway, and "work_underway" gives three and back_to_main. Any
                        // other string leaves every view unchanged.
                        if (response.body()?.data.equals("received_order_client")) {
                            received.visibility = View.VISIBLE
                            work_underway.visibility = View.GONE
                            back_to_main.visibility = View.GONE

                            one.setImageResource(R.mipmap.right)
                            one.background = mContext.getDrawable(R.drawable.yellow_circle)
                            two.setImageResource(R.mipmap.right)
                            two.background = mContext.getDrawable(R.drawable.white_circle)
                            three.setImageResource(R.mipmap.right)
                            three.background = mContext.getDrawable(R.drawable.white_circle)
                        } else if (response.body()?.data.equals("received_order_delegate")) {
                            received.visibility = View.GONE
                            work_underway.visibility = View.VISIBLE
                            back_to_main.visibility = View.GONE

                            one.setImageResource(R.mipmap.right)
                            one.background = mContext.getDrawable(R.drawable.yellow_circle)
                            two.setImageResource(R.mipmap.right)
                            two.background = mContext.getDrawable(R.drawable.yellow_circle)
                            three.setImageResource(R.mipmap.right)
                            three.background = mContext.getDrawable(R.drawable.white_circle)
                        } else if (response.body()?.data.equals("work_underway")) {
                            received.visibility = View.GONE
                            work_underway.visibility = View.GONE
                            back_to_main.visibility = View.VISIBLE

                            one.setImageResource(R.mipmap.right)
                            one.background = mContext.getDrawable(R.drawable.yellow_circle)
                            two.setImageResource(R.mipmap.right)
                            two.background = mContext.getDrawable(R.drawable.yellow_circle)
                            three.setImageResource(R.mipmap.right)
                            three.background = mContext.getDrawable(R.drawable.yellow_circle)
                        }
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }

                }
            }

        })
    }
}
