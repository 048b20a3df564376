/*
 * Shows one order's details to a provider and sends them on to the next screen.
 * initializeComponents binds the views, starts the location lookup, wires the buttons and calls
 * getOrder, whose async callback fills the views through setData. The device position lands in
 * mLat/mLang, from getCurrentLocation or from the tracker callback, while setData stores the
 * order's lat/lng. The location label joins both into a directions link. The user's category key
 * "clothes" decides which delegate and follow screens open.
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

class OrderFollowDetailsActivity : Parent_Activity() , GpsTrakerListener {


    /**
     * Updates only after onStartTracker has set startTracker, and ignores a fix where either
     * coordinate is exactly 0.0. Hides the progress dialog once a usable fix arrives.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if(startTracker&&lat!=0.0&&log!=0.0){
            hideProgressDialog()
            mLat = lat.toString()
            mLang = log.toString()

        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    private var mAlertDialog: AlertDialog? = null
    /**
     * Stays false until onStartTracker runs, so tracker results that arrive earlier are dropped.
     */
    internal var startTracker = false

    /**
     * Order id read from the "id" extra, 0 if absent. It is sent to the order API and passed on to
     * the invoice, delegate and follow screens.
     */
    var id: Int = 0

    lateinit var Image: ImageView
    lateinit var back: ImageView
    lateinit var titleView: TextView
    lateinit var name:TextView
    lateinit var address:TextView
    lateinit var invoice:TextView
    lateinit var location:TextView
    lateinit var pay:TextView
    lateinit var notes:TextView
    lateinit var add_delegate: Button
    lateinit var follow: Button
    internal lateinit var googleMap : GoogleMap
    internal lateinit var myMarker: Marker
    internal lateinit var gps: GPSTracker
    /**
     * Device coordinates kept as strings. They stay empty until a fix arrives, so an early tap on
     * the location label builds "saddr=,".
     */
    var mLang = ""
    var mLat = ""
    internal lateinit var geocoder : Geocoder
    /**
     * First geocoded address line for the device position; only logged here.
     */
    var result = ""
    /**
     * The order's destination coordinates, filled by setData from the API response.
     */
    var lat = ""
    var lng = ""
    override fun initializeComponents() {
        id = intent.getIntExtra("id",0)
        Image = findViewById(R.id.Image)
        back = findViewById(R.id.back)
        titleView = findViewById(R.id.title)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)
        invoice = findViewById(R.id.invoice)
        location = findViewById(R.id.location)
        pay = findViewById(R.id.pay)
        getLocationWithPermission()
        notes = findViewById(R.id.notes)
        add_delegate= findViewById(R.id.add_delegate)
        follow = findViewById(R.id.follow)
        titleView.text = getString(R.string.booking_details)
        // Back opens MainActivity and finishes this screen instead of just popping it.
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        invoice.setOnClickListener {
            val intent = Intent(this, InvoiceActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        }
        // Both branches pass the order id under the key "order" rather than "id", with type
        // "normal", and finish this screen.
        add_delegate.setOnClickListener {
            // A null category_key makes equals return false, so that case takes the else branch.
            if (mSharedPrefManager.userData.category_key.equals("clothes")){
                val intent = Intent(this, OrderDelegatesActivity::class.java)
                intent.putExtra("order", id)
                intent.putExtra("type", "normal")
                startActivity(intent)
                finish()
            }else{
                val intent = Intent(this, OtherDelegateActivity::class.java)
                intent.putExtra("order", id)
                intent.putExtra("type", "normal")
                startActivity(intent)
                finish()
            }
        }
        // Unlike add_delegate, this keeps the details screen on the back stack.
        follow.setOnClickListener {
            if (mSharedPrefManager.userData.category_key.equals("clothes")){
                val intent = Intent(this, FollowOrderActivity::class.java)
                intent.putExtra("id", id)
                startActivity(intent)
            }else{
                val intent = Intent(this, FollowOrder::class.java)
                intent.putExtra("id", id)
                startActivity(intent)
            }

        }
        // Runs after the listeners are set; the views get their text only when the response
        // arrives.
        getOrder()
        // Builds a directions URL from the device position to the order. For example, mLat "24.7",
        // mLang "46.6", lat "21.5", lng "39.1" gives saddr=24.7,46.6&daddr=21.5,39.1.
        location.setOnClickListener {
            startActivity(
                Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse(
                        "http://maps.google.com/maps?saddr=" + mLat + "," + mLang + "&daddr=" + lat + "," + lng
                    )
                )
            )
        }

    }
    /**
     * Null lat or lng throws here. For items, an empty list gives the empty range 0..-1 and the
     * loop does nothing. A repeated title overwrites the earlier value, and the "address" item
     * fills both the address and location labels.
     */
    fun setData(orderDetailsModel: OrderDetailsModel){
        Glide.with(mContext).load(orderDetailsModel.image).into(Image)
        name.text= orderDetailsModel.username
        lat=orderDetailsModel.lat!!
        lng=orderDetailsModel.lng!!
        for (i in 0..(orderDetailsModel.items!!.size - 1)){
            if (orderDetailsModel.items!![i].title.equals("address")){
                address.text = orderDetailsModel.items!![i].details
                location.text = orderDetailsModel.items!![i].details
            }else if (orderDetailsModel.items!![i].title.equals("payment")){
                pay.text = orderDetailsModel.items!![i].details
            }else if (orderDetailsModel.items!![i].title.equals("notes")){
                notes.text = orderDetailsModel.items!![i].details
            }
        }
        // A delegate_id of 0 means no delegate is assigned, so only add_delegate is shown. Any
        // other id shows only follow.
        if (orderDetailsModel.delegate_id==0){
            follow.visibility = View.GONE
            add_delegate.visibility = View.VISIBLE
        }else{
            follow.visibility = View.VISIBLE
            add_delegate.visibility = View.GONE
        }
    }
    fun getOrder(){
        showProgressDialog(getString(R.string.please_wait))
        // Sends the app language, the order id, the user id (a null id throws), null and the role
        // "provider".
        val response = Client.getClient()?.create(Service::class.java)?.OrderDetails(mLanguagePrefManager.appLanguage,id,mSharedPrefManager.userData.id!!,null,"provider")
        response?.enqueue(object : Callback<OrderDetailsResponse>{
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<OrderDetailsResponse>,
                response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                // An unsuccessful HTTP status only hides the dialog. Within a successful body,
                // value "1" means data is present.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        setData(response.body()?.data!!)
                    } else {
                        // Any other value shows the server message as a toast. A null msg throws.
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)

                    }
                }
            }

        })
    }
                /* Location */
    fun getLocationWithPermission() {
        // Created before the permission check with this activity as listener, so
        // getCurrentLocation and the tracker callbacks have it.
        gps = GPSTracker(mContext, this)
        // When canMakeSmores reports true, both fine and coarse permission are required before
        // reading the location. Otherwise the location is read directly.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)){
                getCurrentLocation()
                Log.e("GPS","2")
            }else {
                CommonUtil.PrintLogE("Permission not granted")
                // requestPermissions exists only from API 23, so older devices that lack
                // permission get no request here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 800: GPS permission request code
                    requestPermissions(
                        PermissionUtils.GPS_PERMISSION,
                        800
                    )
                    Log.e("GPS","1")
                }
            }
        } else {
            Log.e("GPS","3")
            getCurrentLocation()
        }
    }
    /**
     * When GPS can't give a location, an alert offers the location settings screen, started with
     * request code 300. Otherwise a non-zero fix is stored and reverse geocoded to at most one
     * address. An IOException leaves result unchanged.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        if(!gps.canGetLocation())
        {
            mAlertDialog = DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { di, i ->
                    mAlertDialog?.dismiss()
                    val callGPSSettingIntent = Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // 300: location settings request code
                    startActivityForResult(callGPSSettingIntent, 300)
                })
        }
        else {
            if (gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {
                mLat = gps.getLatitude().toString()
                mLang = gps.getLongitude().toString()

                geocoder = Geocoder (this, Locale.getDefault())
                try {
                    val addresses = geocoder.getFromLocation(
                        mLat.toDouble(), mLang.toDouble(),
                        // Get just a single address.
                        1)
                    if (addresses.isNotEmpty()){
                        result =addresses.get(0).getAddressLine(0)
                        Log.e("address",result)
                    }
                }catch (e: IOException){

                }

            }
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_follow_details
    }

    /**
     * Re-runs the location lookup when a location answer is reported, using the same path as
     * initializeComponents.
     */
    override fun onLocationAnswer() = getCurrentLocation()
}
