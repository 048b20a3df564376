/*
 * Shows a delegate how far one order has gone as two alternative rows of three step indicators,
 * and lets the delegate confirm the next step. initializeComponents reads the order id from the
 * launching intent, binds every view, loads the current state with Track(null, null) and wires
 * four buttons that each call Track with a status name and a confirm of 1. Track enqueues
 * Service.Track and, when the reply's value is "1", uses the delegate_status and provider_status
 * pair to choose which layouts, which single action button and how many green indicators to show.
 * A progress dialog is opened at the start of each Track call and closed in either callback. The
 * view fields and the order id are shared by the setup code and these callbacks.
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
 * Every lateinit view below is assigned in initializeComponents; reading one before that throws
 * UninitializedPropertyAccessException.
 */
class OrderFollowActivity : Parent_Activity() {
    lateinit var two: ImageView
    lateinit var one: ImageView
    lateinit var one1: ImageView
    lateinit var two1: ImageView
    lateinit var three: ImageView
    lateinit var three1: ImageView
    lateinit var received: Button
    lateinit var work_underway: Button
    lateinit var received1: Button
    lateinit var work_underway1: Button
    lateinit var back_to_main: Button
    lateinit var lay: LinearLayout
    lateinit var lay1: LinearLayout
    lateinit var lay2: LinearLayout
    lateinit var lay3: LinearLayout
    /**
     * Order id sent with every Track request; stays 0 when the intent carries no "id" extra.
     */
    var id = 0
    lateinit var back: ImageView
    lateinit var title: TextView
    override fun getLayoutResource(): Int =
        R.layout.activity_delegate_follow

    /**
     * The view fields must be assigned before Track(null, null) runs, because its response
     * callback writes to them.
     */
    override fun initializeComponents() {
        // The default of 0 is used when the extra is missing, so requests then go out with order
        // id 0.
        id = intent.getIntExtra("id", 0)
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
        title.text = getString(R.string.follow_up_order)
        // Runs the normal back handling and then finish(), so this screen does not stay open.
        back.setOnClickListener {
            onBackPressed()
            finish() }
        // Opens MainActivity and finishes this screen, so returning from MainActivity does not
        // come back here.
        back_to_main.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish() }

        // First load sends null for both status and confirm; the reply is drawn by the same
        // branches as after a button press.
        Track(null, null)

