/*
 * Callbacks a GPS tracker calls when it starts and when coordinates arrive.
 */
package com.brareto.cleanappprovider.GPS

interface GpsTrakerListener {

    fun onTrackerSuccess(lat:Double?, log: Double?)

    fun onStartTracker()
}
