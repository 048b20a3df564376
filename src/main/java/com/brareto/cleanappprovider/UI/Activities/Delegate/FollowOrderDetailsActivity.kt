/*
 * Loads one order's details for the delegate, fills the screen, and opens the follow, invoice and
 * map-directions screens. initializeComponents binds the views, wires the taps, starts the
 * device-location lookup and fires the order request. The Retrofit callback stores the model and
 * fills the views through setData. The device position reaches mLat/mLang either directly from
 * getCurrentLocation or through the GPSTracker callbacks. The location tap pairs that position
 * with the order's lat/lng to build a directions URL.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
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

class FollowOrderDetailsActivity : Parent_Activity(), GpsTrakerListener {
    lateinit var Image:ImageView
    lateinit var back:ImageView
    lateinit var title:TextView
    lateinit var name:TextView
    lateinit var address:TextView
    lateinit var invoice:TextView
    lateinit var location:TextView
    lateinit var pay:TextView
    lateinit var num:TextView
    lateinit var client_name:TextView
    lateinit var notes:TextView
    lateinit var follow:Button
    lateinit var orderDetailsModel: OrderDetailsModel
    internal lateinit var googleMap: GoogleMap
    internal lateinit var myMarker: Marker
    internal lateinit var geocoder: Geocoder
    internal lateinit var gps: GPSTracker
    /**
     * Gates onTrackerSuccess: fixes that arrive before onStartTracker sets this to true are
     * dropped.
     */
    internal var startTracker = false
    private var mAlertDialog: AlertDialog? = null
    var id : Int = 0
    var order_id = 0
    /**
     * Device longitude as text, despite the name; it stays an empty string until a nonzero fix is
     * stored.
     */
    var mLang = ""
    var mLat = ""


    /**
     * First address line from reverse geocoding; it is only logged here.
     */
    var result =""
    /**
     * Order destination coordinates as text, filled by setData from the response.
     */
    var lat =""
    var lng =""


    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if (startTracker) {
            // A 0.0 coordinate is treated as no fix, so the stored position and the progress
            // dialog stay as they were.
            if (lat != 0.0 && log != 0.0){
                hideProgressDialog()
                mLat = lat.toString()
                mLang = log.toString()
            }

        }

    }

    override fun onStartTracker() {
        startTracker = true
    }

    override fun initializeComponents() {
        // Both ids default to 0 when the extra is missing, and both are passed to DetailsOrder.
        id = intent.getIntExtra("id",0)
        order_id = intent.getIntExtra("order_id",0)
        Image = findViewById(R.id.Image)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        invoice = findViewById(R.id.invoice)
        location = findViewById(R.id.location)
        pay = findViewById(R.id.pay)
        num = findViewById(R.id.num)
        client_name = findViewById(R.id.client_name)
        notes = findViewById(R.id.notes)
        follow = findViewById(R.id.follow)


        title.text = getString(R.string.booking_details)
        // Back starts MainActivity and finishes this screen rather than just popping it.
        back.setOnClickListener { startActivity(Intent(this,MainActivity::class.java))
        finish()}

        follow.setOnClickListener {
            // Until getOrder's success callback assigns orderDetailsModel, the tap does nothing. A
            // null category goes to OrderFollowActivity, because Kotlin's String?.equals returns
            // false for null.
            if (!::orderDetailsModel.isInitialized) return@setOnClickListener
            if (orderDetailsModel.category.equals("clothes")){
                val intent = Intent(this, FollowOrderActivity::class.java)
                intent.putExtra("id",order_id)
                startActivity(intent)
            }
            else{
                val intent = Intent(this, OrderFollowActivity::class.java)
                intent.putExtra("id",order_id)
                startActivity(intent)
            }

        }


        // The location lookup and the order request both run asynchronously, so either may finish
        // first.
        getLocationWithPermission()
        getOrder()

        // The URL is built at tap time from whatever the four strings hold then, e.g. mLat "30.1",
        // mLang "31.2", lat "30.0", lng "31.3" give saddr=30.1,31.2&daddr=30.0,31.3; before a fix
        // or a response, the matching parts are empty.
        location.setOnClickListener { startActivity(Intent(android.content.Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?saddr=" + mLat + "," + mLang + "&daddr=" + lat + "," + lng)))}

        invoice.setOnClickListener {
            val intent = Intent(this, InvoiceActivity::class.java)
            intent.putExtra("id",order_id)
            startActivity(intent)
        }


    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_follow_details_delegate
    }
    /**
     * The parameter shadows the field of the same name; getOrder passes the same model it has just
     * stored.
     */
    fun setData(orderDetailsModel: OrderDetailsModel){

        Glide.with(mContext).load(orderDetailsModel.image).into(Image)
        name.text =orderDetailsModel.username

        // The !! operators throw if the response lacks lat or lng, which stops the remaining views
        // from being filled.
        lat =orderDetailsModel.lat!!
        lng =orderDetailsModel.lng!!

        num.text =orderDetailsModel.id.toString()
        client_name.text =orderDetailsModel.name

        // Each item carries one order field, identified by its title
        for (i in 0 until orderDetailsModel.items!!.size){
            // Titles are matched exactly and titles outside the three are ignored; if a title
            // repeats, the later item overwrites the earlier one. The address item fills both the
            // address and the location views.
            if (orderDetailsModel.items!![i].title.equals("address")){
                address.text =orderDetailsModel.items!![i].details
                location.text =orderDetailsModel.items!![i].details
            }
            else if (orderDetailsModel.items!![i].title.equals("payment")){
                pay.text =orderDetailsModel.items!![i].details
            }
            else if  (orderDetailsModel.items!![i].title.equals("notes")){
                notes.text =orderDetailsModel.items!![i].details
            }
        }

    }

    /**
     * Sends one details request as a delegate; the response drives setData or a toast.
     */
    fun getOrder() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call: Call<OrderDetailsResponse>? = service
            ?.DetailsOrder(mLanguagePrefManager.appLanguage,id,order_id,mSharedPrefManager.userData!!.id!!,null,"delegate",null)
        call?.enqueue(object : Callback<OrderDetailsResponse?>{
            override fun onResponse(call: Call<OrderDetailsResponse?>, response: Response<OrderDetailsResponse?>) {
                hideProgressDialog()
             if (response.isSuccessful){
                // A body value of "1" means success; any other value shows the server's msg. A
                // non-2xx response only hides the dialog.
                if (response.body()?.value.equals("1")){
                    // The field is assigned before setData so that the follow tap can use it.
                    orderDetailsModel = response.body()?.data!!
                    setData(response.body()!!.data!!)
                }
                else{
                    CommonUtil.makeToast(mContext,response.body()!!.msg!!)
                }


             }
            }
            // Network or parsing failures go to CommonUtil.handleException, and the progress
            // dialog is closed either way.
            override fun onFailure(call: Call<OrderDetailsResponse?>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()

            }
        })
    }

    /**
     * Creates the tracker with this activity as its listener, then reads the location now or asks
     * for permissions. When canMakeSmores is false, the location is read without any permission
     * check.
     */
    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                getCurrentLocation()
                Log.e("GPS", "2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                // Runtime requests exist only from API 23; below that, nothing is requested here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 800 identifies this permission request when its result comes
                    // back.
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS", "1")
                }
            }
        } else {
            Log.e("GPS", "3")
            getCurrentLocation()
        }
    }

    /**
     * Reads gps.location and discards the value, then checks canGetLocation. If no location can be
     * had, a dialog offers the system location settings under request code 300.
     */
    internal fun getCurrentLocation() {
        gps.location
        if (!gps.canGetLocation()) {
            mAlertDialog = DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                        di: DialogInterface?,
                        i: Int
                    ) {
                        if (null != mAlertDialog) {
                            mAlertDialog!!.dismiss()
                        }
                        var intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(intent, 300)
                    }

                })

        } else {
            // The position is stored and geocoded only when both coordinates are nonzero.
            if (gps.latitude != 0.0 && gps.longitude != 0.0) {
                mLat = gps.latitude.toString()
                mLang = gps.longitude.toString()
                        geocoder = Geocoder(this, Locale.getDefault())
                        try {
                            // Asks for at most one address, converting the stored strings back to
                            // Double.
                            val addresses: List<Address> = geocoder.getFromLocation(java.lang.Double.valueOf(mLat), java.lang.Double.valueOf(mLang), 1)
                            if (addresses.isNotEmpty()) {
                                result = addresses[0].getAddressLine(0)

                                Log.e("address",result)

                            }
                        } catch (ignored: IOException) {
                        }


            }
        }
    }

    /**
     * Each location answer from the tracker re-runs the full lookup.
     */
    override fun onLocationAnswer() = getCurrentLocation()
}
