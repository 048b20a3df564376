/*
 * Map screen where the user picks a location and hands it back to the caller as an address line
 * plus coordinates. Once the map is ready, it checks location permissions and reads a fix from
 * GPSTracker. It marks that point, turns it into an address with Geocoder, and does the same for
 * any point the user taps. The fields mLat, mLang and result carry the latest pick to the Done
 * button. The button returns them only after an address line has been found. googleMap is assigned
 * only in onMapReady, so every marker method depends on that callback having run first.
 */
package com.brareto.cleanappprovider.UI.Activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.GPS.GPSTracker
import com.brareto.cleanappprovider.GPS.GpsTrakerListener
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.DialogUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.io.IOException
import java.util.Locale

class LocationActivity : Parent_Activity(), OnMapReadyCallback, GoogleMap.OnMapClickListener,
    GpsTrakerListener {
    override fun getLayoutResource(): Int {
        return R.layout.activity_location
    }
    lateinit var back:ImageView
    lateinit var map:MapView
    /**
     * Lateinit. onMapClick checks isInitialized before removing it, because no marker exists until
     * one has been placed.
     */
    internal lateinit var myMarker: Marker
    internal lateinit var gps: GPSTracker
    lateinit var done:Button
    private var mAlertDialog: AlertDialog? = null
    internal lateinit var geocoder: Geocoder
    /**
     * Coordinates are kept as strings because they go straight into the result intent.
     */
    var mLang: String = ""
    var mLat: String = ""
    /**
     * Address line of the latest pick. It stays empty until geocoding succeeds, and while it is
     * empty Done does nothing.
     */
    var result:String = ""
    /**
     * Set only by onStartTracker. Tracker fixes that arrive before that callback are ignored.
     */
    internal var startTracker: Boolean = false
    internal lateinit var googleMap: GoogleMap

    override fun initializeComponents() {

        back = findViewById(R.id.back)
        map = findViewById(R.id.map)
        done = findViewById(R.id.done)


        back.setOnClickListener{
            onBackPressed()
            finish()
        }

        // The MapView has to get onCreate with the saved state and onResume before it draws.
        // getMapAsync then delivers onMapReady later, not during this call.
        map.onCreate(mSavedInstanceState)
        map.onResume()
        map.getMapAsync(this)
        try {
            MapsInitializer.initialize(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        done.setOnClickListener{
            // The caller gets result code 1 with the extras "result", "lat" and "lng", all as
            // strings.
            if (result != "") {
                val intent = Intent()
                intent.putExtra("result", result)
                intent.putExtra("lat", mLat)
                intent.putExtra("lng", mLang)
                setResult(1, intent)
                finish()
            }}

    }


    /**
     * The not-null assertion throws if the map arrives as null. Permission checks start only after
     * googleMap is set, so later marker calls can use it.
     */
    override fun onMapReady(p0: GoogleMap?) {
        googleMap = p0!!
        googleMap.setOnMapClickListener(this)
        getLocationWithPermission()
    }

    /**
     * Zooms to level 10. putMapMarker1 pans without changing the zoom. Both overwrite myMarker,
     * but earlier markers stay on the map until googleMap.clear runs.
     */
    fun putMapMarker(lat :Double?,log :Double?){
        val currentLatLng = LatLng(lat!!, log!!)
        myMarker = googleMap.addMarker(MarkerOptions().position(currentLatLng).title("\u0645\u0648\u0642\u0639\u064a")
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map)))
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 10F))

    }
    fun putMapMarker1(lat :Double?,log :Double?){
        val currentLatLng = LatLng(lat!!, log!!)
        myMarker = googleMap.addMarker(MarkerOptions().position(currentLatLng).title("\u0645\u0648\u0642\u0639\u064a")
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map)))
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLatLng))

    }

    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)
        // Unless canMakeSmores reports true for LOLLIPOP_MR1, the location is read with no
        // permission check.
        if (!PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            Log.e("GPS", "3")
            getCurrentLocation()
        }
        else{
            // Both fine and coarse location must be granted. If either is missing, runtime
            // permissions are requested with code 800, and only on Marshmallow or later.
            if(!PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION) || !PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS", "1")
                }

            }
            else{
                getCurrentLocation()
                Log.e("GPS", "2")
            }
        }
    }


    internal fun getCurrentLocation()
    {
        // Reads the tracker's location before asking canGetLocation.
        gps.location
        if (!gps.canGetLocation())
        {
            // The dialog button dismisses the dialog and opens the system location settings with
            // request code 300. Nothing more happens in this method.
            mAlertDialog = DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { p0, p1 ->  mAlertDialog?.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 300)})
            return
        }
        // A fix where either coordinate is exactly 0.0 counts as no fix, so no marker is placed
        // and result is left unchanged.
        if (gps.latitude != 0.0 && gps.longitude != 0.0 )
        {
            putMapMarker(gps.latitude!!, gps.longitude!!)
            mLat = gps.latitude.toString()
            mLang = gps.longitude.toString()


            geocoder = Geocoder(this, Locale.getDefault())
            try {
                // Asks for at most one address. On IOException, result is cleared.
                val addresses = geocoder!!.getFromLocation(
                    mLat!!.toDouble(), mLang!!.toDouble(), 1)
                // An empty list only shows a toast, so result keeps whatever address it held
                // before.
                if (addresses.isEmpty()) {
                    Toast.makeText(mContext, resources.getString(R.string.detect_location), Toast.LENGTH_SHORT).show()
                } else {
                    if (addresses.size > 0) {

                        result = addresses!![0].getAddressLine(0)


                        Log.e("address",result)
                        CommonUtil.makeToast(mContext,addresses[0].getAddressLine(0))
                    }}

            } catch (e: IOException) {
                // no address for this point, so Done waits for one that has
                result = ""
            }

            // Clearing removes the marker placed above, along with any older ones, and then a
            // single marker is added back.
            googleMap.clear()
            putMapMarker(gps.latitude!!,gps.longitude!!)
        }
    }
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        // Zero coordinates are skipped, as in getCurrentLocation. The progress dialog is hidden
        // only when a fix is used.
        if (startTracker && lat != 0.0 && log != 0.0 ) {
            hideProgressDialog()
            putMapMarker(lat, log)
        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    /**
     * For a tap at (24.7, 46.7), this first sets mLang="24.7" and mLat="46.7". If both coordinates
     * are nonzero, the block below reassigns them so that mLat="24.7" and mLang="46.7".
     */
    override fun onMapClick(p0: LatLng?) {
        Log.e("LatLng", p0.toString())
        mLang = p0?.latitude!!.toString()
        mLat = p0.longitude.toString()

        // Removes the previous marker, if there is one, before placing one at the tapped point.
        if(::myMarker.isInitialized)
        {
            myMarker.remove()
            putMapMarker1(p0?.latitude!!,p0?.longitude)
        }
        else{
            putMapMarker1(p0?.latitude!!,p0?.longitude)

        }
        // A tap with a coordinate of exactly 0.0 skips geocoding, so result keeps the earlier
        // address and Done can still return it.
        if (p0 != null && p0.latitude != 0.0 && p0.longitude != 0.0 ) {


            putMapMarker1(p0.latitude, p0.longitude)
            mLat = p0.latitude.toString()
            mLang = p0.longitude.toString()


            geocoder = Geocoder(this, Locale.getDefault())
            try {
                val addresses = geocoder!!.getFromLocation(
                    mLat!!.toDouble(), mLang!!.toDouble(), 1)
                if (addresses.isEmpty()) {
                    Toast.makeText(this, resources.getString(R.string.detect_location), Toast.LENGTH_SHORT).show()
                } else {
                    if (addresses.size > 0) {

                        result = addresses!![0].getAddressLine(0)


                        Log.e("address",result)
                        CommonUtil.makeToast(mContext,addresses[0].getAddressLine(0))
                    }}

            } catch (e: IOException) {
                // no address for this point, so Done waits for one that has
                result = ""
            }

            // Clearing wipes every marker placed during this tap, then exactly one is added back.
            googleMap.clear()
            putMapMarker1(p0.latitude,p0.longitude)
        }
    }

    /**
     * A location answer from the tracker runs the same fix, marker and geocode path again.
     */
    override fun onLocationAnswer() = getCurrentLocation()
}
