/*
 * Runs the app from its launcher screen rather than asserting: it waits out the splash, launches
 * the activity the splash started, prints its class and visible texts, and draws it into
 * target/screen.png.
 */
package com.brareto.cleanappprovider

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The start command (README): the launcher screen under Robolectric, with the backend replacement running. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by 4000 ms so the splash's delayed start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        val screen = Robolectric.buildActivity(Class.forName(next(splash).component!!.className) as Class<android.app.Activity>).setup().get()
        settle()
        val root = screen.window.decorView
        println("Screen reached: " + screen.javaClass.name)
        // Walks the view tree depth-first, keeping only non-blank text of TextViews that are
        // shown.
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() && v.isShown })
        println("Texts: " + texts(root))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: " + File("target/screen.png").absolutePath)
    }
}
