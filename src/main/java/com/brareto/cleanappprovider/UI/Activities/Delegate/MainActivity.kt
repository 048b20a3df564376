/*
 * Shows a delegate's home screen: a pull-to-refresh list of pending orders fetched from the
 * server, an unread-notification counter, and a side drawer that opens other screens or logs out.
 * initializeComponents binds the views, sets up the drawer through sideMenu, attaches the adapter
 * and refresh listener, then starts getHome and getCount; each refresh gesture repeats both calls.
 * Each request is queued asynchronously with Retrofit, and its callback updates the views. getHome
 * shows a progress dialog that the callbacks of both getHome and getCount hide.
 * orderDelegateModels backs the adapter and is what onItemClick reads positions from.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.OrderDelegateModel
import com.brareto.cleanappprovider.Models.OrderDelegateResponse
import com.brareto.cleanappprovider.Models.SwitchNotification
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.UI.Adapters.OrderDelegateAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import com.infideap.drawerbehavior.AdvanceDrawerLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : Parent_Activity(), OnItemClickListener {
    var deviceID = ""
    /**
     * A getter rather than a stored field, so every use runs findViewById again on the current
     * layout.
     */
    private val drawer_layout: AdvanceDrawerLayout get() = findViewById(R.id.drawer_layout)
    lateinit var menu: ImageView
    lateinit var title: TextView
    lateinit var notification: ImageView
    lateinit var count: TextView
    /**
     * Opens the order details for the tapped row, passing both the row's id and its order_id. The
     * position is used as an index into orderDelegateModels, the list handed to the adapter when
     * it was built.
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(this@MainActivity, OrderDetailsActivity::class.java)
        intent.putExtra("id", orderDelegateModels[position].id)
        intent.putExtra("order_id", orderDelegateModels[position].order_id)
        startActivity(intent)
    }

    lateinit var image: CircleImageView
    lateinit var main: LinearLayout
    lateinit var profile: LinearLayout
    lateinit var orders: LinearLayout
    lateinit var about_app: LinearLayout
    lateinit var terms: LinearLayout
    lateinit var complains: LinearLayout
    lateinit var settings: LinearLayout
    lateinit var share_app: LinearLayout
    lateinit var logout: LinearLayout
    lateinit var name: TextView
    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager

    internal var orderDelegateModels = ArrayList<OrderDelegateModel>()
    internal lateinit var orderDelegateAdapter: OrderDelegateAdapter
    override fun getLayoutResource(): Int {
        return R.layout.activity_main_delegate
    }

    /**
     * Order matters here: menu must be assigned before sideMenu runs, because sideMenu sets a
     * click listener on it and reading an unassigned lateinit throws. The list and empty-state
     * views must be found before getHome runs, because getHome dereferences them with !!.
     */
    override fun initializeComponents() {
        deviceID = "${FirebaseInstanceId.getInstance().token}"
        menu = findViewById(R.id.menu)
        title = findViewById(R.id.title)
        notification = findViewById(R.id.notification)
        title.text = getString(R.string.main)
        count = findViewById(R.id.count)
        sideMenu()
        // Opening notifications also finishes this screen, so returning from there does not come
        // back to this instance.
        notification.setOnClickListener {
            startActivity(Intent(this,NotificationActivity::class.java))
            finish()
        }


        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)

        linearLayoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL, false
        )
        // The adapter is given orderDelegateModels and the row layout, and this activity receives
        // its item clicks through onItemClick.
        orderDelegateAdapter =
            OrderDelegateAdapter(mContext, orderDelegateModels, R.layout.recycler_delegate_order)
        orderDelegateAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = orderDelegateAdapter
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // A pull refresh reloads the pending orders and the unread count together. getHome's
        // callbacks are what stop the refreshing spinner.
        swipeRefresh!!.setOnRefreshListener {
            getHome()
            getCount()
        }
        getHome()
        getCount()

    }

    /**
     * Sets the drawer's look on both edges (scale 0.7, drawer elevation 80, zero view elevation),
     * but the menu button only ever opens the START drawer. It then finds the drawer's rows, fills
     * the header from the stored user's name and avatar, and gives each row its target screen.
     */
    fun sideMenu() {
        drawer_layout.useCustomBehavior(Gravity.START)
        drawer_layout.useCustomBehavior(Gravity.END)
        drawer_layout.setRadius(Gravity.START, 80f)
        drawer_layout.setRadius(Gravity.END, 80f)
        drawer_layout.setViewScale(Gravity.START, 0.7f)
        drawer_layout.setViewScale(Gravity.END, 0.7f)
        drawer_layout.setViewElevation(Gravity.START, 0f)
        drawer_layout.setViewElevation(Gravity.END, 0f)
        drawer_layout.setDrawerElevation(Gravity.START, 80f)
        drawer_layout.setDrawerElevation(Gravity.END, 80f)
        drawer_layout.setContrastThreshold(3f)

        // These calls set the corner radius for both edges to 0 after the earlier calls set it to
        // 80.
        drawer_layout.setRadius(Gravity.START, 0f)
        drawer_layout.setRadius(Gravity.END, 0f)
        menu.setOnClickListener {
            drawer_layout.openDrawer(Gravity.START)
        }

        name = drawer_layout.findViewById(R.id.name)
        image = drawer_layout.findViewById(R.id.image)
        main = drawer_layout.findViewById(R.id.main)
        profile = drawer_layout.findViewById(R.id.profile)
        orders = drawer_layout.findViewById(R.id.orders)
        about_app = drawer_layout.findViewById(R.id.about_app)
        terms = drawer_layout.findViewById(R.id.terms)
        complains = drawer_layout.findViewById(R.id.complains)
        settings = drawer_layout.findViewById(R.id.settings)
        share_app = drawer_layout.findViewById(R.id.share_app)
        logout = drawer_layout.findViewById(R.id.logout)
        name.text = mSharedPrefManager.userData.name
        Glide.with(mContext).asBitmap().load(mSharedPrefManager.userData.avatar)
            .into(image)


        about_app.setOnClickListener {
            startActivity(Intent(this, AboutAppActivity::class.java))
        }
        // Choosing the current screen just closes the drawer; no activity is started.
        main.setOnClickListener {
            drawer_layout.closeDrawer(Gravity.START)
        }
        terms.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }

        share_app.setOnClickListener {
            CommonUtil.ShareApp(mContext)
        }
        complains.setOnClickListener {
            startActivity(Intent(this, ComplainsActivity::class.java))
        }
        settings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        orders.setOnClickListener {
            startActivity(Intent(this, OrdersActivity::class.java))
        }
        profile.setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
        logout.setOnClickListener {
            logout()
        }
    }

    /**
     * Loads the user's orders with status "pending" in the stored app language. Before the
     * request, the dialog is shown and both empty-state layouts are hidden, so a previous message
     * does not stay visible while loading.
     */
    fun getHome() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        Client.getClient()?.create(Service::class.java)?.DelegateOrders(
            mLanguagePrefManager!!.appLanguage,
            mSharedPrefManager.userData.id!!, "pending"
        )
            ?.enqueue(object : Callback<OrderDelegateResponse> {
                override fun onResponse(
                    call: Call<OrderDelegateResponse>,
                    response: Response<OrderDelegateResponse>
                ) {
                    // The spinner and dialog are cleared before any checks, so they also end on a
                    // non-success HTTP status, which otherwise changes nothing on screen.
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        try {
                            // A value of "1" in the body marks success; any other value shows the
                            // body's msg as a toast instead.
                            if (response.body()?.value == "1") {
                                val gson = Gson()
                                Log.e("myJobs", gson.toJson(response.body()!!.data))

                                // An empty list is still passed to updateAll before the no-item
                                // layout and its text are shown. A non-empty list only updates the
                                // adapter.
                                if (response.body()!!.data!!.isEmpty()) {
                                    orderDelegateAdapter.updateAll(response.body()!!.data!!)
                                    layNoItem!!.visibility = View.VISIBLE
                                    layNoInternet!!.visibility = View.GONE
                                    tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                } else {
                                    orderDelegateAdapter.updateAll(response.body()!!.data!!)
                                }

                            } else {
                                CommonUtil.makeToast(
                                    mContext,
                                    response.body()!!.msg!!
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Transport failures, such as no connection or a timeout, show the no-internet
                // layout and hide the no-item layout, the reverse of the empty-list case.
                override fun onFailure(call: Call<OrderDelegateResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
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
     * Sends the logout request with the stored language, the user id converted with toInt, the
     * platform "android", and the stored device_id. Local session state is cleared only after the
     * server answers with value "1".
     */
    fun logout() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.logOut(
            mLanguagePrefManager!!.appLanguage,
            mSharedPrefManager.userData.id!!.toInt(), "android",
            mSharedPrefManager.userData.device_id!!
        )
            ?.enqueue(object : Callback<AboutAppResponse> {
                // On failure the dialog is hidden, but the user stays logged in and on this
                // screen.
                override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<AboutAppResponse>,
                    response: Response<AboutAppResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value == "1") {
                            // The login flag is set to false and Logout is called on the
                            // preference manager before leaving. The toast text comes from data,
                            // not msg, in this success case.
                            mSharedPrefManager!!.setLoginStatus(false)
                            mSharedPrefManager.Logout()
                            CommonUtil.makeToast(mContext, response.body()!!.data!!)
                            // Starting SplashActivity and then finishing removes this screen from
                            // the back stack.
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
     * Fetches the unread notification count for the stored user id and writes it into the count
     * badge. This call shows no dialog of its own but still hides one, so whichever of getHome or
     * getCount answers first dismisses the dialog getHome opened.
     */
    fun getCount() {
        Client.getClient()?.create(Service::class.java)?.UnRead(mSharedPrefManager.userData.id!!)
            ?.enqueue(object : Callback<SwitchNotification> {
                override fun onFailure(call: Call<SwitchNotification>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<SwitchNotification>,
                    response: Response<SwitchNotification>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value == "1") {
                            // The data field is converted with toString before display; for
                            // example, a data of 3 shows "3".
                            count.text = response.body()!!.data!!.toString()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()!!.msg!!)
                        }

                    }
                }
            })
    }
}
