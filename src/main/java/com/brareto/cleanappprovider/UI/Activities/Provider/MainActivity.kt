/*
 * Home screen listing the signed-in user's orders with status "current", with an unread count
 * badge and a side drawer that opens the other screens. initializeComponents binds the views,
 * builds the drawer through sideMenu, attaches an adapter over orderModels, and then starts
 * getHome and getCount. Swipe-to-refresh repeats both calls. Each request builds a Service from
 * Client.getClient() and is enqueued asynchronously, and its callback updates the views. logout
 * asks the backend first, then clears the stored login and returns to SplashActivity.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.OrderModel
import com.brareto.cleanappprovider.Models.OrderResponse
import com.brareto.cleanappprovider.Models.SwitchNotification
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.UI.Adapters.NewOrdersAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide
import com.infideap.drawerbehavior.AdvanceDrawerLayout
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : Parent_Activity(), OnItemClickListener {
    lateinit var drawer_layout: AdvanceDrawerLayout
    lateinit var menu: ImageView
    lateinit var title: TextView
    lateinit var notification: ImageView
    lateinit var count: TextView
    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var rv_recycle: RecyclerView
    /**
     * These views are null until initializeComponents runs, and later code reads them with !!.
     * getHome must therefore not be called before that.
     */
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * The same list is given to the adapter and indexed in onItemClick by the clicked position.
     */
    internal var orderModels = ArrayList<OrderModel>()
    internal lateinit var orderAdapter: NewOrdersAdapter

    override fun onItemClick(view: View, position: Int) {
        // The clicked order's id goes to OrderDetailsActivity as the "id" extra.
        startActivity(Intent(this, OrderDetailsActivity::class.java).putExtra("id", orderModels[position].id))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_main_provider
    }

    override fun initializeComponents() {
        menu = findViewById(R.id.menu)
        title = findViewById(R.id.title)
        notification = findViewById(R.id.notification)
        count = findViewById(R.id.count)
        title.text = getString(R.string.main)
        // Must follow the lookup of menu above, because sideMenu sets its click listener.
        sideMenu()
        notification.setOnClickListener {
            // finish() closes this screen after opening notifications, so Back does not return
            // here.
            startActivity(Intent(this, NotificationActivity::class.java))
            finish()
        }
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        orderAdapter = NewOrdersAdapter(mContext, orderModels, R.layout.card_orders)
        orderAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_recycle.adapter = orderAdapter
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // A pull reloads both the order list and the unread count.
        swipeRefresh!!.setOnRefreshListener {
            getHome()
            getCount()
        }
        // Initial load. Both requests run in parallel, and only getHome shows the progress dialog.
        getHome()
        getCount()
    }

    fun sideMenu() {
        drawer_layout = findViewById(R.id.drawer_layout)
        // The start and end edges get identical settings, so the drawer behaves the same from
        // either side.
        drawer_layout.useCustomBehavior(Gravity.START)
        drawer_layout.useCustomBehavior(Gravity.END)
        drawer_layout.setRadius(Gravity.START, 0f)
        drawer_layout.setRadius(Gravity.END, 0f)
        drawer_layout.setViewScale(Gravity.START, 0.7f)
        drawer_layout.setViewScale(Gravity.END, 0.7f)
        drawer_layout.setViewElevation(Gravity.START, 0f)
        drawer_layout.setViewElevation(Gravity.END, 0f)
        drawer_layout.setDrawerElevation(Gravity.START, 80f)
        drawer_layout.setDrawerElevation(Gravity.END, 80f)
        drawer_layout.setContrastThreshold(3f)
        menu.setOnClickListener { drawer_layout.openDrawer(Gravity.START) }

        name = drawer_layout.findViewById(R.id.name)
        image = drawer_layout.findViewById(R.id.image)
        // Name and avatar are read once from stored user data while the drawer is built, so later
        // changes appear only when sideMenu runs again.
        name.text = mSharedPrefManager.userData.name
        Glide.with(mContext).asBitmap().load(mSharedPrefManager.userData.avatar).into(image)

        // This screen is the main entry, so its item only closes the drawer.
        drawer_layout.findViewById<TextView>(R.id.main).setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
        }
        link(R.id.profile, ProfileActivity::class.java)
        link(R.id.orders, OrdersActivity::class.java)
        link(R.id.delegates, DelegatesActivity::class.java)
        // The services screen is chosen by category_key when the drawer is built: "clothes" opens
        // ClothesServicesActivity and "cars" opens CarServicesActivity. Any other value, null
        // included, opens ServicesActivity.
        link(
            R.id.my_services, when (mSharedPrefManager.userData.category_key) {
                "clothes" -> ClothesServicesActivity::class.java
                "cars" -> CarServicesActivity::class.java
                else -> ServicesActivity::class.java
            }
        )
        link(R.id.about_app, AboutAppActivity::class.java)
        link(R.id.terms, TermsActivity::class.java)
        link(R.id.complains, ComplainsActivity::class.java)
        link(R.id.settings, SettingsActivity::class.java)
        drawer_layout.findViewById<TextView>(R.id.share_app).setOnClickListener {
            CommonUtil.ShareApp(mContext)
        }
        drawer_layout.findViewById<TextView>(R.id.logout).setOnClickListener { logout() }
    }

    /**
     * Opens the given screen on top of this one without finishing it, so Back returns here.
     */
    private fun link(id: Int, cls: Class<*>) {
        drawer_layout.findViewById<TextView>(id).setOnClickListener {
            startActivity(Intent(this, cls))
        }
    }

    /**
     * Shows the progress dialog and hides both placeholder layouts before each request, so a
     * refresh clears the earlier state. The stored user id is read with !!, which throws before
     * sending if it is null.
     */
    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        Client.getClient()?.create(Service::class.java)?.orders(
            mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!, "current"
        )?.enqueue(object : Callback<OrderResponse> {
            override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
                // Runs for every response, including non-2xx ones. Those only stop the spinners
                // and leave the list unchanged.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    try {
                        // A value of "1" means success. With a null body the test is false, and
                        // the else branch's !! throws, which the catch below handles.
                        if (response.body()?.value == "1") {
                            // An empty list shows the no-content layout, but updateAll still runs
                            // with the empty list.
                            if (response.body()!!.data!!.isEmpty()) {
                                layNoItem!!.visibility = View.VISIBLE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            }
                            orderAdapter.updateAll(response.body()!!.data!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.msg!!)
                        }
                    } catch (e: Exception) {
                        // Catches a null data list or msg as well, so those cases only print a
                        // stack trace.
                        e.printStackTrace()
                    }
                }
            }

            // Retrofit calls onFailure on network errors or when the response cannot be converted.
            // The no-internet layout is shown and the spinners are stopped.
            override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }
        })
    }

    /**
     * Sends the language, the user id, the platform "android" and the stored device_id. Both ids
     * are read with !!, so a null one throws before the request is enqueued.
     */
    fun logout() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.logOut(
            mLanguagePrefManager.appLanguage,
            mSharedPrefManager.userData.id!!, "android",
            mSharedPrefManager.userData.device_id!!
        )?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                // Hidden first, so the dialog closes whatever the outcome.
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {
                        // On success the login flag and stored data are cleared, the returned data
                        // string is shown as a toast, and the app goes to SplashActivity. finish()
                        // removes this screen from the back stack.
                        mSharedPrefManager.setLoginStatus(false)
                        mSharedPrefManager.Logout()
                        CommonUtil.makeToast(mContext, response.body()!!.data!!)
                        startActivity(Intent(this@MainActivity, SplashActivity::class.java))
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()!!.msg!!)
                    }
                }
            }
        })
    }

    /**
     * Fetches the unread notification count without a progress dialog. On failure the badge keeps
     * its previous text.
     */
    fun getCount() {
        Client.getClient()?.create(Service::class.java)?.UnRead(mSharedPrefManager.userData.id!!)
            ?.enqueue(object : Callback<SwitchNotification> {
                override fun onFailure(call: Call<SwitchNotification>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<SwitchNotification>, response: Response<SwitchNotification>) {
                    if (response.isSuccessful) {
                        if (response.body()?.value == "1") {
                            // The count is shown as its toString, so a data value of 3 displays
                            // "3".
                            count.text = response.body()!!.data!!.toString()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.msg!!)
                        }
                    }
                }
            })
    }
}
