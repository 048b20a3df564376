/*
 * Loads the delegate's orders with status "accepted" and shows them in a pull-to-refresh list,
 * opening a details screen when a row is tapped. initializeComponents binds the views, connects
 * the adapter and the refresh listener, then calls getHome once. Each pull calls getHome again,
 * which sends the request through Retrofit and passes the result to the adapter. The adapter is
 * built over orderDelegateModels, and onItemClick reads rows from that same list by position.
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

class DelegateCurrentFragment : BaseFragment(), OnItemClickListener {

    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null

    lateinit var rv_recycle: RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var orderDelegateAdapter: OrderDelegateAdapter
    /**
     * Passed to the adapter's constructor; onItemClick reads id and order_id from it by index, so
     * it has to stay in the same order as the rows shown.
     */
    internal var orderDelegateModels = ArrayList<OrderDelegateModel>()

    var swipeRefresh: SwipeRefreshLayout? = null



    override fun getLayoutResource(): Int {
        return R.layout.fragment_order_delegate
    }

    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)


        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // mContext must be non-null at this point or the !! throws; each row is inflated from
        // recycler_delegate_order.
        orderDelegateAdapter = OrderDelegateAdapter(mContext!!, orderDelegateModels, R.layout.recycler_delegate_order)
        orderDelegateAdapter.setOnItemClickListener(this)
        rv_recycle!!.layoutManager = linearLayoutManager
        rv_recycle!!.adapter = orderDelegateAdapter

        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark, R.color.colorAccent
        )

        // A pull runs the whole request again; both callbacks turn the spinner off.
        swipeRefresh!!.setOnRefreshListener {
            getHome()
        }

        // First load, run once while the view is being set up.
        getHome()

    }

    /**
     * Shows a wait dialog and hides both placeholder layouts before each request so a previous
     * empty or offline state is cleared; the result arrives later in one of the callbacks.
     */
    fun getHome() {
        val message = getString(R.string.please_wait)
        showProgressDialog(message)
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val service = Client.getClient()?.create(Service::class.java)

        // The user id must be non-null or the !! throws before any request is sent; the request
        // passes the app language and asks only for orders with status "accepted".
        val call = service?.DelegateOrders(
            mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!,
            "accepted"
        )

        call?.enqueue(object : Callback<OrderDelegateResponse> {
            override fun onResponse(
                call: Call<OrderDelegateResponse>,
                response: Response<OrderDelegateResponse>
            ) {
                // The refresh spinner and dialog are stopped before the body is read, so they end
                // even when the parsing below throws.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()

                // A non-success HTTP code does nothing more, so the list and the placeholders keep
                // their current state.
                if (response.isSuccessful) {
                    try {
                        // The body is applied only when value is the string "1"; any other value
                        // or a null body leaves the list as it was.
                        if(response.body()?.value.equals("1")){

                            Log.e("myJobs", Gson().toJson(response.body()!!.data))


                            // An empty list empties the adapter and shows the no-content layout.
                            if (response.body()!!.data?.isEmpty()!!) {
                                orderDelegateAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility = View.VISIBLE
                                layNoInternet!!.visibility = View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)

                            } else {

                                orderDelegateAdapter.updateAll(response.body()!!.data!!)
                            }
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }

            // Runs on a network failure or when the response cannot be converted: shows the
            // no-internet layout, hides the no-item layout, and stops both loading indicators.
            override fun onFailure(call: Call<OrderDelegateResponse>, t: Throwable) {

                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                Log.e("response", Gson().toJson(t))
            }
        })
    }


    /**
     * position is used as an index into orderDelegateModels, and that row's id and order_id are
     * sent to the details screen as extras.
     */
    override fun onItemClick(view: View, position: Int) {

        val intent = Intent(activity, FollowOrderDetailsActivity::class.java)
        intent.putExtra("id",orderDelegateModels[position].id)
        intent.putExtra("order_id",orderDelegateModels[position].order_id)
        startActivity(intent)

    }

}
