/*
 * Lets the user choose the provider or delegate login flow, or switch the app language, while
 * reading the device location. initializeComponents starts the lookup through
 * getLocationWithPermission, which either requests location permissions or calls
 * getCurrentLocation directly; the onLocationAnswer override re-runs getCurrentLocation. A fix
 * whose latitude and longitude are both nonzero is stored as strings in mLat and mLang and
 * reverse-geocoded into result. The GPSTracker callbacks share startTracker: onStartTracker sets
 * it, and onTrackerSuccess acts only after that.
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

import androidx.appcompat.app.AlertDialog

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.GPS.GPSTracker
import com.brareto.cleanappprovider.GPS.GpsTrakerListener
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.Provider.LoginActivity
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.DialogUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import java.io.IOException
import java.util.Locale

class PreLoginActivity : Parent_Activity(),GpsTrakerListener {
    lateinit var provider: Button
    lateinit var delegate: Button
    lateinit var english: Button
    lateinit var arabic: Button
    internal lateinit var googleMap: GoogleMap
    internal lateinit var gps: GPSTracker
    private var mAlertDialog: AlertDialog? = null
    internal lateinit var myMarker: Marker
    //Location
    internal lateinit var geocoder: Geocoder
    var mLat:String=""
    var mLang:String=""
    var result:String=""

    /**
     * A fix of exactly 0.0 on either axis leaves the progress dialog showing. A null argument
     * compares unequal to 0.0 here, so a null fix still hides the dialog.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if (startTracker)
        {
            if (lat!=0.0 && log!=0.0){

                hideProgressDialog()
            }

        }

    }

    override fun onStartTracker() {

        startTracker = true

    }

    /**
     * Starts false, so onTrackerSuccess ignores any fix delivered before onStartTracker runs.
     */
    internal var startTracker = false


    override fun initializeComponents() {
        provider = findViewById(R.id.provider)
        delegate = findViewById(R.id.delegate)
        english = findViewById(R.id.english)
        arabic = findViewById(R.id.arabic)

        getLocationWithPermission()

        provider.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        // The delegate flow uses the LoginActivity in the Delegate package, not the imported
        // Provider one. Both login buttons finish this screen, so pressing back does not return
        // here.
        delegate.setOnClickListener {
            startActivity(Intent(this, com.brareto.cleanappprovider.UI.Activities.Delegate.LoginActivity::class.java))
            finish()
        }
        // Stores the language code, closes every activity in this task affinity, then starts over
        // from SplashActivity.
        arabic.setOnClickListener {
            mLanguagePrefManager.appLanguage = "ar"
            finishAffinity()
            startActivity(Intent(this, SplashActivity::class.java))
        }
        english.setOnClickListener {
            mLanguagePrefManager.appLanguage = "en"
            finishAffinity()
            startActivity(Intent(this, SplashActivity::class.java))

        }
    }

    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)

        // Only above LOLLIPOP_MR1 are the fine and coarse location permissions checked and
        // requested. Otherwise the location is read directly.
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                getCurrentLocation()

                Log.e("GPS", "2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                // requestPermissions needs API 23, hence this guard. Below API 23 nothing is
                // requested in this branch and no location is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)

                    Log.e("GPS", "1")
                }
            }
        } else {
            Log.e("GPS", "3")
            getCurrentLocation()
        }


    }

    internal fun getCurrentLocation() {

        // The location read here is discarded. Only the canGetLocation check below decides the
        // outcome.
        gps.location


        // check if GPS enabled
        if (!gps.canGetLocation()) {
            // When location is unavailable, the dialog sends the user to the system location
            // settings, with request code 300 tagging that result.
            mAlertDialog = DialogUtil.showAlertDialog(
                mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { dialog, which ->
                    mAlertDialog?.dismiss()
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        300
                    )
                })
        } else {
            // A coordinate of exactly 0.0 on either axis counts as no fix, so mLat, mLang and
            // result keep their previous values.
            if (gps.latitude != 0.0) {
                if (gps.longitude != 0.0) {
                    mLat = gps.latitude.toString()
                    mLang = gps.longitude.toString()
                    // For example, latitude 24.7 and longitude 46.7 are stored as "24.7" and
                    // "46.7", then parsed back to doubles for a lookup capped at one address.
                    geocoder = Geocoder(this, Locale.getDefault())
                    try {
                        val addresses = geocoder.getFromLocation(
                            mLat.toDouble(),
                            mLang.toDouble(),
                            1
                        )
                        // Only the first address line is kept. An empty list, or an IOException
                        // from the geocoder, leaves result unchanged.
                        if (!addresses.isEmpty()) {
                            result = addresses[0].getAddressLine(0)
                            Log.e("address", result)

                        }
                    } catch (e: IOException) {
                    }
                }
            }

        }

    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_pre_login
    }

    override fun onLocationAnswer() = getCurrentLocation()
}
