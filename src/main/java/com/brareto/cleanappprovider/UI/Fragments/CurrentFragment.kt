/*
 * Lists the signed-in user's orders with status "accepted" and reloads them on swipe.
 * initializeComponents binds the views, attaches an adapter over orderModels and calls getHome.
 * getHome sends the request, and its callbacks toggle the no-internet and no-content layouts and
 * fill the adapter. Unlike the home screen, it loads no unread count, opens
 * OrderFollowDetailsActivity on tap, and skips any value other than "1" without a message.
 */
package com.brareto.cleanappprovider.UI.Fragments

import android.content.Intent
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
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderFollowDetailsActivity
import com.brareto.cleanappprovider.UI.Adapters.NewOrdersAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrentFragment : BaseFragment(), OnItemClickListener {
    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var orderAdapter: NewOrdersAdapter
    internal var orderModels = ArrayList<OrderModel>()

    override fun onItemClick(view: View, position: Int) {
        // The clicked order's id is passed as the "id" extra. The index comes from orderModels,
        // the list handed to the adapter.
        startActivity(Intent(activity, OrderFollowDetailsActivity::class.java)
            .putExtra("id", orderModels[position].id))
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_orders
    }

    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        // mContext must be non-null here. The !! throws if the fragment has no context when views
        // are set up.
        orderAdapter = NewOrdersAdapter(mContext!!, orderModels, R.layout.card_orders)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_recycle.adapter = orderAdapter
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // A pull reloads only the order list.
        swipeRefresh!!.setOnRefreshListener { getHome() }
        getHome()
    }

    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        // Both placeholder layouts are hidden before each request, so a reload clears the earlier
        // state.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        Client.getClient()?.create(Service::class.java)?.orders(
            mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!,
            "accepted"
        )?.enqueue(object : Callback<OrderResponse> {
            override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
                // Runs for every response, so non-2xx replies only stop the spinners and leave the
                // list unchanged.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    try {
                        // Kotlin's equals on a nullable string returns false for null, so a
                        // missing body or value skips the block without throwing.
                        if (response.body()?.value.equals("1")) {
                            // An empty list shows the no-content layout, and updateAll still runs
                            // with the empty list.
                            if (response.body()!!.data!!.isEmpty()) {
                                layNoItem!!.visibility = View.VISIBLE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            }
                            orderAdapter.updateAll(response.body()!!.data!!)
                        }
                    } catch (ex: Exception) {
                        // Covers a null data list on a "1" response, which only prints a stack
                        // trace.
                        ex.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                // A network or conversion failure shows the no-internet layout in place of the
                // content.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }
        })
    }
}
