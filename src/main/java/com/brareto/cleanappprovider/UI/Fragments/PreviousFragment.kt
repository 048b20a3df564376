/*
 * Shows the signed-in provider's completed orders in a vertical list, and opens a detail screen
 * when an order is tapped. The base fragment supplies the layout id and calls initializeComponents
 * with the inflated view. That method binds the views, builds the adapter over the shared
 * orderModels list and triggers the first load. getHome also runs on pull-to-refresh. Its Retrofit
 * callback stops both loading indicators, then either passes the returned list to the adapter or
 * shows the no-item or no-internet layout.
 */
package com.brareto.cleanappprovider.UI.Fragments

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.cleanappprovider.Base.BaseFragment
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.OrderModel
import com.brareto.cleanappprovider.Models.OrderResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.Provider.FinishedOrder
import com.brareto.cleanappprovider.UI.Adapters.NewOrdersAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreviousFragment : BaseFragment(), OnItemClickListener {
    /**
     * Looks up the tapped row in orderModels, the list given to the adapter when it was built, and
     * passes that order's id to FinishedOrder under the "id" extra.
     */
    override fun onItemClick(view: View, position: Int) {
        startActivity(Intent(activity, FinishedOrder::class.java)
            .putExtra("id",orderModels[position].id))
    }

    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var orderAdapter: NewOrdersAdapter
    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Passed to the adapter at construction; onItemClick reads it by position.
     */
    internal var orderModels = ArrayList<OrderModel>()
    override fun getLayoutResource(): Int {
        return R.layout.fragment_orders
    }

    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // If mContext is null here, the !! throws, so the fragment needs a context before its
        // components are initialized.
        orderAdapter = mContext?.let {
            NewOrdersAdapter(
                it,
                orderModels,
                R.layout.card_orders
            )
        }!!
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // Pull-to-refresh reruns the same request as the initial load below.
        swipeRefresh!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getHome() })
        getHome()
    }


    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        // Both status layouts are hidden before each request, so a message from an earlier load
        // does not stay on screen while the new one runs.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // loads the provider's completed orders
        (Client.getClient()?.create(Service::class.java)?.orders(
            mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!,
            "completed"
        )
            ?.enqueue(object : Callback<OrderResponse> {
                override fun onResponse(
                    call: Call<OrderResponse>,
                    response: Response<OrderResponse>
                ) {
                    // The spinner and dialog are cleared before the result is checked, so they are
                    // dismissed for any HTTP response, including error codes.
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        try {
                            // Only a body whose value field equals "1" changes the list; other
                            // values and unsuccessful responses leave the current rows, with both
                            // status layouts still hidden.
                            if (response.body()?.value.equals("1")) {
                                Log.e("myJobs", Gson().toJson(response.body()!!.data))
                                // An empty list is still passed to updateAll before the no-item
                                // layout is shown with its message.
                                if (response.body()!!.data!!.isEmpty()) {
                                    orderAdapter.updateAll(response.body()!!.data!!)
                                    layNoItem!!.visibility = View.VISIBLE // show no item layout
                                    layNoInternet!!.visibility = View.GONE
                                    tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                } else {
                                    orderAdapter.updateAll(response.body()!!.data!!)
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                // Runs for network or conversion failures; the error goes to
                // CommonUtil.handleException, and the no-internet layout replaces the no-item one.
                override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                    layNoInternet!!.setVisibility(View.VISIBLE)
                    layNoItem!!.visibility = View.GONE
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    Log.e("response", Gson().toJson(t))
                }
            }))
    }
}
