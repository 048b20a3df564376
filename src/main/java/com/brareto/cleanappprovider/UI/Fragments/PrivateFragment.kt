/*
 * Shows a list of delegates for "special" orders, loaded from the remote service through Retrofit,
 * with pull-to-refresh and a search box. newInstance puts an id and a type into the fragment
 * arguments, and initializeComponents reads them back. initializeComponents then wires the views
 * and the adapter and starts the first load. getHome hides the empty and offline layouts, sends
 * the request with the current language and user id, and on reply either fills the adapter or
 * shows one of those layouts. Tapping a row opens OrderDelegateDetailsActivity with the row's id
 * plus the stored id and type.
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

class PrivateFragment : BaseFragment(),OnItemClickListener {
    lateinit var rv_recycle: RecyclerView
    lateinit var search: ImageView
    lateinit var seach_text: EditText
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
     var cancel = 0
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var orderAdapter: DelegatesAdapter
    /**
     * This list is handed to the adapter when it is built, and onItemClick looks rows up in it by
     * position.
     */
    internal var orderModels: ArrayList<DelegateModel> = ArrayList()
    /**
     * Read from the arguments and only forwarded as the "order" extra; it is not part of the list
     * request.
     */
    internal var id = 0
    lateinit var bundle: Bundle
    internal var type= ""

    override fun getLayoutResource(): Int {
        return R.layout.fragment_delegates
    }

    override fun initializeComponents(view: View) {
        // Throws if the fragment was created without arguments, so instances must come from
        // newInstance.
        bundle = arguments!!
        id = bundle.getInt("id")
       // A missing "type" gives null, and toString on null yields the text "null" rather than
       // failing.
       type = bundle.getString("type").toString()
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        orderAdapter = DelegatesAdapter(mContext!!,orderModels,R.layout.recycler_order_delegate)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter
        seach_text = view.findViewById(R.id.search_text)
        search=view.findViewById(R.id.search)
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // A refresh passes null, so it reloads the unfiltered list and drops any search term.
        swipeRefresh!!.setOnRefreshListener {
            getHome(null)
        }
        getHome(null)
        search.setOnClickListener {
            // Blank text is ignored, so the search button fires no request until something is
            // typed.
            if (getView()!!.findViewById<EditText>(R.id.search_text).getText().toString() !=""){

                getHome(getView()!!.findViewById<EditText>(R.id.search_text).getText().toString())
            }
        }
    }

fun getHome(search: String?){

    // The dialog is hidden in both onResponse and onFailure.
    showProgressDialog(getString(R.string.please_wait))
    layNoInternet!!.visibility = View.GONE
    layNoItem!!.visibility = View.GONE
    // The category is always "special", and search is null for the first load and for refreshes.
    Client.getClient()?.create(Service::class.java)?.orderDelegats(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,
            "special", search)?.enqueue(object : Callback<DelegatesResponse> {
        override fun onResponse(call: Call<DelegatesResponse>, response: Response<DelegatesResponse>) {
            swipeRefresh!!.isRefreshing = false
            hideProgressDialog()
            if (response.isSuccessful) {
                try {

                    // Only a value of "1" counts as success; a null body or any other value stops
                    // the spinner but leaves the list and layouts unchanged.
                    if (response.body()?.value.equals("1")) {
                        val gson = Gson()
                        Log.e("myJobs", gson.toJson(response.body()!!.data))

                        if (response.body()!!.data!!.isEmpty()) {
                            // The empty result still goes to the adapter so that rows from an
                            // earlier load are cleared before the empty message appears.
                            orderAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)

                        } else {

                         orderAdapter.updateAll(response.body()!!.data!!)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown here, including from the !! unwraps, is only printed,
                    // and the list stays as it was.
                    e.printStackTrace()
                }

            }
        }

        override fun onFailure(call: Call<DelegatesResponse>, t: Throwable) {
            CommonUtil.handleException(mContext!!, t)
            t.printStackTrace()

            // On a failed request the offline layout replaces the empty-result layout.
            layNoInternet!!.visibility = View.VISIBLE
            layNoItem!!.visibility = View.GONE
            swipeRefresh!!.isRefreshing = false
            hideProgressDialog()
            Log.e("response", Gson().toJson(t))
        }
    })
}

    override fun onItemClick(view: View, position: Int) {
        // A row opens only if confirm and active are each null or nonzero. For example, confirm =
        // 0 or active = 0 makes the tap do nothing.
        if (orderModels.get(position).confirm == null || orderModels.get(position).confirm != 0){
            if (orderModels.get(position).active == null || orderModels.get(position).active != 0) {

                val intent = Intent(activity, OrderDelegateDetailsActivity::class.java)
                intent.putExtra("id", orderModels.get(position).id)
                // This matches the fixed "special" category used in the list request.
                intent.putExtra("type", "special")
                intent.putExtra("order", id)
                intent.putExtra("order_type", type)
                startActivity(intent)
            }
        }    }
    companion object {

        /**
         * Stores id and type under the same keys that initializeComponents reads.
         */
        fun newInstance(id: Int,type:String): PrivateFragment {
            val bundle = Bundle()
            val myFragment = PrivateFragment()
            bundle.putInt("id", id)
            bundle.putString("type",type)
            myFragment.arguments = bundle
            return myFragment
        }

    }
}
