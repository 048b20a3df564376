/*
 * Shows the progress of one order, identified by the "id" intent extra, as two groups of three
 * step icons and lets the user move the order to its next status. initializeComponents binds the
 * views, wires the navigation buttons and calls Track with no status to load the current state.
 * Each of the four action buttons calls Track with a status string and confirm 1. Track shows a
 * progress dialog, sends the request through the Service interface and, on a "1" reply, redraws
 * the screen from the pair delegate_status/provider_status. The first group (lay, lay2, one to
 * three, received, work_underway) and the second group (lay1, lay3, one1 to three1, received1,
 * work_underway1) are never shown together by any branch.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.TrackOrderDelegateResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * getLayoutResource supplies the layout that every findViewById in initializeComponents reads
 * from, so each id looked up there must exist in activity_delegate_follow_order.
 */
class FollowOrderActivity : Parent_Activity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_delegate_follow_order
    }


    /**
     * First-group views: the step icons besides one and the two action buttons, shown for the
     * accepted/accepted, received_order_client and delivery_order_provider states.
     */
    lateinit var two: ImageView
    lateinit var three: ImageView
    lateinit var received: Button
    lateinit var work_underway: Button

    /**
     * Second-group counterparts, shown for the finished_order_provider, received_order_provider,
     * delivery_order_client and completed states.
     */
    lateinit var two1: ImageView
    lateinit var three1: ImageView
    lateinit var received1: Button
    lateinit var work_underway1: Button

    /**
     * Each response branch sets these in pairs: lay and lay2 visible with lay1 and lay3 gone, or
     * the reverse.
     */
    lateinit var lay: LinearLayout
    lateinit var lay1: LinearLayout
    lateinit var lay2: LinearLayout
    lateinit var lay3: LinearLayout
    /**
     * Order id read from the intent, 0 when the extra is missing, and passed to every Track call.
     */
    var id = 0
    /**
     * Made visible only by the last step of each group (delivery_order_provider,
     * delivery_order_client) and by completed.
     */
    lateinit var back_to_main:Button
    lateinit var one1: ImageView
    lateinit var one: ImageView
    lateinit var title: TextView
    lateinit var back: ImageView
    override fun initializeComponents() {
        // Read before anything else because the Track call further down in this method sends it.
        id = intent.getIntExtra("id",0)
        one = findViewById(R.id.one)
        two = findViewById(R.id.two)

        one1 = findViewById(R.id.one1)
        two1 = findViewById(R.id.two1)
        three = findViewById(R.id.three)
        received = findViewById(R.id.received)
        work_underway = findViewById(R.id.work_underway)

        received1 = findViewById(R.id.received1)
        work_underway1 = findViewById(R.id.work_underway1)
        back_to_main = findViewById(R.id.back_to_main)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        lay = findViewById(R.id.lay)
        lay1 = findViewById(R.id.lay1)
        lay2 = findViewById(R.id.lay2)
        lay3 = findViewById(R.id.lay3)
        three1 = findViewById(R.id.three1)
        title.setText(getString(R.string.follow_up_order))



        // Finishes after onBackPressed so the screen closes even if the parent class overrides
        // back handling.
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
                finish()
            }

        })

        // Opens MainActivity and finishes this screen so it is not left on the back stack behind
        // it.
        back_to_main.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@FollowOrderActivity,MainActivity::class.java))
                finish()
            }

        })
        // Load the current state without changing the status
        Track(null,null)
        // Visible only in the accepted/accepted state; sends received_order_client and redraws
        // from whatever state the reply carries.
        received.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {

                Track("received_order_client",1)
            }




        })
        // Visible only when both statuses are received_order_client; sends
        // delivery_order_provider.
        work_underway.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                Track("delivery_order_provider",1)

            }




        })

        // Visible only in the accepted/finished_order_provider state; sends
        // received_order_provider.
        received1.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                Track("received_order_provider",1)
            }




        })
        // Visible only in the received_order_provider/finished_order_provider state; sends
        // delivery_order_client.
        work_underway1.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                Track("delivery_order_client",1)
            }




        })


    }


    /**
     * Sends the language, the stored user id, the order id, the status and confirm, then redraws
     * in the async callback. A null status and confirm are used to load the state without changing
     * it. No button is disabled while a call is in flight, so the screen reflects the last reply
     * to arrive.
     */
    fun Track(status:String?,confirm:Int?) {
        // Hidden again in both onFailure and onResponse, so every path that reaches enqueue clears
        // it.
        showProgressDialog(getString(R.string.please_wait))
        // Requires a stored user with a non-null id; the !! throws a NullPointerException before
        // any request is sent otherwise.
        Client.getClient()?.create(Service::class.java)?.Track(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!,id,status,confirm)
            ?.enqueue(object : Callback<TrackOrderDelegateResponse> {
                // On a network or parsing failure the views keep their previous state; only the
                // error is reported and logged.
                override fun onFailure(call: Call<TrackOrderDelegateResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<TrackOrderDelegateResponse>,
                    response: Response<TrackOrderDelegateResponse> ) {
                    // Hidden first so the dialog is cleared whichever branch below runs, including
                    // a non-2xx response, which shows nothing further.
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // A value of "1" marks success; any other value falls to the else branch
                        // and shows the server's msg as a toast.
                        if (response.body()?.value.equals("1")) {
                            // Logs the decoded data as JSON at error level under the tag
                            // "response".
                            Log.e("response",Gson().toJson(response.body()?.data))
                            // delegate_status selects the outer branch and provider_status the
                            // inner one; a pair matching no branch leaves the views as they were,
                            // e.g. delegate "received_order_client" with provider "accepted"
                            // changes nothing.
                            if(response.body()?.data?.delegate_status.equals("accepted"))
                            {
                                // Step one only: one filled with green_circle, two and three
                                // outlined with white_green_circle; received is the only action
                                // shown.
                                if(response.body()?.data?.provider_status.equals("accepted"))
                                {
                                    lay.visibility = View.VISIBLE
                                    lay1.visibility = View.GONE
                                    lay2.visibility = View.VISIBLE
                                    lay3.visibility = View.GONE
                                    received.visibility = View.VISIBLE
                                    work_underway.visibility = View.GONE
                                    back_to_main.visibility = View.GONE
                                     // Every branch gives all three icons the same right image, so
                                     // only the background tells done (green_circle) from pending
                                     // (white_green_circle).
                                     one.setImageResource(R.mipmap.right)
                                    one.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two.setImageResource(R.mipmap.right)
                                         two.background  = mContext.getDrawable(R.drawable.white_green_circle)
                                    three.setImageResource(R.mipmap.right)
                                    three.background  = mContext.getDrawable(R.drawable.white_green_circle)




                                }
                                else if(response.body()?.data?.provider_status.equals("finished_order_provider"))
                                {
                                    // Switches to the second group at its first step: only one1
                                    // filled and received1 the only action shown.
                                    lay.visibility = View.GONE
                                    lay1.visibility = View.VISIBLE
                                    lay2.visibility = View.GONE
                                    lay3.visibility = View.VISIBLE
                                    received.visibility = View.GONE
                                    work_underway.visibility = View.GONE
                                    back_to_main.visibility = View.GONE
                                    work_underway1.visibility = View.GONE
                                    received1.visibility = View.VISIBLE



                                    one1.setImageResource(R.mipmap.right)
                                    one1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two1.setImageResource(R.mipmap.right)
                                    two1.background  = mContext.getDrawable(R.drawable.white_green_circle)
                                    three1.setImageResource(R.mipmap.right)
                                    three1.background  = mContext.getDrawable(R.drawable.white_green_circle)








                                }

                            }
                            else if(response.body()?.data?.delegate_status.equals("received_order_client"))
                            {
                                // Two steps done in the first group: one and two filled, three
                                // outlined, work_underway offered as the next action.
                                if(response.body()?.data?.provider_status.equals("received_order_client"))
                                {
                                    lay.visibility = View.VISIBLE
                                    lay1.visibility = View.GONE
                                    lay2.visibility = View.VISIBLE
                                    lay3.visibility = View.GONE
                                    received.visibility = View.GONE
                                    work_underway.visibility = View.VISIBLE
                                    back_to_main.visibility = View.GONE
                                    one.setImageResource(R.mipmap.right)
                                    one.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two.setImageResource(R.mipmap.right)
                                    two.background  = mContext.getDrawable(R.drawable.green_circle)
                                    three.setImageResource(R.mipmap.right)
                                    three.background  = mContext.getDrawable(R.drawable.white_green_circle)



                                }

                            }
                            else if(response.body()?.data?.delegate_status.equals("delivery_order_provider"))
                            {
                                // Reached when the delegate has sent delivery_order_provider while
                                // provider_status is still received_order_client: all three
                                // first-group steps filled and only back_to_main offered.
                                if(response.body()?.data?.provider_status.equals("received_order_client"))
                                {
                                    lay.visibility = View.VISIBLE
                                    lay1.visibility = View.GONE
                                    lay2.visibility = View.VISIBLE
                                    lay3.visibility = View.GONE
                                    received.visibility = View.GONE
                                    work_underway.visibility = View.GONE
                                    back_to_main.visibility = View.VISIBLE
                                    one.setImageResource(R.mipmap.right)
                                    one.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two.setImageResource(R.mipmap.right)
                                    two.background  = mContext.getDrawable(R.drawable.green_circle)
                                    three.setImageResource(R.mipmap.right)
                                    three.background  = mContext.getDrawable(R.drawable.green_circle)
                                }

                            }
                            else if(response.body()?.data?.delegate_status.equals("completed"))
                            {
                                // Final state: the second group with all three steps filled, both
                                // second-group actions hidden and back_to_main shown.
                                if(response.body()?.data?.provider_status.equals("completed"))
                                {
                                    lay.visibility = View.GONE
                                    lay1.visibility = View.VISIBLE
                                    lay2.visibility = View.GONE
                                    lay3.visibility = View.VISIBLE
                                    received.visibility = View.GONE
                                    work_underway.visibility = View.GONE
                                    back_to_main.visibility = View.VISIBLE
                                    work_underway1.visibility = View.GONE
                                    received1.visibility = View.GONE
                                    one1.setImageResource(R.mipmap.right)
                                    one1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two1.setImageResource(R.mipmap.right)
                                    two1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    three1.setImageResource(R.mipmap.right)
                                    three1.background  = mContext.getDrawable(R.drawable.green_circle)
                                }

                            }

                            else if(response.body()?.data?.delegate_status.equals("received_order_provider"))
                            {
                                // Two second-group steps done: one1 and two1 filled, three1
                                // outlined, work_underway1 offered next.
                                if(response.body()?.data?.provider_status.equals("finished_order_provider"))
                                {
                                    lay.visibility = View.GONE
                                    lay1.visibility = View.VISIBLE
                                    lay2.visibility = View.GONE
                                    lay3.visibility = View.VISIBLE
                                    received.visibility = View.GONE
                                    work_underway.visibility = View.GONE
                                    back_to_main.visibility = View.GONE
                                    work_underway1.visibility = View.VISIBLE
                                    received1.visibility = View.GONE
                                    one1.setImageResource(R.mipmap.right)
                                    one1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two1.setImageResource(R.mipmap.right)
                                    two1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    three1.setImageResource(R.mipmap.right)
                                    three1.background  = mContext.getDrawable(R.drawable.white_green_circle)
                                }

                            }
                            else if(response.body()?.data?.delegate_status.equals("delivery_order_client"))
                            {
                                // Delivery to the client recorded: all second-group steps filled
                                // and only back_to_main shown.
                                if(response.body()?.data?.provider_status.equals("finished_order_provider"))
                                {
                                    lay.visibility = View.GONE
                                    lay1.visibility = View.VISIBLE
                                    lay2.visibility = View.GONE
                                    lay3.visibility = View.VISIBLE
                                    received.visibility = View.GONE
                                    work_underway.visibility = View.GONE
                                    back_to_main.visibility = View.VISIBLE
                                    work_underway1.visibility = View.GONE
                                    received1.visibility = View.GONE
                                    one1.setImageResource(R.mipmap.right)
                                    one1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    two1.setImageResource(R.mipmap.right)
                                    two1.background  = mContext.getDrawable(R.drawable.green_circle)
                                    three1.setImageResource(R.mipmap.right)
                                    three1.background  = mContext.getDrawable(R.drawable.green_circle)
                                }

                            }











                        } else {
                            // Shows the server's msg as a toast for any reply whose value is not
                            // "1".
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)

                        }

                    }

                }

            })
    }


}
