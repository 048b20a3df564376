/*
 * Shows one booking to a service provider and lets them accept or refuse it. On setup,
 * initializeComponents reads the order id from the intent, binds the views, starts location lookup
 * and loads the order. getOrder, acceptOrder and refuseOrder all call the same OrderDetails
 * endpoint with that id, the app language and the provider's user id, and differ only in the
 * status argument (null, "accepted" or "refuse"). The device position lands in mLat/mLang, either
 * from GPSTracker callbacks or from getCurrentLocation. setData stores the order's own coordinates
 * in lat/lng, and the location link combines both pairs into a directions request.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.GPS.GPSTracker
import com.brareto.cleanappprovider.GPS.GpsTrakerListener
import com.brareto.cleanappprovider.Models.OrderDetailsModel
import com.brareto.cleanappprovider.Models.OrderDetailsResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.DialogUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import java.io.IOException
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes itself to GPSTracker as the GpsTrakerListener, so onStartTracker, onTrackerSuccess and
 * onLocationAnswer are the tracker's way back into this screen.
 */
class OrderDetailsActivity : Parent_Activity(), GpsTrakerListener {
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        // Fixes reported before onStartTracker has set the flag are ignored.
        if (startTracker)
        {
            // A zero latitude or longitude is treated as no fix, so the progress dialog stays up
            // and the stored device position is left unchanged.
            if (lat!=0.0&&log!=0.0) {

                hideProgressDialog()
                mLat = lat.toString()
                mLang = log.toString()
            }
        }
    }

    override fun onStartTracker() {
        startTracker = true
    }
    private var mAlertDialog: AlertDialog? = null
    lateinit var Image:ImageView
    lateinit var back:ImageView
    lateinit var title: TextView
    lateinit var check:TextView
    lateinit var name:TextView
    lateinit var address:TextView
    lateinit var location:TextView
    lateinit var invoice: TextView
    lateinit var pay:TextView
    lateinit var service_type:TextView
    lateinit var service: TextView
    lateinit var notes:TextView
    lateinit var refuse: Button
    lateinit var accept:Button
    /**
     * Order id from the "id" extra. It is 0 when the extra is absent, and that 0 is still sent to
     * the server.
     */
    var id = 0
    /**
     * Device coordinates kept as strings. They stay empty until a fix arrives and are pasted
     * straight into the directions URL as the start point.
     */
    var mLang = ""
    var mLat = ""
    var result = ""
    /**
     * Order destination coordinates, filled only by setData, so they are empty until getOrder
     * succeeds.
     */
    var lat = ""
    var lng = ""
    internal lateinit var geocoder: Geocoder
    internal lateinit var gps: GPSTracker
    internal lateinit var googleMap: GoogleMap
    /**
     * Gate for onTrackerSuccess. Once set it is never reset here.
     */
    internal var startTracker = false
    internal lateinit var myMarker: Marker
    override fun initializeComponents() {
        id = intent.getIntExtra("id",0)
        Image = findViewById(R.id.Image)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        check = findViewById(R.id.check)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        invoice = findViewById(R.id.invoice)
        location = findViewById(R.id.location)
        pay = findViewById(R.id.pay)
        service = findViewById(R.id.service)
        service_type = findViewById(R.id.service_type)
        notes = findViewById(R.id.notes)
        accept = findViewById(R.id.accept)
        refuse = findViewById(R.id.refuse)
        title.text = getString(R.string.booking_details)
        back.setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        // Starts the location lookup before the order request, so the device position may already
        // be known when the order arrives. Both run independently, and either may finish first.
        getLocationWithPermission()
        getOrder()
        refuse.setOnClickListener {
            refuseOrder()
        }
        accept.setOnClickListener {
            acceptOrder()
        }
        // Forwards the same order id so InvoiceActivity can load the invoice for this booking.
        invoice.setOnClickListener {
            val intent = Intent(this,InvoiceActivity::class.java)
            intent.putExtra("id",id)
            startActivity(intent)
        }
        // Opens a maps directions URL with the device as start and the order as destination. For
        // example, mLat "30.1", mLang "31.2", lat "30.5", lng "31.9" gives
        // saddr=30.1,31.2&daddr=30.5,31.9. Before the data loads, those parts are empty.
        location.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=$mLat,$mLang&daddr=$lat,$lng")
                )
            )
        }
    }
    /**
     * Fills the views from a successful order response. The `!!` on lat, lng and items throws if
     * the server omits any of them.
     */
    fun setData(orderDetailsModel: OrderDetailsModel)
    {
        Glide.with(mContext).load(orderDetailsModel.image).into(Image)
        name.text = orderDetailsModel.username
        lat = orderDetailsModel.lat!!
        lng = orderDetailsModel.lng!!
        // An empty items list makes the range 0..-1, so the loop body never runs and the detail
        // fields keep their layout text.
        for (i in 0..orderDetailsModel.items!!.size-1)
        {
            // Items are matched by exact title. Any other title is ignored, and a repeated title
            // overwrites the earlier value because each match assigns the text again.
            if (orderDetailsModel.items!![i].title.equals("address"))
            {
                address.text = orderDetailsModel.items!![i].details
                // The address text also labels the location link, which is the view that launches
                // directions.
                location.text = orderDetailsModel.items!![i].details
            }
            else if (orderDetailsModel.items!![i].title.equals("payment"))
            {
                pay.text = orderDetailsModel.items!![i].details
            }
            else if (orderDetailsModel.items!![i].title.equals("notes"))
            {
                notes.text = orderDetailsModel.items!![i].details
            }
            else if (orderDetailsModel.items!![i].title.equals("services"))
            {
                service.text = orderDetailsModel.items!![i].details
            }
        }

    }
    fun getOrder()
    {
        showProgressDialog(getString(R.string.please_wait))
        // A null status makes this a plain fetch. The `!!` on the user id throws before any
        // request if the stored user has no id.
        val call = Client.getClient()?.create(Service::class.java)?.OrderDetails(mLanguagePrefManager.getAppLanguage(),id,mSharedPrefManager.userData.id!!,
            null,"provider")
        call?.enqueue(object : Callback<OrderDetailsResponse>{
            override fun onResponse(
                call: Call<OrderDetailsResponse>,
                response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful)
                {
                    // The body's value field must equal the string "1" for the order to be shown.
                    // Any other value shows the server's msg as a toast.
                    if (response.body()?.value.equals("1"))
                    {
                        // A check_time of 0 shows the check notice and hides the accept button.
                        // Any other value does the opposite. The refuse button is left visible
                        // either way.
                        if (response.body()?.check_time == 0)
                        {
                            check.visibility = View.VISIBLE
                            accept.visibility = View.GONE
                        }
                        else
                        {
                            check.visibility = View.GONE
                            accept.visibility = View.VISIBLE
                        }
                        // Runs only after the visibility switch above, so a failure in setData
                        // leaves the buttons already set.
                        setData(response.body()?.data!!)
                    }
                    else{
                        // This branch also runs when the value is absent, and then the `!!` on a
                        // missing msg throws.
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                    }
                }
            }

            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }
    fun acceptOrder()
    {
        showProgressDialog(getString(R.string.please_wait))
        // Same endpoint as getOrder, with status "accepted" asking the server to record the
        // acceptance.
        val call = Client.getClient()?.create(Service::class.java)?.OrderDetails(mLanguagePrefManager.getAppLanguage(),id,mSharedPrefManager.userData.id!!,
            "accepted","provider")
        call?.enqueue(object : Callback<OrderDetailsResponse>{
            override fun onResponse(
                call: Call<OrderDetailsResponse>,
                response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful)
                {
                    if (response.body()?.value.equals("1"))
                    {
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        // The stored provider's category picks the next screen: "clothes" goes to
                        // OrderDelegatesActivity and every other key goes to
                        // OtherDelegateActivity. Both receive the order id under "order" and the
                        // type "normal".
                        if (mSharedPrefManager.userData.category_key.equals("clothes"))
                        {
                            val intent = Intent(this@OrderDetailsActivity,OrderDelegatesActivity::class.java)
                            intent.putExtra("order",id)
                            intent.putExtra("type","normal")
                            startActivity(intent)
                            finish()
                        }
                        else{
                            val intent = Intent(this@OrderDetailsActivity,OtherDelegateActivity::class.java)
                            intent.putExtra("order",id)
                            intent.putExtra("type","normal")
                            startActivity(intent)
                            finish()
                        }

                    }
                    else{
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                    }
                }
            }

            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }
    fun refuseOrder()
    {
        showProgressDialog(getString(R.string.please_wait))
        // Same endpoint with status "refuse". On success the provider is sent back to MainActivity
        // and this screen is closed.
        val call = Client.getClient()?.create(Service::class.java)?.OrderDetails(mLanguagePrefManager.getAppLanguage(),id,mSharedPrefManager.userData.id!!,
            "refuse","provider")
        call?.enqueue(object : Callback<OrderDetailsResponse>{
            override fun onResponse(
                call: Call<OrderDetailsResponse>,
                response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful)
                {
                    if (response.body()?.value.equals("1"))
                    {
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        startActivity(Intent(this@OrderDetailsActivity,MainActivity::class.java))
                        finish()
                    }
                    else{
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                    }
                }
            }

            // Network or parsing failures are passed to CommonUtil.handleException and the dialog
            // is closed. The order state on screen does not change.
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }
    /**
     * Creates the tracker first, because getCurrentLocation depends on gps. Both fine and coarse
     * location must already be granted before a fix is attempted.
     */
    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)
        // When PermissionUtils.canMakeSmores returns false for LOLLIPOP_MR1, the permission checks
        // are skipped and a location read is attempted right away.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1))
        {
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtils
                    .hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                getCurrentLocation()
                Log.e("GPS","2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                // The runtime request uses request code 800 and is made only on Android M and
                // later. On older versions without the permissions, nothing further happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                        PermissionUtils.GPS_PERMISSION,
                        800
                    )
                    Log.e("GPS","1")
                }
            }
        }
        else{
            Log.e("GPS","3")
            getCurrentLocation()
        }

    }

    /**
     * Runs both right after permission is confirmed and from onLocationAnswer, so it may run
     * several times and overwrite the previous fix.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        if (!gps.canGetLocation()) {
            // When the tracker reports that location is unavailable, a dialog sends the user to
            // system location settings with request code 300.
            mAlertDialog =
                    DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                            DialogInterface.OnClickListener { dialog, which ->
                                mAlertDialog?.dismiss()
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivityForResult(intent, 300)
                            })
        } else {
            // Both coordinates must be non-zero. If either is zero, mLat, mLang and result keep
            // their earlier values.
            if (gps.getLatitude() != 0.0) {
                if (gps.getLongitude() != 0.0) {
                    mLat = gps.getLatitude().toString()
                    mLang = gps.getLongitude().toString()
                    geocoder = Geocoder(this, Locale.getDefault())
                    try {
                        // Asks for at most one address. Only its first line is kept in result,
                        // which is logged here and not shown in any view.
                        var addresses = geocoder.getFromLocation(mLat.toDouble(),mLang.toDouble(),1)
                        if (!addresses.isEmpty()) {
                            result = addresses.get(0).getAddressLine(0)
                            Log.e("address",result)
                        }
                    } catch (e:IOException ) {

                    }

                }
            }
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details
    }

    /**
     * Tracker callback that retries the location read, for example after location access changes.
     */
    override fun onLocationAnswer() = getCurrentLocation()
}
