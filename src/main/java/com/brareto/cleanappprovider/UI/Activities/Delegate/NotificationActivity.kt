/*
 * Shows the signed-in user's notifications and lets the user delete one or open the order behind
 * it. getHome fetches the list through the Retrofit Service Notification call and passes it to
 * NotificationAdapter, which is built over the notificationModels list. Pull-to-refresh and each
 * successful delete call getHome again. Taps come back through onItemClick, which reads
 * notificationModels by adapter position. So that list must hold the same items, in the same
 * order, as the rows on screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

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

class NotificationActivity : Parent_Activity(), OnItemClickListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    lateinit var rv_recycle: RecyclerView
    internal lateinit var notificationAdapter: NotificationAdapter
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * This list is handed to the adapter, and onItemClick indexes it by the clicked row's
     * position.
     */
    internal var notificationModels: ArrayList<NotificationModel> = ArrayList()

    override fun getLayoutResource(): Int {
        return R.layout.activity_notification_delegate
    }

    override fun initializeComponents() {
        back = findViewById<ImageView>(R.id.back)
        title = findViewById<TextView>(R.id.title)

        title.text = getString(R.string.notification)

        // The back arrow opens MainActivity without finishing this screen, unlike onBackPressed,
        // which also finishes.
        back.setOnClickListener {
            startActivity(Intent(this@NotificationActivity, MainActivity::class.java))

        }

        rv_recycle = findViewById(R.id.rv_recycle)

        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        notificationAdapter = NotificationAdapter(mContext, notificationModels, R.layout.recycler_notification_delegate)
        notificationAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = notificationAdapter
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // A pull reloads through getHome, and both of its callbacks clear the refresh spinner.
        swipeRefresh!!.setOnRefreshListener { getHome() }
        getHome()

    }


    /**
     * Shows a progress dialog, hides both placeholder layouts and then enqueues the request. If
     * the request fails, the no-internet layout is shown. If the server answers with value "1",
     * the rows are replaced, and an empty list also shows the no-item layout. If the answer has
     * any other value, its msg is shown as a toast. If the HTTP status is not a success, only the
     * dialog and spinner are cleared.
     */
    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // The user id is force-unwrapped, so a stored user without an id throws here. If getClient
        // returns null, call is null and nothing is enqueued.
        val call = Client.getClient()?.create(Service::class.java)?.Notification(mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<NotificationResponse> {
            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                Log.e("response", Gson().toJson(t))
            }

            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Any exception thrown by the force-unwraps on the body is caught below and
                    // only printed, which leaves the list as it was.
                    try {
                        // A null body or value makes this comparison false, so the result falls to
                        // the message branch.
                        if (response.body()?.value.equals("1")) {
                            Log.e("myJobs", Gson().toJson(response.body()!!.data))
                            // An empty list is still passed to updateAll, so rows from an earlier
                            // load are cleared before the placeholder shows.
                            if (response.body()!!.data!!.isEmpty()) {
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
        })
    }

    /**
     * super finishes this activity, and MainActivity is started in its place.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * A tap on the delete view sends the clicked notification's id to the delete call and reloads
     * on success. Any other tap opens order details and finishes this screen.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.delete) {
            showProgressDialog(getString(R.string.please_wait))
            val call = Client.getClient()?.create(Service::class.java)?.delete(mLanguagePrefManager.appLanguage,
                    mSharedPrefManager.userData.id!!, notificationModels.get(position).id!!)
            call?.enqueue(object : Callback<AboutAppResponse> {
                override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // On success the response's data field is used as the toast text.
                            CommonUtil.makeToast(mContext, response.body()?.data!!)

                            getHome()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            })
        } else {
            // Only status_order "pending" opens OrderDetailsActivity. Any other status, null
            // included, opens FollowOrderDetailsActivity. Both receive order_delegate_id under
            // "id" and order_id under "order_id".
            if (notificationModels!!.get(position).status_order.equals("pending")) {
                val intent = Intent(this@NotificationActivity, OrderDetailsActivity::class.java)
                intent.putExtra("id", notificationModels.get(position).order_delegate_id)
                intent.putExtra("order_id", notificationModels.get(position).order_id)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@NotificationActivity, FollowOrderDetailsActivity::class.java)
                intent.putExtra("id", notificationModels.get(position).order_delegate_id)
                intent.putExtra("order_id", notificationModels.get(position).order_id)
                startActivity(intent)
                finish()
            }
        }
    }
}
