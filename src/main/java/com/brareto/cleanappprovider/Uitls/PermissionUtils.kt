/*
 * Groups the location permissions and the camera-plus-storage permissions that are checked
 * together. It also tests an API level or a set of permissions against the running device.
 */
package com.brareto.cleanappprovider.Uitls

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtils {
    val GPS_PERMISSION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val IMAGE_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** True when the device runs a later API level than api. */
    fun canMakeSmores(api: Int): Boolean = Build.VERSION.SDK_INT > api

    /**
     * True only if every permission is granted; with no permissions passed it is also true, as
     * all() is on no elements.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
