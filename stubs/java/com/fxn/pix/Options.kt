// Stand-in for com.fxn.pix.Options of the image picker com.fxn769:pix, which is not served here:
// the settings the app passes to Pix.start.
package com.fxn.pix

import android.content.pm.ActivityInfo
import com.fxn.utility.ImageQuality
import java.io.Serializable

class Options : Serializable {
    @JvmField var requestCode = 0
    @JvmField var count = 1
    @JvmField var frontfacing = false
    @JvmField var imageQuality = ImageQuality.HIGH
    @JvmField var preSelectedUrls: ArrayList<String>? = null
    @JvmField var screenOrientation = SCREEN_ORIENTATION_PORTRAIT
    @JvmField var path = ""

    fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }
    fun setCount(count: Int) = apply { this.count = count }
    fun setFrontfacing(frontfacing: Boolean) = apply { this.frontfacing = frontfacing }
    fun setImageQuality(imageQuality: ImageQuality) = apply { this.imageQuality = imageQuality }
    fun setPreSelectedUrls(preSelectedUrls: ArrayList<String>?) = apply { this.preSelectedUrls = preSelectedUrls }
    fun setScreenOrientation(screenOrientation: Int) = apply { this.screenOrientation = screenOrientation }
    fun setPath(path: String) = apply { this.path = path }

    companion object {
        const val SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        fun init() = Options()
    }
}
