/*
 * Shows the delegates for one order in a pull-to-refresh list, loaded from the server with the
 * fixed kind "random". newInstance stores an order id and type in the arguments.
 * initializeComponents reads them, wires up the views and adapter, then calls getHome once.
 * Pulling to refresh and pressing the search button call getHome again, with null or with the
 * typed text. Each reply either replaces the adapter's rows or shows a status panel. Tapping an
 * eligible row opens a details screen.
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

class RandomFragment : BaseFragment(), OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // A tap opens details only when both confirm and active are nonzero. For example, a row
        // with confirm=1 and active=0 is ignored.
        if (orderModels[position].confirm == 0 || orderModels[position].active == 0) {
        } else {
            val intent =
                Intent(activity, OrderDelegateDetailsActivity::class.java)
            intent.putExtra("id", orderModels[position].id)
            intent.putExtra("type", "random")
            // This is the fragment's order id from the arguments, not the delegate id put under
            // "id" above.
            intent.putExtra("order", id)
            intent.putExtra("order_type", type)
            startActivity(intent)

        }
    }

    internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var orderAdapter: DelegatesAdapter
    /**
     * The adapter is built over this list, and onItemClick reads rows from it by the tapped
     * position.
     */
    internal var orderModels = ArrayList<DelegateModel>()
    var cancel: Int = 0
    lateinit var bundle: Bundle
    internal var id: Int = 0
    internal var type:String=""
    lateinit var seach_text: EditText
    lateinit var search: ImageView

    override fun initializeComponents(view: View) {
        // The arguments must already be set, as newInstance does, or this line throws.
        bundle = this.arguments!!
        id = bundle.getInt("id")
        // If "type" is missing, toString turns the null into the text "null" rather than leaving
        // it empty.
        type=bundle.getString("type").toString()
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // mContext must be non-null when the components are initialized.
        orderAdapter = DelegatesAdapter(mContext!!, orderModels,R.layout.recycler_order_delegate)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter
        seach_text = view.findViewById(R.id.search_text)
        search = view.findViewById(R.id.search)
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // Refreshing reloads the list without a search term.
        swipeRefresh!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getHome(null)
        })
        getHome(null)
        search.setOnClickListener {
            // The field is looked up again instead of using seach_text. Blank text does nothing,
            // so only a refresh drops a previous search term.
            if (requireView().findViewById<EditText>(R.id.search_text).text.toString() != ""){

                var string = requireView().findViewById<EditText>(R.id.search_text).text.toString()
                        getHome(string)

            }
        }

    }



    /**
     * A null s means no search filter. It is sent together with the app language, the logged-in
     * user's id and the kind "random".
     */
    fun getHome(s: String?) {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // This local value hides the fragment's order id. The request therefore uses the user's
        // id, and the order id is only sent in the details intent.
        val id=mSharedPrefManager.userData.id!!
        val call: Call<DelegatesResponse>? = Client.getClient()?.create(Service::class.java)?.
        orderDelegats(mLanguagePrefManager.appLanguage,id,"random",s)
        call?.enqueue(object : Callback<DelegatesResponse> {
            override fun onResponse(
                call: Call<DelegatesResponse>,
                response: Response<DelegatesResponse>
            ) {
                // This runs for every HTTP reply, including error codes, so the spinner and dialog
                // are always cleared first.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    try {
                        // Only a value of "1" updates the list. Any other value leaves the current
                        // rows shown.
                        if (response.body()?.value.equals("1")) {
                            Log.e("myJobs",Gson().toJson(response.body()!!.data))
                            // Empty data is still passed to updateAll so the old rows are replaced
                            // before the empty panel appears.
                            if(response.body()!!.data!!.isEmpty()){
                                orderAdapter!!.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility=View.VISIBLE
                                layNoInternet!!.visibility=View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            }else{
                                orderAdapter!!.updateAll(response.body()!!.data!!)
                            }

                      }
                    }catch (e:Exception){

                            // A null body or data makes a !! throw, and the exception is caught
                            // and printed here.
                            e.printStackTrace()

                    }
                }
            }

            override fun onFailure(call: Call<DelegatesResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!,t)
                t.printStackTrace()
                // On a network failure the panel is shown and the current rows are left as they
                // were.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE

                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                Log.e("response",Gson().toJson(t))
            }
        })
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_delegates

    companion object {
        fun newInstance(id:Int,type: String) :RandomFragment{
            // The keys "id" and "type" must match the ones initializeComponents reads.
            val bundle = Bundle()
            val fragment = RandomFragment()
            bundle.putInt("id", id)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
