/*
 * Drives the account pages of both app roles against the test backend. Each test logs in through
 * the API, launches a screen and clicks views, then checks both the screen and the backend's
 * stored data. Paired provider and delegate tests share one private helper that takes the role's
 * login phone and activity classes. List rows are driven through row, which binds a detached view
 * holder instead of laying out the list. Server changes are read back through state.
 */
package com.brareto.cleanappprovider

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.Perefereces.LanguagePrefManager
import com.brareto.cleanappprovider.UI.Activities.LocationActivity
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderFollowDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.PendingOrderDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Delegate.FollowOrderDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.MainActivity as PMain
import com.brareto.cleanappprovider.UI.Activities.Delegate.MainActivity as DMain
import com.brareto.cleanappprovider.UI.Activities.Provider.NotificationActivity as PNotification
import com.brareto.cleanappprovider.UI.Activities.Delegate.NotificationActivity as DNotification
import com.brareto.cleanappprovider.UI.Activities.Provider.ProfileActivity as PProfile
import com.brareto.cleanappprovider.UI.Activities.Delegate.ProfileActivity as DProfile
import com.brareto.cleanappprovider.UI.Activities.Provider.SettingsActivity as PSettings
import com.brareto.cleanappprovider.UI.Activities.Delegate.SettingsActivity as DSettings
import com.brareto.cleanappprovider.UI.Activities.Provider.ComplainsActivity as PComplains
import com.brareto.cleanappprovider.UI.Activities.Delegate.ComplainsActivity as DComplains
import com.brareto.cleanappprovider.UI.Activities.Provider.AboutAppActivity as PAbout
import com.brareto.cleanappprovider.UI.Activities.Delegate.AboutAppActivity as DAbout
import com.brareto.cleanappprovider.UI.Activities.Provider.TermsActivity as PTerms
import com.brareto.cleanappprovider.UI.Activities.Delegate.TermsActivity as DTerms
import com.brareto.cleanappprovider.UI.Activities.Delegate.OrderDetailsActivity as DOrderDetails
import com.fxn.pix.Pix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** P17-P22 and D10-D15: notifications, profile, password, settings, contact us, about and terms of both roles. */
class AccountPagesTest : AppTest() {
    /**
     * The list's adapter; rows are counted through it, not through laid-out children.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_recycle).adapter!!
    private fun row(a: Activity, pos: Int, id: Int): TextView? {
        val rv = a.findViewById<RecyclerView>(R.id.rv_recycle)
        // Creates a holder of view type 0 and binds it at pos by hand, so the adapter's bind-time
        // click handlers are in place without a layout pass.
        val holder = rv.adapter!!.createViewHolder(rv, 0).also { rv.adapter!!.bindViewHolder(it, pos) }
        // Clicks the child view id inside that row, such as R.id.lay to open or R.id.delete to
        // remove, then waits for the calls it triggers.
        holder.itemView.findViewById<View>(id).performClick(); settle()
        // Read after the click, so the text is what the holder was bound with.
        return holder.itemView.findViewById(R.id.title)
    }
    /**
     * Ids of all notifications the backend holds, after any deletions.
     */
    private fun notifications() = state().getAsJsonArray("notifications").map { it.asJsonObject["id"].asInt }
    /**
     * Throws NoSuchElementException when no user has that id.
     */
    private fun user(id: Int) = state().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asInt == id }

    // P17 provider notifications: list, open by status_order, delete (the last one too)
    @Test
    fun providerNotifications() {
        login("500000001")
        val a = launch(PNotification::class.java)
        // The seeded data gives this provider five notifications.
        assertEquals(5, rows(a).itemCount)
        assertEquals("Order #112 completed", row(a, 0, R.id.lay)!!.text)
        // Opening the first row shows the finished-order toast. The following rows each open a
        // different details screen, and the test checks the order id passed in the id extra.
        assertEquals(app.getString(R.string.this_order_finished), toast())
        row(a, 1, R.id.lay); assertEquals(109, assertNext(a, PendingOrderDetailsActivity::class.java).getIntExtra("id", 0))
        row(a, 2, R.id.lay); assertEquals(107, assertNext(a, OrderFollowDetailsActivity::class.java).getIntExtra("id", 0))
        row(a, 4, R.id.lay); assertEquals(101, assertNext(a, OrderDetailsActivity::class.java).getIntExtra("id", 0))
        // Deleting row 0 must shrink the list at once and remove notification 305 from the
        // backend.
        row(a, 0, R.id.delete)
        assertEquals(4, rows(a).itemCount); assertFalse(305 in notifications())
        // A second provider with a single notification covers deleting the last row, which must
        // leave an empty list.
        login("500000002")
        val b = launch(PNotification::class.java)
        row(b, 0, R.id.delete)
        assertEquals(0, rows(b).itemCount); assertFalse(306 in notifications())
    }

    // D10 delegate notifications: list, open (pending → details, else follow), delete (the last one too)
    @Test
    fun delegateNotifications() {
        login("500000011")
        val a = launch(DNotification::class.java)
        assertEquals(3, rows(a).itemCount)
        row(a, 0, R.id.lay)
        // Delegate rows pass two extras, id and order_id. Row 0 goes to the follow screen and row
        // 2 to the order details screen.
        assertNext(a, FollowOrderDetailsActivity::class.java).let { assertEquals(212, it.getIntExtra("id", 0)); assertEquals(112, it.getIntExtra("order_id", 0)) }
        row(a, 2, R.id.lay)
        assertNext(a, DOrderDetails::class.java).let { assertEquals(201, it.getIntExtra("id", 0)); assertEquals(104, it.getIntExtra("order_id", 0)) }
        row(a, 0, R.id.delete)
        assertEquals(2, rows(a).itemCount); assertFalse(313 in notifications())
        // As for providers, another account checks that deleting the only row empties the list.
        login("500000021")
        val b = launch(DNotification::class.java)
        row(b, 0, R.id.delete)
        assertEquals(0, rows(b).itemCount); assertFalse(314 in notifications())
    }

    /** Shows the server's profile, uploads a picked avatar, runs [beforeSave], saves a new name: server and saved user change. */
    private fun <T : Activity> profile(phone: String, cls: Class<T>, main: Class<*>, beforeSave: (T) -> Unit = {}) {
        // The login's user id ties the screen to its backend record.
        val id = login(phone).id!!
        val a = launch(cls)
        assertEquals(user(id)["name"].asString, a.findViewById<TextView>(R.id.user_name).text.toString())
        // Granting the image permissions up front lets the tap on change go straight to the Pix
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(a, R.id.change)
        // A small temp file with a .png name is returned as the picked image.
        val png = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        // Delivers an OK result with that path under IMAGE_RESULTS, the key Pix uses to report
        // picks.
        shadowOf(a).receiveResult(assertNext(a, Pix::class.java), Activity.RESULT_OK, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(png.path)))
        settle()
        val avatar = user(id)["avatar"].asString
        // The backend stores an avatar name ending in .png, and the saved user's avatar must end
        // with that value.
        assertTrue(avatar.endsWith(".png")); assertTrue(prefs.userData.avatar!!.endsWith(avatar))
        // Screen-specific steps run here, after the avatar upload and before the name is saved.
        beforeSave(a)
        type(a, R.id.user_name, "New Name")
        click(a, R.id.confirm)
        // Saving leads to the role's main screen; only then are the backend and the saved user
        // checked.
        assertNext(a, main)
        assertEquals("New Name", user(id)["name"].asString); assertEquals("New Name", prefs.userData.name)
    }

    // P18 provider profile: view, new avatar, a place picked (backing out keeps the old one), edit
    @Test
    fun providerProfile() {
        // Cancelling the place picker must keep the address already shown. A later result code 1
        // with result, lat and lng sets the new place, which the backend holds once the profile is
        // saved.
        profile("500000001", PProfile::class.java, PMain::class.java) { a ->
            click(a, R.id.location)
            shadowOf(a).receiveResult(assertNext(a, LocationActivity::class.java), Activity.RESULT_CANCELED, null)
            assertEquals("Olaya St, Riyadh", a.findViewById<TextView>(R.id.location).text.toString())
            click(a, R.id.location)
            shadowOf(a).receiveResult(assertNext(a, LocationActivity::class.java), 1,
                Intent().putExtra("result", "King Fahd Rd").putExtra("lat", "24.8").putExtra("lng", "46.7"))
        }
        assertEquals("King Fahd Rd", user(1)["address"].asString); assertEquals("24.8", user(1)["lat"].asString)
    }

    // D11 delegate profile: view, new avatar, edit
    @Test
    fun delegateProfile() = profile("500000011", DProfile::class.java, DMain::class.java)

    /** The change-password dialog: a wrong current password is refused with the server's message, the right one changes it. */
    private fun password(phone: String, cls: Class<out Activity>) {
        val id = login(phone).id!!
        val a = launch(cls)
        click(a, R.id.password)
        // The change-password dialog is taken as the latest dialog Robolectric recorded.
        val d: Dialog = ShadowDialog.getLatestDialog()
        listOf(R.id.old_pass to "000000", R.id.new_pass to "654321", R.id.confirm_pass to "654321").forEach { (f, t) -> d.findViewById<TextView>(f).text = t }
        d.findViewById<View>(R.id.confirm).performClick(); settle()
        // A refused change must leave the dialog open for another try.
        assertEquals("Current password is wrong", toast()); assertTrue(d.isShowing)
        // Only the current password is corrected; the new and confirm fields keep 654321.
        d.findViewById<TextView>(R.id.old_pass).text = "123456"
        d.findViewById<View>(R.id.confirm).performClick(); settle()
        assertEquals("Password changed", toast()); assertFalse(d.isShowing)
        // The backend now stores the new password.
        assertEquals("654321", user(id)["password"].asString)
    }

    /**
     * Each pair of role tests below runs the same helper with that role's login phone and screens.
     */
    @Test // P19
    fun providerPassword() = password("500000001", PProfile::class.java)

    @Test // D12
    fun delegatePassword() = password("500000011", DProfile::class.java)

    /** Notifications off and on again (the server keeps it, the screen shows it), then Arabic restarts at Splash. */
    private fun settings(phone: String, cls: Class<out Activity>, main: Class<*>) {
        val id = login(phone).id!!
        // on is the expected starting state. The first pass sees the toggle checked, taps it, and
        // the backend's notify becomes 0. The second pass sees it unchecked, and the tap sets
        // notify back to 1.
        for (on in listOf(true, false)) {
            val a = launch(cls)
            assertEquals(on, a.findViewById<ToggleButton>(R.id.notification).isChecked)
            click(a, R.id.notification)
            // Each tap returns to the role's main screen, so the next pass launches the settings
            // screen again.
            assertNext(a, main); assertEquals(if (on) 0 else 1, user(id)["notify"].asInt)
        }
        val a = launch(cls)
        // Choosing Arabic restarts the app at the splash screen and stores ar as the app language.
        click(a, R.id.lang); click(a, R.id.arabic)
        assertNext(a, SplashActivity::class.java); assertEquals("ar", LanguagePrefManager(app).appLanguage)
    }

    @Test // P20
    fun providerSettings() = settings("500000001", PSettings::class.java, PMain::class.java)

    @Test // D13
    fun delegateSettings() = settings("500000011", DSettings::class.java, DMain::class.java)

    /** Social links open the server's pages; a message is sent and stored. */
    private fun contact(phone: String, cls: Class<out Activity>) {
        login(phone)
        val a = launch(cls)
        // Each social view must start an intent whose data is the page URL built from the site
        // name.
        for ((v, site) in listOf(R.id.face to "facebook", R.id.twitter to "twitter", R.id.insta to "instagram")) {
            click(a, v); assertEquals("https://$site.com/cleanapp", next(a).dataString)
        }
        type(a, R.id.name, "Sara"); type(a, R.id.mail, "sara@mail.com"); type(a, R.id.message, "Hello")
        click(a, R.id.send)
        assertEquals("Your message was sent", toast())
        // The backend keeps the sent message, with its email, first in its messages list.
        assertEquals("sara@mail.com", state().getAsJsonArray("messages")[0].asJsonObject["email"].asString)
    }

    @Test // P21
    fun providerContactUs() = contact("500000001", PComplains::class.java)

    @Test // D14
    fun delegateContactUs() = contact("500000011", DComplains::class.java)

    /** About and terms show the server's text. */
    private fun pages(phone: String, about: Class<out Activity>, terms: Class<out Activity>) {
        login(phone)
        // Both screens show their text in the view R.id.about. The expected text is the English
        // entry of the backend's about and terms.
        assertEquals(state()["about"].asJsonObject["en"].asString, launch(about).findViewById<TextView>(R.id.about).text.toString())
        assertEquals(state()["terms"].asJsonObject["en"].asString, launch(terms).findViewById<TextView>(R.id.about).text.toString())
    }

    @Test // P22
    fun providerAboutAndTerms() = pages("500000001", PAbout::class.java, PTerms::class.java)

    @Test // D15
    fun delegateAboutAndTerms() = pages("500000011", DAbout::class.java, DTerms::class.java)
}
