/*
 * Drives the delegate screens under Robolectric against the backend records that state() exposes
 * as JSON. Each test logs in by phone, launches activities, clicks views, then checks the started
 * intents and the stored records. Small helpers build detail intents, tap RecyclerView rows and
 * look records up by id, or by order_id for delegate_orders. The order-state tests share trip and
 * bothTrips. They walk a follow screen through its buttons in order, and use api calls to act for
 * the provider between the delegate's two trips.
 */
package com.brareto.cleanappprovider

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.UI.Activities.Delegate.*
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.UI.Fragments.DelegateCurrentFragment
import com.brareto.cleanappprovider.UI.Fragments.DelegateFinishedOrders
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** D5 home, D6 accept/refuse, D7 my orders, D8 order states, D9 invoice. */
class DelegateOrdersTest : AppTest() {
    /**
     * Builds the intent the list screens send. "id" carries the delegate_orders record id and
     * "order_id" the order it belongs to, for example 201 and 104 in D6.
     */
    private fun orderIntent(cls: Class<*>, id: Int, orderId: Int) = Intent(app, cls).putExtra("id", id).putExtra("order_id", orderId)
    private fun rows(v: View) = v.findViewById<RecyclerView>(R.id.rv_recycle)
    /**
     * findViewHolderForAdapterPosition gives null for a row that isn't laid out, so the !! fails
     * the test when row i isn't on screen.
     */
    private fun tap(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    /**
     * Takes the first record of the named top-level array whose "id" matches. first throws when
     * nothing matches, so a missing record fails the test instead of giving null.
     */
    private fun find(coll: String, id: Int): JsonObject = state().getAsJsonArray(coll).map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * Gives every delegate_orders record for one order, in stored order. An order sent to a
     * delegate twice has two such records, and bothTrips reads the last one as the newest.
     */
    private fun dOrders(orderId: Int) = state().getAsJsonArray("delegate_orders").map { it.asJsonObject }.filter { it["order_id"].asInt == orderId }

    @Test // D5
    fun homeListsPendingOrdersAndDrawerOpensEachScreen() {
        login("500000011")
        val home = launch(MainActivity::class.java)
        val pending = home.findViewById<RecyclerView>(R.id.rv_recycle)
        // One pending row while the count label reads "3", so the label is not the size of this
        // list.
        assertEquals(1, pending.adapter!!.itemCount)
        assertEquals("3", home.findViewById<TextView>(R.id.count).text.toString())
        tap(pending, 0)
        // assertNext takes the started intent off the queue and returns it, so its extras can be
        // checked.
        val details = assertNext(home, OrderDetailsActivity::class.java)
        assertEquals(201, details.getIntExtra("id", 0)); assertEquals(104, details.getIntExtra("order_id", 0))
        // Each drawer entry is clicked and its screen checked in turn. Because assertNext consumes
        // each intent, every click must start exactly the screen paired with it.
        mapOf(R.id.profile to ProfileActivity::class.java, R.id.orders to OrdersActivity::class.java, R.id.about_app to AboutAppActivity::class.java,
            R.id.terms to TermsActivity::class.java, R.id.complains to ComplainsActivity::class.java, R.id.settings to SettingsActivity::class.java,
            R.id.notification to NotificationActivity::class.java).forEach { (id, cls) -> click(home, id); assertNext(home, cls) }
        click(home, R.id.share_app); assertEquals(Intent.ACTION_CHOOSER, next(home).action)
        click(home, R.id.logout); assertNext(home, SplashActivity::class.java)
        // Logout must clear both the local login flag and the server's signed_in flag for user 11.
        assertEquals(false, prefs.loginStatus); assertFalse(find("users", 11)["signed_in"].asBoolean)
    }

    @Test // D6
    fun acceptOneOrderRefuseAnotherWithReasonAndDirections() {
        // The fix is off before launch, so the screen has to go through the permission and GPS
        // dialog path first.
        login("500000011"); gps(false)
        val d = launch(OrderDetailsActivity::class.java, orderIntent(OrderDetailsActivity::class.java, 201, 104))
        assertEquals("104", d.findViewById<TextView>(R.id.num).text.toString())
        // location asked for, granted, then turned on in the settings: the route starts here
        assertEquals(800, shadowOf(d).nextStartedActivityForResult.requestCode)
        shadowOf(app).grantPermissions(*PermissionUtils.GPS_PERMISSION)
        // Permissions are granted on the shadow first and the callback is then called directly,
        // with one GRANTED entry per requested permission.
        d.onRequestPermissionsResult(800, PermissionUtils.GPS_PERMISSION, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        // gps(true) comes before the settings result is delivered, so the screen finds the fix
        // once it handles RESULT_CANCELED.
        gps(true); shadowOf(d).receiveResult(shadowOf(d).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        click(d, R.id.location)
        // The route runs from the device fix at 24.7,46.7 to the order's point at 24.69,46.72.
        assertEquals("http://maps.google.com/maps?saddr=24.7,46.7&daddr=24.69,46.72", next(d).data.toString())
        click(d, R.id.accept); assertNext(d, BackToMainActivity::class.java)
        assertEquals("accepted", find("delegate_orders", 201)["status"].asString)
        val back = launch(BackToMainActivity::class.java)
        click(back, R.id.back); assertNext(back, MainActivity::class.java)
        login("500000021")
        val r = launch(OrderDetailsActivity::class.java, orderIntent(OrderDetailsActivity::class.java, 210, 111))
        click(r, R.id.refuse)
        val dialog = ShadowDialog.getLatestDialog()
        // Sending with an empty reason must show the reason error on the field and leave the
        // record pending.
        dialog.findViewById<View>(R.id.send).performClick(); settle()
        assertEquals(r.getString(R.string.reason), dialog.findViewById<EditText>(R.id.reason).error)
        assertEquals("pending", find("delegate_orders", 210)["status"].asString)
        dialog.findViewById<EditText>(R.id.reason).setText("Too far")
        dialog.findViewById<View>(R.id.send).performClick(); settle()
        assertNext(r, BackToMainActivity::class.java)
        // Once a reason is given, both the reason text and the refused status are stored on record
        // 210.
        assertEquals("Too far", find("delegate_orders", 210)["reason_refuse"].asString)
        assertEquals("refused", find("delegate_orders", 210)["status"].asString)
    }

    @Test // D7
    fun myOrdersTabsListAcceptedAndCompletedAndOpenDetails() {
        login("500000011")
        val orders = launch(OrdersActivity::class.java)
        // Both tab fragments are attached at once, so each is found by type instead of by
        // switching tabs.
        val frags = orders.supportFragmentManager.fragments
        val current = rows(frags.first { it is DelegateCurrentFragment }.view!!)
        val finished = rows(frags.first { it is DelegateFinishedOrders }.view!!)
        // Delegate 11 has 3 current and 7 finished orders.
        assertEquals(3, current.adapter!!.itemCount); assertEquals(7, finished.adapter!!.itemCount)
        tap(current, 0)
        var i = assertNext(orders, FollowOrderDetailsActivity::class.java)
        assertEquals(208, i.getIntExtra("id", 0)); assertEquals(110, i.getIntExtra("order_id", 0))
        tap(finished, 0)
        i = assertNext(orders, FollowOrderDetailsActivity::class.java)
        assertEquals(212, i.getIntExtra("id", 0)); assertEquals(112, i.getIntExtra("order_id", 0))
        // a refresh that finds nothing empties the list
        login("500000021")
        (frags.first { it is DelegateCurrentFragment } as DelegateCurrentFragment).getHome(); settle()
        // The same adapter drops to zero after getHome runs for delegate 21, so a reload replaces
        // the list and doesn't append to it.
        assertEquals(0, current.adapter!!.itemCount)
    }

    /**
     * Lists every step button a follow screen can show. trip checks that exactly one of them is
     * visible at each step.
     */
    private val buttons = listOf(R.id.received, R.id.work_underway, R.id.received1, R.id.work_underway1, R.id.back_to_main)

    /** Opens the follow screen and presses each step's button, checking the panel and the one button shown. */
    private fun <T : Activity> trip(cls: Class<T>, orderId: Int, panel: Int, vararg steps: Int) {
        // The follow screens take only "id", which here is the order id, not the delegate record
        // id.
        val a = launch(cls, Intent(app, cls).putExtra("id", orderId))
        // Clicks the given steps and then back_to_main. trip(cls, 105, lay, received,
        // work_underway) clicks received, work_underway, back_to_main, and before each click
        // expects the panel visible and that button alone visible. With no steps, only
        // back_to_main is expected.
        for (b in steps.toList() + R.id.back_to_main) {
            assertEquals(View.VISIBLE, a.findViewById<View>(panel).visibility)
            assertEquals(listOf(b), buttons.filter { a.findViewById<View>(it).visibility == View.VISIBLE })
            click(a, b)
        }
        // The final back_to_main click must open MainActivity.
        assertNext(a, MainActivity::class.java)
    }

    /** The delegate takes the order to the provider, the provider works on it and sends it back with the same delegate, who takes it to the client. */
    private fun bothTrips(cls: Class<out Activity>, providerId: Int, delegateId: Int, orderId: Int) {
        // The first trip runs on panel lay and takes the order to the provider.
        trip(cls, orderId, R.id.lay, R.id.received, R.id.work_underway)
        // After the first trip the order is received_order_client and the newest delegate record
        // is completed.
        assertEquals("received_order_client", find("orders", orderId)["status"].asString)
        assertEquals("completed", dOrders(orderId).last()["status"].asString)
        for (s in listOf("received_order_delegate", "work_underway", "finished_order_provider"))
            // The provider's three states are sent in this order, and each call must answer "1".
            assertEquals("1", api.followOrder("en", providerId, orderId, s, 1).execute().body()!!.value)
        // Hands the order to the same delegate again, which adds a new delegate_orders record. The
        // next call accepts that newest record by its id.
        api.sendDelegate("en", providerId, delegateId, orderId, "special", 1).execute()
        api.DetailsOrder("en", dOrders(orderId).last()["id"].asInt, orderId, delegateId, "accepted", "delegate", null).execute()
        // The return trip runs on the second panel, lay1, with its own buttons.
        trip(cls, orderId, R.id.lay1, R.id.received1, R.id.work_underway1)
        assertEquals("completed", find("orders", orderId)["status"].asString)
        // With no steps, a completed order must show only back_to_main on lay1.
        trip(cls, orderId, R.id.lay1)
    }

    @Test // D8 clothes order
    fun clothesOrderMovesThroughBothTrips() {
        login("500000011")
        // follow does nothing until the order has loaded
        val missing = launch(FollowOrderDetailsActivity::class.java, orderIntent(FollowOrderDetailsActivity::class.java, 999, 999))
        // Clears whatever the launch itself started, so a null afterwards proves that follow
        // started nothing.
        shadowOf(missing).clearNextStartedActivities()
        click(missing, R.id.follow); assertNull(shadowOf(missing).nextStartedActivity)
        val det = launch(FollowOrderDetailsActivity::class.java, orderIntent(FollowOrderDetailsActivity::class.java, 202, 105))
        click(det, R.id.follow)
        // Follow passes the order id, 105, not the record id 202.
        assertEquals(105, assertNext(det, FollowOrderActivity::class.java).getIntExtra("id", 0))
        bothTrips(FollowOrderActivity::class.java, 1, 11, 105)
    }

    @Test // D8 other categories
    fun carOrderMovesThroughBothTrips() {
        login("500000014")
        // Accepts record 221 for order 122 through the api before the screen opens, so delegate 14
        // follows an accepted order.
        api.DetailsOrder("en", 221, 122, 14, "accepted", "delegate", null).execute()
        val det = launch(FollowOrderDetailsActivity::class.java, orderIntent(FollowOrderDetailsActivity::class.java, 221, 122))
        click(det, R.id.follow)
        // A car order opens OrderFollowActivity, while the clothes order in the previous test
        // opens FollowOrderActivity.
        assertEquals(122, assertNext(det, OrderFollowActivity::class.java).getIntExtra("id", 0))
        bothTrips(OrderFollowActivity::class.java, 2, 14, 122)
    }

    @Test // D9
    fun invoiceShowsLinesAndTotals() {
        login("500000011")
        val det = launch(FollowOrderDetailsActivity::class.java, orderIntent(FollowOrderDetailsActivity::class.java, 202, 105))
        click(det, R.id.invoice)
        // The invoice screen is launched with the very intent the details screen started, extras
        // included.
        val inv = launch(InvoiceActivity::class.java, assertNext(det, InvoiceActivity::class.java))
        val items = inv.findViewById<RecyclerView>(R.id.items)
        assertEquals(2, items.adapter!!.itemCount)
        val row = items.findViewHolderForAdapterPosition(0)!!.itemView
        // The first line joins its two services with ", " and shows quantity 2 at 30 SAR.
        assertEquals(listOf("Shirt", "Wash, Iron", "2", "30 SAR"), listOf(R.id.item, R.id.service, R.id.quantity, R.id.price).map { row.findViewById<TextView>(it).text.toString() })
        // The figures fit a 50 SAR subtotal: 15% of 50 is 7.5, and 50 + 7.5 + 10 delivery is 67.5.
        // "15 % " is matched with its trailing space.
        assertEquals(listOf("15 % ", "7.5 SAR", "10 SAR", "67.5 SAR"), listOf(R.id.vat, R.id.vat_price, R.id.delivery_price, R.id.total).map { inv.findViewById<TextView>(it).text.toString() })
    }
}