        // Each button sends its own status string with confirm 1 and the reply redraws the screen;
        // for example, pressing received while both statuses are "accepted" sends
        // "received_order_client", and a reply with that pair then shows work_underway in its
        // place.
        received.setOnClickListener { Track("received_order_client", 1) }
        work_underway.setOnClickListener { Track("delivery_order_provider", 1) }
        received1.setOnClickListener { Track("received_order_provider", 1) }
        work_underway1.setOnClickListener { Track("delivery_order_client", 1) }

    }

    /**
     * Shows the progress dialog, then sends the language, the user id, the order id and the given
     * status and confirm; the screen changes only inside the asynchronous callback.
     */
    fun Track(status: String?, confirm: Int?) {
        showProgressDialog(getString(R.string.please_wait))

        // When getClient() returns null, mService and call are null, the safe calls skip the
        // request, and no callback ever runs.
        val mService: Service? = Client.getClient()?.create(Service::class.java)
        // The !! throws a NullPointerException if the stored user has no id, after the progress
        // dialog is already showing.
        val call: Call<TrackOrderDelegateResponse>? = mService?.Track(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!,
                id, status, confirm)
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // changed directly inside them.
        call?.enqueue(object : Callback<TrackOrderDelegateResponse?> {
            override fun onResponse(call: Call<TrackOrderDelegateResponse?>, response: Response<TrackOrderDelegateResponse?>) {
                hideProgressDialog()
                // A non-2xx reply only closes the dialog: no message is shown and the views stay
                // as they were.
                if (response.isSuccessful) {

                    // Only a value of "1" draws the steps. Any other value, including a missing
                    // one, shows the response msg, if there is one, as a toast instead.
                    if (response.body()?.value.equals("1")){
                        // Logs the data part of the reply as JSON at error level.
                        Log.e("response", Gson().toJson(response.body()?.data))
                        // The step indicators follow the delegate/provider status pair
                        if (response.body()?.data?.delegate_status.equals("accepted")){
                            // The top rows (lay, lay2) hold the delegate-to-client steps and the
                            // bottom rows (lay1, lay3) the steps after the provider finished; a
                            // status pair that matches no branch leaves every view unchanged.
                            if (response.body()?.data?.provider_status.equals("accepted")){
                                lay.visibility = View.VISIBLE
                                lay1.visibility = View.GONE
                                lay2.visibility = View.VISIBLE
                                lay3.visibility = View.GONE
                                received.visibility = View.VISIBLE
                                work_underway.visibility = View.GONE
                                back_to_main.visibility = View.GONE

                                // Every indicator gets the right icon; the background sets
                                // progress, green_circle for a filled step and white_green_circle
                                // for an open one, so here one of three is filled.
                                one.setImageResource(R.mipmap.right)
                                one.background=mContext.getDrawable(R.drawable.green_circle)
                                two.setImageResource(R.mipmap.right)
                                two.background=mContext.getDrawable(R.drawable.white_green_circle)
                                three.setImageResource(R.mipmap.right)
                                three.background=mContext.getDrawable(R.drawable.white_green_circle)
                            }else if (response.body()?.data?.provider_status.equals("finished_order_provider")){
                                // An accepted delegate with a provider that has finished switches
                                // to the bottom rows with one of three filled and only received1
                                // offered.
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
                                one1.background=mContext.getDrawable(R.drawable.green_circle)
                                two1.setImageResource(R.mipmap.right)
                                two1.background=mContext.getDrawable(R.drawable.white_green_circle)
                                three1.setImageResource(R.mipmap.right)
                                three1.background=mContext.getDrawable(R.drawable.white_green_circle)
                            }
                        }else if (response.body()?.data?.delegate_status.equals("received_order_client")){
                            // Once both sides report received_order_client, two top steps are
                            // filled and work_underway replaces received.
                            if (response.body()?.data?.provider_status.equals("received_order_client")){
                                lay.visibility = View.VISIBLE
                                lay1.visibility = View.GONE
                                lay2.visibility = View.VISIBLE
                                lay3.visibility = View.GONE
                                received.visibility = View.GONE
                                work_underway.visibility = View.VISIBLE
                                back_to_main.visibility = View.GONE

                                one.setImageResource(R.mipmap.right)
                                one.background=mContext.getDrawable(R.drawable.green_circle)
                                two.setImageResource(R.mipmap.right)
                                two.background=mContext.getDrawable(R.drawable.green_circle)
                                three.setImageResource(R.mipmap.right)
                                three.background=mContext.getDrawable(R.drawable.white_green_circle)
                            }
                        }else if (response.body()?.data?.delegate_status.equals("delivery_order_provider")){
                            // With the delegate at delivery_order_provider and the provider still
                            // at received_order_client, all three top steps are filled and only
                            // back_to_main is shown.
                            if (response.body()?.data?.provider_status.equals("received_order_client")){
                                lay.visibility = View.VISIBLE
                                lay1.visibility = View.GONE
                                lay2.visibility = View.VISIBLE
                                lay3.visibility = View.GONE
                                received.visibility = View.GONE
                                work_underway.visibility = View.GONE
                                back_to_main.visibility = View.VISIBLE

                                one.setImageResource(R.mipmap.right)
                                one.background=mContext.getDrawable(R.drawable.green_circle)
                                two.setImageResource(R.mipmap.right)
                                two.background=mContext.getDrawable(R.drawable.green_circle)
                                three.setImageResource(R.mipmap.right)
                                three.background=mContext.getDrawable(R.drawable.green_circle)
                            }
                        }else if (response.body()?.data?.delegate_status.equals("completed") && response.body()?.data?.provider_status.equals("completed")){
                                // Both statuses must be "completed"; all three bottom steps are
                                // filled and back_to_main is shown.
                                lay.visibility = View.GONE
                                lay1.visibility = View.VISIBLE
                                lay2.visibility = View.GONE
                                lay3.visibility = View.VISIBLE
                                received.visibility = View.GONE
                                work_underway.visibility = View.GONE
                                back_to_main.visibility = View.VISIBLE

                                one1.setImageResource(R.mipmap.right)
                                one1.background=mContext.getDrawable(R.drawable.green_circle)
                                two1.setImageResource(R.mipmap.right)
                                two1.background=mContext.getDrawable(R.drawable.green_circle)
                                three1.setImageResource(R.mipmap.right)
                                three1.background=mContext.getDrawable(R.drawable.green_circle)
                        }else if (response.body()?.data?.delegate_status.equals("received_order_provider")){
                            // With the delegate at received_order_provider and the provider
                            // finished, two bottom steps are filled and work_underway1 is the next
                            // action.
                            if (response.body()?.data?.provider_status.equals("finished_order_provider")){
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
                                one1.background=mContext.getDrawable(R.drawable.green_circle)
                                two1.setImageResource(R.mipmap.right)
                                two1.background=mContext.getDrawable(R.drawable.green_circle)
                                three1.setImageResource(R.mipmap.right)
                                three1.background=mContext.getDrawable(R.drawable.white_green_circle)
                            }
                        }else if (response.body()?.data?.delegate_status.equals("delivery_order_client")){
                            // With the delegate at delivery_order_client and the provider
                            // finished, all three bottom steps are filled and only back_to_main is
                            // left, as in the completed case.
                            if (response.body()?.data?.provider_status.equals("finished_order_provider")){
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
                                one1.background=mContext.getDrawable(R.drawable.green_circle)
                                two1.setImageResource(R.mipmap.right)
                                two1.background=mContext.getDrawable(R.drawable.green_circle)
                                three1.setImageResource(R.mipmap.right)
                                three1.background=mContext.getDrawable(R.drawable.green_circle)
                            }
                        }
                    } else
                        response.body()?.msg?.let { CommonUtil.makeToast(mContext, it) }
                }
            }

            // A network or conversion failure is passed to CommonUtil.handleException and its
            // stack trace is printed before the dialog closes; the views keep their last state.
            override fun onFailure(call: Call<TrackOrderDelegateResponse?>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

        })
    }

}
