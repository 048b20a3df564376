/*
 * Shows the signed-in provider's pending orders in a pull-to-refresh list and opens an order's
 * details on tap. Setup binds the views, attaches a NewOrdersAdapter built on orderModels, and
 * then calls getHome, which swipe-to-refresh also calls. getHome asks Service.orders for "pending"
 * orders and hands the returned list to the adapter through updateAll. It then shows the no-item
 * layout when the list is empty, or the no-internet layout when the request fails.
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
import com.brareto.cleanappprovider.UI.Activities.Provider.PendingOrderDetailsActivity
import com.brareto.cleanappprovider.UI.Adapters.NewOrdersAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WaitingFragment : BaseFragment(), OnItemClickListener {
    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null

    internal var layNoItem: RelativeLayout? = null

    internal var tvNoContent: TextView? = null

    var swipeRefresh: SwipeRefreshLayout? = null

    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * This is the list handed to the adapter at construction, and onItemClick looks up the tapped
     * order in it by position.
     */
    internal var orderModels: ArrayList<OrderModel> = ArrayList()
    internal lateinit var orderAdapter: NewOrdersAdapter

    /**
     * Starts PendingOrderDetailsActivity and passes the tapped order's id under the extra key
     * "id".
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(activity, PendingOrderDetailsActivity::class.java)
        intent.putExtra("id", orderModels.get(position).id)
        startActivity(intent)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_orders
    }


    /**
     * This must run before getHome, because getHome dereferences the view fields with !! and would
     * throw while they are still null.
     */
    override fun initializeComponents(view: View) {

        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)


        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL,false)
        // mContext must be non-null at this point, or the !! throws.
        orderAdapter = NewOrdersAdapter(mContext!!, orderModels,R.layout.card_orders)
        orderAdapter.setOnItemClickListener(this)

        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter

        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        swipeRefresh!!.setOnRefreshListener {
            getHome()
        }


        getHome()

    }


    /**
     * Each call first hides both status layouts, so a reload clears whatever state the previous
     * result left on screen.
     */
    fun  getHome() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE

        // The user id must be non-null, or the !! throws before the request is sent, while the
        // progress dialog is already showing.
        Client.getClient()?.create(Service::class.java)?.orders(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,"pending")?.enqueue(object : Callback<OrderResponse> {
            override fun onResponse(
                call: Call<OrderResponse>,
                response: Response<OrderResponse>
            ) {

                // Both the refresh spinner and the dialog are cleared before the result is
                // checked, so any HTTP response ends the loading state.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                // A non-2xx response, or a body whose value is not "1", leaves the list as it was
                // with both status layouts hidden.
                if (response.isSuccessful) {
                    try {
                        if (response.body()?.value.equals("1")) {
                            Log.e("myJobs",Gson().toJson(response.body()!!.data))
                            // A null data list throws here and is caught below. An empty one empties
                            // the adapter and shows the no-item layout.
                            if (response.body()!!.data!!.isEmpty()){
                                orderAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility = View.VISIBLE
                                layNoInternet!!.visibility=View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)

                            }else{
                                orderAdapter.updateAll(response.body()!!.data!!)
                            }

                        }
                    } catch (ex: Exception) {
                        // The exception is only printed, so the screen keeps whatever state it had
                        // reached before the throw.
                        ex.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                // On a transport failure the no-internet layout is shown and the no-item layout is
                // hidden, while the list keeps its previous contents.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                Log.e("response",Gson().toJson(t))
            }
        })
    }

}
