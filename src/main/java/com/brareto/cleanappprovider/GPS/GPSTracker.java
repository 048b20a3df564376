/*
 * Wraps LocationManager for the GPS and network providers. getLocation registers this object for
 * updates from each enabled provider and returns the fix it holds. onLocationChanged then
 * refreshes the same location, latitude and longitude fields and forwards each new fix to the
 * listener. canGetLocation reflects only the most recent getLocation call.
 */
package com.brareto.cleanappprovider.GPS;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the last known fix from the GPS, then the network provider, and keeps listening to them;
 * every new fix is passed to the listener.
 */
public class GPSTracker implements LocationListener {
    private final Context mContext;
    private final GpsTrakerListener mListener;
    private boolean canGetLocation;
    private Location location;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context, GpsTrakerListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The caller must hold the location permission. */
    public Location getLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Reset on every call, so canGetLocation() reports only whether this call found an enabled
        // provider.
        canGetLocation = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) continue;
            // onStartTracker fires at most once per call, on the first enabled provider found.
            if (!canGetLocation) mListener.onStartTracker();
            canGetLocation = true;
            // Updates come at most every 1000 ms and only after at least 10 m of movement.
            manager.requestLocationUpdates(provider, 1000, 10, this);
            // GPS is checked first, so its last fix wins; the network's is read only if GPS had
            // none. A fix already held from an earlier call or callback is kept, and neither last
            // known fix is read.
            if (location == null) location = manager.getLastKnownLocation(provider);
        }
        // With no fix, latitude and longitude keep their earlier values, which are 0.0 before the
        // first fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mListener.onTrackerSuccess(latitude, longitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
