/*
 * Shows a list of delegates fetched from the server with the fixed filter "free", in a
 * swipe-to-refresh RecyclerView backed by DelegatesAdapter. newInstance stores an id and a type in
 * the arguments, and initializeComponents reads them, binds the views and starts the first load.
 * Pull-to-refresh and the search button both call getHome, which sends an asynchronous Retrofit
 * request and, on the callback, updates the adapter or shows one of two empty-state layouts.
 * Tapping a row opens OrderDelegateDetailsActivity and passes the stored id and type along.
 */
package com.brareto.cleanappprovider.UI.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.cleanappprovider.Base.BaseFragment
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.DelegateModel
import com.brareto.cleanappprovider.Models.DelegatesResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderDelegateDetailsActivity
import com.brareto.cleanappprovider.UI.Adapters.DelegatesAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FreeFragment : BaseFragment(), OnItemClickListener {
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * This is the list handed to the adapter at construction, and onItemClick indexes into it by
     * adapter position.
     */
    internal var orderModels = ArrayList<DelegateModel>()
    internal lateinit var orderAdapter: DelegatesAdapter
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var rv_recycle: RecyclerView
    lateinit var search_text: EditText
    lateinit var search: ImageView
    /**
     * Both type and id come from the fragment arguments and are forwarded as the "order_type" and
     * "order" extras when a row is opened.
     */
    internal var type: String = ""
    internal var id: Int = 0
    lateinit var bundle: Bundle

    override fun initializeComponents(view: View) {
        // This throws if the fragment was created without arguments, as newInstance always sets
        // them. A missing "type" becomes the text "null" through toString.
        bundle = arguments!!
        id = bundle.getInt("id")
        type = bundle.getString("type").toString()
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // This requires the fragment to be attached, so that mContext is non-null.
        orderAdapter = DelegatesAdapter(mContext!!, orderModels, R.layout.recycler_order_delegate)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.setLayoutManager(linearLayoutManager)
        rv_recycle.setAdapter(orderAdapter)
        search_text = view.findViewById(R.id.search_text)
        search = view.findViewById(R.id.search)
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // A refresh always passes null, so it reloads the unfiltered list even if search text is
        // present.
        swipeRefresh!!.setOnRefreshListener { getHome(null) }
        getHome(null)
        search.setOnClickListener {
            // Blank search text does nothing, so only a pull-to-refresh goes back to the full
            // list.
            if (search_text.text.toString() != "") {
                getHome(search_text.text.toString())
            }
        }

    }

    /**
     * Sends the app language, the logged-in user's id, the fixed "free" filter and an optional
     * search term. Both empty-state layouts are hidden first, so that only the callback's outcome
     * decides which one shows.
     */
    fun getHome(search: String?) {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val client = Client.getClient()
        if (client != null) {
            val service = client.create(Service::class.java)

            val call = service?.orderDelegats(
                mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!, "free", search
            )
            call?.enqueue(object : Callback<DelegatesResponse> {
                override fun onResponse(
                    call: Call<DelegatesResponse>,
                    response: Response<DelegatesResponse>
                ) {
                    // The spinner and dialog are cleared before the body is read, so they close
                    // even when parsing below throws.
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        try {
                            // Only a value of "1" counts as success. Any other value, or a missing
                            // body, leaves the current rows and hides both empty-state layouts.
                            if (response.body()?.value.equals("1")) {
                                Log.e("myJobs", Gson().toJson(response.body()!!.data))
                                // An empty result is still passed to updateAll so that earlier
                                // rows are cleared before the no-content message appears.
                                if (response.body()!!.data!!.isEmpty()) {
                                    orderAdapter.updateAll(response.body()!!.data!!)
                                    layNoItem!!.visibility = View.VISIBLE
                                    layNoInternet!!.visibility = View.GONE
                                    tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                } else {
                                    orderAdapter.updateAll(response.body()!!.data!!)
                                }
                            }
                        } catch (e: Exception) {
                            // A null data field makes the !! above throw, and the exception lands
                            // here without any layout change.
                            e.printStackTrace()
                        }
                    }
                }

                // On a transport failure, the no-internet layout is shown instead of the no-item
                // one.
                override fun onFailure(call: Call<DelegatesResponse>, t: Throwable) {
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
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_delegates
    }

    /**
     * Only a delegate whose confirm and active flags are both non-zero opens the details screen.
     */
    override fun onItemClick(view: View, position: Int) {
        // A delegate whose confirm or active flag is 0 does not open the details screen
        if (orderModels[position].confirm == 0) {

        } else if (orderModels[position].active == 0) {

        } else {
            val intent = Intent(activity, OrderDelegateDetailsActivity::class.java)
            intent.putExtra("id", orderModels[position].id)
            intent.putExtra("type", "free")
            intent.putExtra("order", id)
            intent.putExtra("order_type", type)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Builds the fragment with the arguments that initializeComponents later reads.
         */
        fun newInstance(id: Int, type: String): FreeFragment {
            val fragment = FreeFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }

    }


}
