/*
 * Tests the place picker and the profile field that receives its result. PointGeocoder answers
 * every lookup with an address built from the coordinates, or fails for latitude 10.0. A GoogleMap
 * built over Proxy delegates is handed to onMapReady by hand after launch, and the map factories
 * get proxies of their own. picker sets up permission and fix before launching, and done clicks
 * done and returns the result intent.
 */
package com.brareto.cleanappprovider

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brareto.cleanappprovider.UI.Activities.LocationActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.ProfileActivity
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Locale

/** Robolectric's ShadowGeocoder keeps its addresses per instance and the screen makes a new Geocoder per lookup: this one names each point. */
@Implements(Geocoder::class)
class PointGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = if (lat == 10.0) throw IOException("offline") else listOf(Address(Locale.US).apply { setAddressLine(0, "Street at $lat,$lng") })
}

/** C4 pick a place. Play services' map renderer is absent here: the test hands onMapReady a GoogleMap over a Proxy stand-in renderer. */
@Config(shadows = [PointGeocoder::class])
class LocationTest : AppTest() {
    /**
     * Builds a dynamic proxy of an interface whose methods all return a default for their return
     * type. Primitive returns get false, 0 or 0f, because a null returned for a primitive result
     * throws NullPointerException when it is unboxed.
     */
    private fun <T> standIn(cls: Class<T>): T = cls.cast(Proxy.newProxyInstance(cls.classLoader, arrayOf(cls)) { _, m, _ ->
        when (m.returnType) {
            IObjectWrapper::class.java -> ObjectWrapper.wrap(Any())
            // Builds a fresh proxy on every call that returns zzt.
            zzt::class.java -> standIn(zzt::class.java)
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            else -> null
        }
    })

    /**
     * With fix true, grants both location permissions and turns the fix on; with false, neither is
     * granted and the fix is off.
     */
    private fun picker(fix: Boolean): LocationActivity {
        if (fix) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        gps(fix)
        // Both factories get proxies before launch, ahead of any map call that onMapReady leads
        // to.
        CameraUpdateFactory.zza(standIn(ICameraUpdateFactoryDelegate::class.java)); BitmapDescriptorFactory.zza(standIn(zze::class.java))
        // onMapReady is called directly, so the screen gets its map as soon as it is created.
        return launch(LocationActivity::class.java).also { it.onMapReady(GoogleMap(standIn(IGoogleMapDelegate::class.java))) }
    }

    /**
     * Expects result code 1, which equals Activity.RESULT_FIRST_USER and not RESULT_OK. The
     * profile screen uses request code 1 as well.
     */
    private fun done(a: LocationActivity): Intent {
        click(a, R.id.done)
        assertEquals(1, shadowOf(a).resultCode)
        return shadowOf(a).resultIntent
    }

    @Test // C4
    fun currentPlaceAndTappedPointGoBackToTheCaller() {
        login("500000001")
        val profile = launch(ProfileActivity::class.java)
        click(profile, R.id.location)
        val req = shadowOf(profile).nextStartedActivityForResult
        assertEquals(LocationActivity::class.java.name, req.intent.component!!.className); assertEquals(1, req.requestCode)
        val here = done(picker(true))
        // Without a tap, the picker returns the device fix at 24.7,46.7, with lat and lng as
        // strings.
        assertEquals(listOf("Street at 24.7,46.7", "24.7", "46.7"), listOf("result", "lat", "lng").map { here.getStringExtra(it) })
        val tap = picker(true)
        // a point whose address can't be looked up is not returned with the old address
        tap.onMapClick(LatLng(10.0, 10.0)); click(tap, R.id.done); assertFalse(tap.isFinishing)
        // The failed lookup at 10.0 didn't finish the screen, and a new tap with a good address
        // can still be returned.
        tap.onMapClick(LatLng(21.5, 39.2))
        val tapped = done(tap)
        assertEquals(listOf("Street at 21.5,39.2", "21.5", "39.2"), listOf("result", "lat", "lng").map { tapped.getStringExtra(it) })
        // Delivering the result with code 1 must put the address into the profile's location
        // field.
        shadowOf(profile).receiveResult(req.intent, 1, tapped)
        assertEquals("Street at 21.5,39.2", profile.findViewById<TextView>(R.id.location).text.toString())
    }

    @Test // C4 without permission or fix
    fun noPermissionAsksForItAndNoFixShowsTheGpsDialog() {
        val denied = picker(false)
        // Without permission, the screen starts a request with code 800 straight after launch.
        assertEquals(800, shadowOf(denied).nextStartedActivityForResult.requestCode)
        // Done does nothing while there is no location.
        click(denied, R.id.done); assertFalse(denied.isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        denied.onRequestPermissionsResult(800, PermissionUtils.GPS_PERMISSION, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // After permission, the missing fix brings up a dialog with the gps_detecting message.
        assertEquals(denied.getString(R.string.gps_detecting), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        val settings = shadowOf(denied).nextStartedActivityForResult
        // Its positive button opens the location settings with request code 300.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action); assertEquals(300, settings.requestCode)
        gps(true); shadowOf(denied).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // Coming back with the fix on, the screen takes the device position, so done returns its
        // address.
        assertEquals("Street at 24.7,46.7", done(denied).getStringExtra("result"))
    }
}
