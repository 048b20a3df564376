/*
 * Gives every Robolectric test its own backend process, a way to log in as the app does, and
 * helpers that drive activities and then wait for network work to end. startServer launches the
 * Python backend on a free port and records its address. state() reads the backend's data back,
 * and stopServer kills the process, so tests can change server data freely. click and launch both
 * call settle, which lets assertions see the results of asynchronous calls.
 */
package com.brareto.cleanappprovider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.Perefereces.SharedPrefManager
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.URL

/** Shared by the job tests: a fresh backend replacement per test, Firebase's start-up step, login, waiting for calls. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: Process
    lateinit var baseUrl: String
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPrefManager(app)

    @Before
    fun startServer() {
        // Port 0 asks the backend to pick a free port. The script path is resolved against the
        // working directory, and the script's stderr is passed through to the test output.
        server = ProcessBuilder("python3", File("../stubs/backend/server.py").absolutePath, "--port", "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        // Blocks until the backend prints its first line, READY followed by the port. The port
        // text after the prefix, for example 5123 from "READY 5123", goes into the base URL.
        val line = BufferedReader(InputStreamReader(server.inputStream)).readLine()
        baseUrl = "http://127.0.0.1:" + line.removePrefix("READY ").trim() + "/"
        // Set in @Before, so it is in place before the test creates any activity or client.
        System.setProperty("cleanapp.base_url", baseUrl)
        // A device runs FirebaseInitProvider at process start; Robolectric does not run manifest providers.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brareto.cleanappprovider.firebaseinitprovider")
    }

    @After
    fun stopServer() {
        server.destroy()
        // Clears the Firebase apps so the next test's provider setup starts with none registered.
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Each read creates a new Service proxy from the shared client.
     */
    val api: Service get() = Client.getClient()!!.create(Service::class.java)

    /** Signs in through the API as LoginActivity does and keeps the user as the app keeps it. */
    fun login(phone: String, password: String = "123456"): UserModel {
        // The !! calls fail the test when the backend sends no body or no user.
        val user = api.SignIn(phone, password, "test-device", "android", "en").execute().body()!!.data!!
        prefs.userData = user
        prefs.setLoginStatus(true)
        return user
    }

    /** Runs the main looper until no call is in flight and nothing is left to run. */
    fun settle() {
        // OkHttp's dispatcher is checked to tell whether a request is still running on a
        // background thread.
        val dispatcher = (Client.getClient()!!.callFactory() as OkHttpClient).dispatcher()
        val end = System.currentTimeMillis() + 15000
        // Idles the main looper, sleeps 20 ms so background callbacks can post to it, then idles
        // again. It repeats while a call runs or work is queued, but stops after 15 seconds
        // without failing.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while ((dispatcher.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < end)
    }

    /** Turns the location providers on with a fix at 24.7,46.7, or off. */
    fun gps(on: Boolean) {
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The network provider is always off, so only the GPS fix is reported.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on); lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        if (on) lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.7; longitude = 46.7 })
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        // setup takes the activity through create, start and resume; settle then lets the requests
        // started there finish.
        val controller: ActivityController<T> = Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()
        settle()
        return controller.get()
    }

    fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); settle() }
    fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)
    /**
     * Takes the oldest started intent off the shadow's queue, so each call returns the next one.
     */
    fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity
    fun assertNext(a: Activity, cls: Class<*>): Intent = next(a).also { assertEquals(cls.name, it.component!!.className) }
    /**
     * Null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** What the backend replacement holds now. */
    fun state(): JsonObject = Gson().fromJson(URL(baseUrl + "debug/state").readText(), JsonObject::class.java)
}
