/*
 * Shows the signed-in user's notifications in a vertical list, loading them from the server on
 * start and on swipe-to-refresh, and lets each row be deleted or opened. initializeComponents
 * binds the views, registers this activity as the adapter's click listener and then calls getHome.
 * getHome enqueues the notification request and switches the no-internet and no-item layouts from
 * the result. A click on the delete view sends a delete request and reloads through getHome on
 * success, while any other click routes by the row's status_order to an order screen or a toast.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.NotificationModel
import com.brareto.cleanappprovider.Models.NotificationResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.NotificationAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationActivity: Parent_Activity(), OnItemClickListener {


/**
 * Handed to the adapter at construction; onItemClick reads rows from this same list by adapter
 * position.
 */
internal var notificationModels=ArrayList<NotificationModel>()
internal lateinit var notificationAdapter: NotificationAdapter
internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var rv_recycle: RecyclerView
    /**
     * These nullable views are dereferenced with !! in the network callbacks, so they must be
     * bound before the first request is sent.
     */
    internal var layNoItem: RelativeLayout?=null
    lateinit var back: ImageView
    lateinit var title: TextView

    var swipeRefresh: SwipeRefreshLayout? = null
    internal var layNoInternet: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    override fun getLayoutResource(): Int =
        R.layout.activity_notification


    /**
     * Order matters here: every view and the adapter are bound before the closing getHome call,
     * because its callbacks touch them.
     */
    override fun initializeComponents() {
        back=findViewById(R.id.back)
        title = findViewById(R.id.title)

        title.setText(getString(R.string.notification))

        // Opens MainActivity without finishing this activity, unlike onBackPressed.
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }

        rv_recycle = findViewById(R.id.rv_recycle);
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        linearLayoutManager= LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        notificationAdapter= NotificationAdapter(mContext,notificationModels,R.layout.recycler_notifications)

        notificationAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager=linearLayoutManager
        rv_recycle.adapter = notificationAdapter
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // Pulling down re-runs the whole load; both callbacks clear isRefreshing, so the spinner
        // stops whatever the outcome.
        swipeRefresh!!.setOnRefreshListener { getHome() }
        getHome()
    }

    /**
     * Hides both status layouts before the request so the previous state does not linger; the
     * progress dialog shown here is dismissed in both callbacks.
     */
    fun getHome() {
            showProgressDialog(getString(R.string.please_wait))
            layNoInternet!!.visibility = View.GONE
            layNoItem!!.visibility = View.GONE
            val mService = Client.getClient()?.create(Service::class.java)
            // The request takes the app language and the stored user id.
            mService?.Notification(mLanguagePrefManager.appLanguage!!, mSharedPrefManager.userData.id!!)?.enqueue(object : Callback<NotificationResponse> {
                override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    // A non-successful HTTP response only stops the spinner and dialog, leaving
                    // the list and status layouts as they were.
                    if (response.isSuccessful) {
                        try {
                            // A value of "1" marks success; any other value shows the server's msg
                            // as a toast. Exceptions thrown inside, such as from a null body hit
                            // by !!, are caught and printed.
                            if (response.body()?.value.equals("1")) {
                                val gson = Gson()
                                Log.e("myJobs", gson.toJson(response.body()!!.data))


                                // An empty list also shows the no-item layout with its text.
                                if (response.body()!!.data!!.isEmpty()) {
                                    // The empty list is still passed to updateAll, so rows from an
                                    // earlier load are replaced by nothing.
                                    notificationAdapter.updateAll(response.body()!!.data!!)
                                    layNoItem!!.visibility = View.VISIBLE
                                    layNoInternet!!.visibility = View.GONE
                                    tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                } else {
                                    notificationAdapter.updateAll(response.body()!!.data!!)
                                }
                            } else {
                                CommonUtil.makeToast(mContext, response.body()?.msg!!)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

                override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    // A transport failure shows the no-internet layout instead of the no-item one.
                    layNoInternet!!.visibility = View.VISIBLE
                    layNoItem!!.visibility = View.GONE
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    Log.e("response", Gson().toJson(t))
                }
            })

        }

    override fun onItemClick(view: View, position: Int) {
        // Dispatches on the id of the clicked view: the delete view removes the notification, and
        // any other view opens its order.
        if (view.id == R.id.delete){
            showProgressDialog(getString(R.string.please_wait))
            val mService = Client.getClient()?.create(Service::class.java)
            // The notification to delete is identified by the id of the row at this position in
            // notificationModels.
            val call = mService?.delete(mLanguagePrefManager.appLanguage!!, mSharedPrefManager.userData.id!!,
                notificationModels.get(position).id!!)
            call?.enqueue(object : Callback<AboutAppResponse> {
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
                    if (response.isSuccessful) {
                        // On success the server's data string is toasted and the list is reloaded
                        // from the server rather than dropping the row locally.
                        if (response.body()?.value.equals("1")) {
                            CommonUtil.makeToast(mContext, response.body()?.data!!)
                            getHome()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            })
        }else {
            // Each navigation passes the row's order_id as the "id" extra; for example, a row
            // whose status is "received_order_client" opens OrderFollowDetailsActivity, while
            // "current" opens OrderDetailsActivity.
            if (notificationModels[position].status_order.equals("current")) {
               startActivity(Intent(this, OrderDetailsActivity::class.java).putExtra("id", notificationModels.get(position).order_id))
            }
            else if (notificationModels.get(position).status_order.equals("accepted")||notificationModels.get(position).status_order.equals("received_order_delegate")
                ||notificationModels.get(position).status_order.equals("received_order_client")){
                startActivity(Intent(this, OrderFollowDetailsActivity::class.java).putExtra("id", notificationModels.get(position).order_id))
            }
        else if (notificationModels.get(position).status_order.equals("pending")){
                startActivity(Intent(this, PendingOrderDetailsActivity::class.java).putExtra("id", notificationModels.get(position).order_id))
            }
            else if (notificationModels.get(position).status_order.equals("completed"))
            {
            CommonUtil.makeToast(mContext,getString(R.string.this_order_finished))

            }
            else
            {
                CommonUtil.makeToast(mContext,getString(R.string.this_order_finished))

            }
        }
    }
    /**
     * After the default back handling, MainActivity is started and this activity is finished, so
     * back always leads to MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }
}
