// Stand-in for com.fxn.pix.Pix of the image picker com.fxn769:pix, which is not served here. It
// opens the system image chooser, copies the picked images into files under cacheDir (in the
// options' path) and returns their paths as a String ArrayList under IMAGE_RESULTS.
package com.fxn.pix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class Pix : AppCompatActivity() {
    private val options get() = intent.getSerializableExtra(OPTIONS) as Options

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        // Of the options only count and path are read here (requestCode in start); frontfacing,
        // imageQuality, screenOrientation and preSelectedUrls are ignored, while the real Pix
        // applies them on its own camera and gallery screen.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        if (options.count > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(pick, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            else data.data?.let { uris.add(it) }
            val dir = File(cacheDir, options.path)
            dir.mkdirs()
            val paths = ArrayList<String>()
            for ((i, uri) in uris.withIndex()) {
                val file = File(dir, "IMG_${System.currentTimeMillis()}_$i.jpg")
                contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                paths.add(file.path)
            }
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(IMAGE_RESULTS, paths))
        }
        finish()
    }

    companion object {
        const val IMAGE_RESULTS = "image_results"
        private const val OPTIONS = "options"

        fun start(activity: Activity, options: Options) {
            activity.startActivityForResult(Intent(activity, Pix::class.java).putExtra(OPTIONS, options), options.requestCode)
        }
    }
}
