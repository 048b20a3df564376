/*
 * Shows a provider the details of one finished booking and links its location to a maps route from
 * the device's position. It reads the order id from the launching intent, fetches the order
 * through the network Service, and setData fills the views from the returned items. At the same
 * time it gets the device position through GPSTracker, asking for location permission when needed,
 * and stores it in mLat and mLang. The location click joins those device coordinates with the
 * order's lat and lng, so the route is only complete once both the GPS fix and the order response
 * have arrived.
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
import retrofit2.Response

class FinishedOrder : Parent_Activity(), GpsTrakerListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var check: TextView
    lateinit var Image: ImageView
    lateinit var name: TextView
    lateinit var address: TextView
    lateinit var location: TextView
    lateinit var pay: TextView
    lateinit var service_type: TextView
    lateinit var notes: TextView
    lateinit var accept: Button
    lateinit var refuse: Button
    /**
     * Device coordinates as strings. They stay empty until getCurrentLocation or onTrackerSuccess
     * sets them, and they are the start point of the maps link.
     */
    var mLang: String = ""
    var mLat: String = ""
    internal lateinit var geocoder: Geocoder
    var result: String = ""
    internal lateinit var gps: GPSTracker
    internal lateinit var myMarker: Marker
    private var mAlertDialog: AlertDialog? = null
    internal lateinit var googleMap: GoogleMap

    var id :Int =0


    /**
     * Order coordinates, copied in setData, used as the destination of the maps link.
     */
    var lat:String=""
    var lng:String=""
    /**
     * Set by onStartTracker. Until then onTrackerSuccess ignores fixes.
     */
    internal var startTracker = false
    lateinit var invoice:TextView
    lateinit var service:TextView
    /**
     * Keeps a fix only after tracking has started and only when neither value is 0.0, which is
     * treated here as no fix. An accepted fix also hides the progress dialog.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if (startTracker && lat != 0.0 && log != 0.0) {
            hideProgressDialog()
            mLat = lat.toString()
            mLang = log.toString()
        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    override fun initializeComponents(){
        // Falls back to 0 when the extra is missing, and that 0 is then sent to OrderDetails.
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
        title.setText(getString(R.string.booking_details))

        // Opens MainActivity and finishes this screen so it does not stay on the back stack.
        back.setOnClickListener { startActivity(Intent(this, MainActivity::class.java)).apply {
            finish()
        } }
        // The location lookup starts before the order request. Either may finish first.
        getLocationWithPermission()
        getOrder()
        // Accept, refuse and check are hidden, leaving back, invoice and location as the only
        // actions.
        accept.visibility = View.GONE
        refuse.visibility = View.GONE
        check.visibility = View.GONE

        invoice.setOnClickListener { startActivity(Intent(this,InvoiceActivity::class.java)
            .putExtra("id",id)) }

        location.setOnClickListener {
            // For a device at 30.1,31.2 and an order at 30.0,31.0, the link is
            // saddr=30.1,31.2&daddr=30.0,31.0.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "http://maps.google.com/maps?saddr=" + mLat + "," + mLang + "&daddr=" +
                            lat + "," + lng
                )
            )
            startActivity(intent)
        }

    }
    /**
     * Requires non-null lat, lng and items, because the !! operators throw otherwise.
     */
    fun setData(orderDetailsModel: OrderDetailsModel){
         Glide.with(mContext).load(orderDetailsModel.image).into(Image)
         name.setText(orderDetailsModel.username)
        lat = orderDetailsModel.lat!!
        lng = orderDetailsModel.lng!!

        // An empty items list gives the range 0..-1, so the loop body never runs.
        for (i in 0..(orderDetailsModel.items!!.size - 1)) {
            // The second argument is ignoreCase = false, so titles must match exactly in
            // lowercase. Titles matching none of the four branches are skipped, and a repeated
            // title overwrites the earlier text.
            if (orderDetailsModel.items!!.get(i).title.equals("address", false)) {
                address.setText(orderDetailsModel.items!!.get(i).details)
                location.setText(orderDetailsModel.items!!.get(i).details)
            }else if (orderDetailsModel.items!!.get(i).title.equals("payment", false)) {
                pay.setText(orderDetailsModel.items!!.get(i).details)
            }
            else if (orderDetailsModel.items!!.get(i).title.equals("notes", false)) {
                notes.setText(orderDetailsModel.items!!.get(i).details)
            }
            else if (orderDetailsModel.items!!.get(i).title.equals("services", false)) {

                service.setText(orderDetailsModel.items!!.get(i).details)
            }
        }
    }
    /**
     * Sends the app language, the order id, the logged-in user's id, null, and the role
     * "provider". The progress dialog shown here is hidden on failure and on every response.
     */
    fun getOrder() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.OrderDetails(mLanguagePrefManager.appLanguage,id,
            mSharedPrefManager.userData.id!!,null,"provider")
            ?.enqueue(object :
                retrofit2.Callback<OrderDetailsResponse> {
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // A value of "1" marks success. Any other value shows the server's msg as
                        // a toast, and a non-successful HTTP response shows nothing.
                        if (response.body()?.value.equals("1")) {
                            setData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            }
            )
    }
    /**
     * When canMakeSmores is true for LOLLIPOP_MR1, both fine and coarse location must already be
     * granted before reading the location. Otherwise, on Marshmallow and later, permissions are
     * requested with code 800, and this class does not handle that result. When canMakeSmores is
     * false, the location is read directly.
     */
    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1))
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                getCurrentLocation()
                Log.e("GPS", "2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                        PermissionUtils.GPS_PERMISSION,
                        800
                    )
                    Log.e("GPS", "1")
                }
            }
        else {
            Log.e("GPS", "3")
            getCurrentLocation()
        }
    }

    /**
     * If the tracker cannot get a location, a dialog sends the user to the system location
     * settings with request code 300. If a nonzero fix is available, it is stored and
     * reverse-geocoded.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        if (!gps!!.canGetLocation()) {
            mAlertDialog = DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { dialog, which ->
                    if (mAlertDialog != null) mAlertDialog!!.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(
                        intent,
                        300
                    )
                })
        } else {
            if (gps.latitude != 0.0 && gps.longitude != 0.0) {
                mLat = gps.latitude.toString()
                mLang = gps.longitude.toString()
                geocoder = Geocoder(this, Locale.getDefault())

                try {
                    val addresses = geocoder.getFromLocation(
                        mLat.toDouble(),
                        mLang.toDouble(), 1
                    )
                    // Only the first address line of the first match is kept in result, and it is
                    // only logged. An IOException leaves result unchanged.
                    if (!addresses.isEmpty()) {
                        result = addresses[0].getAddressLine(0)

                        Log.e("address", result)

                    }
                } catch (e: IOException) {
                }
            }
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details
    }

    /**
     * Re-runs the whole lookup, including the settings prompt when location is still unavailable.
     */
    override fun onLocationAnswer() = getCurrentLocation()
}
