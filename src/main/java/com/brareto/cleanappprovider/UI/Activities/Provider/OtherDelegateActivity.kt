/*
 * Lists the user's delegates so one can be chosen for an order, then opens
 * OrderDelegateDetailsActivity with that order's id and type. initializeComponents reads the order
 * id and type from the intent, wires the list, the pull-to-refresh and the search button, then
 * runs one unfiltered load. Each load goes through getHome, which clears both overlays, shows a
 * progress dialog and enqueues a Retrofit request whose callback fills the adapter or shows the
 * empty or no-connection layout. Tapping a row checks the delegate's confirm and active values
 * before opening its details.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.DelegateModel
import com.brareto.cleanappprovider.Models.DelegatesResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.DelegatesAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtherDelegateActivity : Parent_Activity(), OnItemClickListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var rv_recycle: RecyclerView
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var orderAdapter: DelegatesAdapter
    internal var orderModels = ArrayList<DelegateModel>()
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var search_text: EditText
    lateinit var search: ImageView
    var id:Int=0
    var type=""

    override fun getLayoutResource(): Int =
        R.layout.activity_other_delegate

    override fun initializeComponents() {
        // The order id defaults to 0 when the extra is absent; it and type are only stored here
        // and forwarded on item click.
        id = intent.getIntExtra("order", 0)
        type = intent.getStringExtra("type")
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        back.setOnClickListener(View.OnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        })

        title.setText(getString(R.string.choose_delegate))

        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter is built on orderModels, the same list onItemClick reads by position.
        orderAdapter = DelegatesAdapter(mContext!!, orderModels, R.layout.recycler_order_delegate)
        orderAdapter!!.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter

        search_text = findViewById(R.id.search_text)
        search = findViewById(R.id.search)


        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // A pull-to-refresh always reloads without a search term, even if text is still in the
        // search box.
        swipeRefresh!!.setOnRefreshListener {
            getHome(null)
        }

        getHome(null)
        search.setOnClickListener(
            View.OnClickListener {
                // Only an exactly empty box is skipped; text made of spaces is still sent as the
                // search term.
                if (!search_text.text.toString().equals("")){
                    getHome(search_text.text.toString())
                }
            })
    }


    /**
     * Shared loader for the initial load, refresh and search; search is sent as given, null
     * meaning no term.
     */
    fun getHome(search:String?) {
        showProgressDialog(getString(R.string.please_wait))
        // Both overlays are hidden first so a previous empty or offline state does not linger over
        // new results.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE

        val service = Client.getClient()?.create(Service::class.java)

        // The delegate type is fixed to "special", matching the type later passed to the details
        // screen, and the id comes from the stored user data.
        val call = service?.orderDelegats(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,"special",search)

        call?.enqueue(object : Callback<DelegatesResponse> {
            override fun onResponse(call: Call<DelegatesResponse>, response: Response<DelegatesResponse>) {
                // The spinner and dialog are cleared before any check, so they close on every HTTP
                // response.
                swipeRefresh!!.isRefreshing=false
                hideProgressDialog()
                if (response.isSuccessful) {
                    try {
                        // Only a body whose value is "1" updates the list; any other value leaves
                        // the previous rows shown.
                        if (response.body()?.getValue().equals("1")) {
                            val gson = Gson()
                            Log.e("myJobs", gson.toJson(response.body()!!.data))
                            // An empty result empties the adapter and shows the no-content message.
                            if (response!!.body()!!.data?.isEmpty()!!) {
                                orderAdapter!!.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility = View.VISIBLE
                                layNoInternet!!.visibility = View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            } else {
                                orderAdapter!!.updateAll(response.body()!!.data!!)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // A network or parsing failure shows the no-connection layout and ends the loading
            // indicators.
            override fun onFailure(call: Call<DelegatesResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing=false
                hideProgressDialog()

                val gson = Gson()
                Log.e("response", gson.toJson(t))
            }
        })

    }

    override fun onItemClick(view: View, position: Int) {

        // Delegates explicitly marked unconfirmed or inactive are not opened
        if(orderModels.get(position).getConfirm()==null||orderModels.get(position).getConfirm()!!.toInt()!=0){
            if(orderModels.get(position).getActive()==null||orderModels.get(position).getActive()!!.toInt()!=0) {
                // "id" is the tapped delegate, while "order" and "order_type" carry on the values
                // this screen received; for example, a delegate whose confirm is null and active
                // is 1 opens, one with confirm 0 does not.
                val intent = Intent(this, OrderDelegateDetailsActivity::class.java)
                intent.putExtra("id", orderModels.get(position).getId())
                intent.putExtra("type", "special")
                intent.putExtra("order", id)
                intent.putExtra("order_type", type)
                startActivity(intent)
            }
        }

    }
}
