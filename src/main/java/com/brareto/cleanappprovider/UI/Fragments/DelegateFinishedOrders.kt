/*
 * Lists the delegate's completed orders in a pull-to-refresh list loaded from the server.
 * initializeComponents binds the views, builds the adapter over orderDelegateModels with the row
 * layout, and triggers the first load. getHome runs on that first load and on every
 * pull-to-refresh: it clears both empty-state layouts, sends the request, and then either
 * refreshes the adapter or shows the no-internet layout. A tap on a row opens the order's detail
 * activity.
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
import com.brareto.cleanappprovider.Models.OrderDelegateModel
import com.brareto.cleanappprovider.Models.OrderDelegateResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.Delegate.FollowOrderDetailsActivity
import com.brareto.cleanappprovider.UI.Adapters.OrderDelegateAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DelegateFinishedOrders : BaseFragment(), OnItemClickListener {

    /**
     * Given to the adapter at construction; onItemClick reads the tapped order from this list by
     * position.
     */
    internal var orderDelegateModels = ArrayList<OrderDelegateModel>()
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var rv_recycle:RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var orderDelegateAdapter: OrderDelegateAdapter

    override fun getLayoutResource(): Int {
        return R.layout.fragment_order_delegate
    }

    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // mContext!! throws if the fragment has no context, so this needs an attached fragment.
        orderDelegateAdapter = OrderDelegateAdapter(mContext!!,orderDelegateModels,R.layout.recycler_delegate_order)
        orderDelegateAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderDelegateAdapter
        swipeRefresh!!.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent
        )
        // A pull reruns the same request; both callbacks stop the refresh spinner.
        swipeRefresh!!.setOnRefreshListener {
            getHome()
        }
        getHome()
    }


    /**
     * Sends the request with the app language, the logged-in user's id and the status "completed",
     * showing a progress dialog until a callback runs.
     */
    fun getHome(){
        showProgressDialog(getString(R.string.please_wait))
        // Hiding both empty-state layouts first keeps an earlier result's layout from staying up
        // during the new load.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // Every step uses a safe call, so a null client or service sends nothing and neither
        // callback runs. userData.id!! throws if no user id is stored.
        Client.getClient()?.create(Service::class.java)?.DelegateOrders(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,"completed")
                ?.enqueue(object: Callback<OrderDelegateResponse> {
                    override fun onResponse(call: Call<OrderDelegateResponse>, response: Response<OrderDelegateResponse>) {
                        // Spinner and dialog are cleared first so they stop whatever the outcome.
                        swipeRefresh!!.isRefreshing = false
                        hideProgressDialog()
                        if (response.isSuccessful){
                            try {
                                // Only value "1" changes the list. Any other value, or an
                                // unsuccessful HTTP status, leaves the previous rows and shows no
                                // empty-state layout.
                                if (response.body()?.value == "1"){
                                    Log.e("myJobs", Gson().toJson(response.body()!!.data))
                                    // An empty result empties the adapter and shows the no-item
                                    // layout.
                                    if (response.body()!!.data!!.isEmpty()) {
                                        orderDelegateAdapter.updateAll(response.body()!!.data!!)
                                        layNoItem!!.visibility = View.VISIBLE
                                        layNoInternet!!.visibility = View.GONE
                                        tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                    }else{
                                        orderDelegateAdapter.updateAll(response.body()!!.data!!)
                                    }
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    // Runs on network or conversion errors. It shows the no-internet layout and
                    // keeps whatever rows were already listed.
                    override fun onFailure(call: Call<OrderDelegateResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext!!,t)
                        t.printStackTrace()
                        layNoInternet!!.visibility = View.VISIBLE
                        layNoItem!!.visibility = View.GONE
                        swipeRefresh!!.isRefreshing = false
                        hideProgressDialog()
                        Log.e("response",Gson().toJson(t))
                    }
                })
    }

    /**
     * position indexes orderDelegateModels directly. The row's id and order_id go to the detail
     * screen as the "id" and "order_id" extras.
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(activity,FollowOrderDetailsActivity::class.java)
        intent.putExtra("id",orderDelegateModels[position].id)
        intent.putExtra("order_id",orderDelegateModels[position].order_id)
        startActivity(intent)
    }

}
