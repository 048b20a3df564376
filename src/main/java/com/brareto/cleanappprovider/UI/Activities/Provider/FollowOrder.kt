/*
 * Shows a three-step progress tracker for one order and lets the provider move it forward.
 * initializeComponents binds the views and then calls FollowOrder with no status, so the screen
 * first shows the order's current stage. The received and work_underway buttons call the same
 * method with a status and a confirm flag of 1. The server replies with a stage string in data.
 * That string picks which one of the three buttons stays visible and how many of the three circles
 * turn yellow.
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

class FollowOrder : Parent_Activity() {
    lateinit var one: ImageView
    lateinit var two: ImageView
    lateinit var three: ImageView
    lateinit var back: ImageView
    lateinit var received: Button
    lateinit var work_underway: Button
    lateinit var back_to_main: Button
    lateinit var title: TextView
    /**
     * Falls back to 0 when the launching intent has no "id" extra, and that 0 is then sent to the
     * server as the order id.
     */
    var id: Int = 0
    override fun initializeComponents() {
        id = intent.getIntExtra("id", 0)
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
        // finish() after starting MainActivity closes this screen, so it does not stay under the
        // main screen.
        back_to_main.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // No status given: only loads the order's current state
        FollowOrder(null ,null)
        received.setOnClickListener {
            // Asks the server to move the order to the delegate-received stage; the buttons only
            // change once the response names that stage.
            FollowOrder("received_order_delegate",1)

        }
        work_underway.setOnClickListener {
            FollowOrder("work_underway",1)

        }

    }

    override fun getLayoutResource(): Int {
            return R.layout.activity_provider_follow

    }
    /**
     * status and confirm are sent as given, nulls included, so one method serves both the initial
     * load and each stage change. The request also carries the app language and the logged-in
     * user's id, and the !! there throws if the stored user data has no id.
     */
    fun FollowOrder(status: String?,confirm: Int?) {
        showProgressDialog(getString(R.string.please_wait))
        val fragmentCall = Client.getClient()?.create(Service::class.java)?.followOrder(
            mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!, id,status,confirm
        )
        fragmentCall?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace();
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<AboutAppResponse>,
                response: Response<AboutAppResponse>
            ) {
                // The dialog is hidden before the response is examined, so it closes whatever the
                // body holds; onFailure hides it too.
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" means the request succeeded; any other value shows the
                    // server's msg instead of changing the tracker.
                    if (response.body()?.value.equals("1")) {
                        Log.e("response",response.body()?.data!!)
                        // Stages map to filled circles: "received_order_client" fills one and
                        // shows received, "received_order_delegate" fills two and shows
                        // work_underway, and "work_underway" fills all three and shows
                        // back_to_main. If data matches none of these, the screen stays as it was.
                        if(response.body()?.data.equals("received_order_client")) {
                            received.visibility = View.VISIBLE
                            work_underway.visibility = View.GONE
                            back_to_main.visibility = View.GONE
                            one.setImageResource(R.mipmap.right)
                            one.background = mContext.getDrawable(R.drawable.yellow_circle)
                            two.setImageResource(R.mipmap.right)
                            two.background = mContext.getDrawable(R.drawable.white_circle)
                            three.setImageResource(R.mipmap.right)
                            three.background = mContext.getDrawable(R.drawable.white_circle)
                        }
                            else if(response.body()?.data.equals("received_order_delegate")){
                            received.visibility = View.GONE
                            work_underway.visibility = View.VISIBLE
                            back_to_main.visibility = View.GONE
                            one.setImageResource(R.mipmap.right)
                            one.background = mContext.getDrawable(R.drawable.yellow_circle)
                            two.setImageResource(R.mipmap.right)
                            two.background = mContext.getDrawable(R.drawable.yellow_circle)
                            three.setImageResource(R.mipmap.right)
                            three.background = mContext.getDrawable(R.drawable.white_circle)
                        }else if(response.body()?.data.equals("work_underway")){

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
        });
    }

}
