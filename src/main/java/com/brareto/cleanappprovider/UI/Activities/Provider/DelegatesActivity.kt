/*
 * Shows the signed-in provider's delegates in a pull-to-refresh list and routes to the add and
 * details screens. initializeComponents binds the views, builds the adapter over orderModels and
 * starts the first load through getHome. getHome fetches the list and, in its callback, either
 * fills the adapter or toggles the no-item and no-internet layouts. onItemClick reads orderModels
 * by position to decide whether a delegate's details may open.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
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

class DelegatesActivity : Parent_Activity(), OnItemClickListener {
    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal var orderModels: ArrayList<DelegateModel> = ArrayList()
    internal lateinit var orderAdapter: DelegatesAdapter
    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var title: TextView
    lateinit var add: androidx.cardview.widget.CardView
    lateinit var back: ImageView
    /**
     * Binds every view that getHome later dereferences with !!, so the load at the end has to stay
     * after these lookups.
     */
    override fun initializeComponents() {
        add = findViewById(R.id.add)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        title.text = getString(R.string.delegates)
        back.setOnClickListener {
            // Back and add each start their screen and then finish this one, so this list is not
            // kept on the back stack.
            val intent = Intent(this,MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        add.setOnClickListener {
            val intent = Intent(this,AddDelegateActivity::class.java)
            startActivity(intent)
            finish()
        }
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        // The adapter is built over orderModels, the same list onItemClick indexes by the clicked
        // position.
        orderAdapter = DelegatesAdapter(mContext,orderModels,R.layout.recycler_delegate)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderAdapter
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // A pull runs the same load as the first open; both callbacks reset isRefreshing so the
        // spinner stops either way.
        swipeRefresh!!.setOnRefreshListener {
            getHome()
        }
        getHome()
    }

    /**
     * Requests the delegates for the current app language and the stored user id; the id!! throws
     * before any request if the stored user has no id. Both status layouts are hidden first, so a
     * reload starts from the plain list.
     */
    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.getDelegates(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<DelegatesResponse> {
            override fun onResponse(call: Call<DelegatesResponse>, response: Response<DelegatesResponse>) {
                // The spinner and dialog are cleared before the body is checked, so they stop even
                // when the body is rejected.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful()) {
                    try {
                        // Only a value of "1" is handled as data; any other value shows the
                        // server's msg as a toast. A response that is not successful only clears
                        // the indicators.
                        if (response.body()?.value.equals("1")) {
                            Log.e("myJobs",Gson().toJson(response.body()!!.data))
                            // An empty list empties the adapter and shows the no-content layout.
                            if (response.body()!!.data!!.isEmpty()) {
                                orderAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility = View.VISIBLE
                                layNoInternet!!.visibility = View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            } else {
                                orderAdapter.updateAll(response.body()!!.data!!)
                            }
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

            // A transport failure shows the no-internet layout in place of the list and hides the
            // no-item one.
            override fun onFailure(call: Call<DelegatesResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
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
     * A null confirm or active counts as allowed, and only a value of 0 blocks. For example
     * confirm=1 with active=null opens details, while confirm=0 does nothing. The delegate id is
     * sent under the "id" extra and this screen is finished.
     */
    override fun onItemClick(view: View, position: Int) {
        // Details open only for delegates that are not unconfirmed or inactive
        if (orderModels[position].confirm==null || orderModels[position].confirm!=0){
            if (orderModels[position].active==null || orderModels[position].active!=0){
                val intent = Intent(this, DelegateDetailsActivity::class.java)
                intent.putExtra("id", orderModels[position].id!!)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_delegates
    }
}
