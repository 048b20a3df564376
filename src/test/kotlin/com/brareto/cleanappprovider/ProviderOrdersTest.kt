/*
 * Drives the provider's order screens under Robolectric and checks both what each screen shows and
 * what state() holds after each action. Helpers read the orders, delegate_orders and users arrays,
 * open a screen with one Int extra, and read or tap RecyclerView rows after forcing a layout. Each
 * screen is followed by taking the intent it started with assertNext or next and, where the test
 * goes on, launching that same intent, so one screen's extras become the next one's input. login
 * switches the account mid-test, and the phone that is logged in decides which orders and which
 * delegate screen appear.
 */
package com.brareto.cleanappprovider

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.UI.Activities.Provider.DelegateDoneActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.FinishedOrder
import com.brareto.cleanappprovider.UI.Activities.Provider.FollowOrder
import com.brareto.cleanappprovider.UI.Activities.Provider.FollowOrderActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.InvoiceActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.MainActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderDelegateDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderDelegatesActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrderFollowDetailsActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OrdersActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.OtherDelegateActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.PendingOrderDetailsActivity
import com.brareto.cleanappprovider.UI.Fragments.CurrentFragment
import com.brareto.cleanappprovider.UI.Fragments.FreeFragment
import com.brareto.cleanappprovider.UI.Fragments.PreviousFragment
import com.brareto.cleanappprovider.UI.Fragments.PrivateFragment
import com.brareto.cleanappprovider.UI.Fragments.RandomFragment
import com.brareto.cleanappprovider.UI.Fragments.WaitingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** P12-P16: a provider's orders, from a new order to its invoice. */
class ProviderOrdersTest : AppTest() {
    /**
     * Calls state() on every use instead of keeping one copy, so a check made after a click reads
     * what state() returns at that point.
     */
    private fun orders() = state().getAsJsonArray("orders").map { it.asJsonObject }
    private fun order(id: Int) = orders().first { it["id"].asInt == id }
    private fun status(id: Int) = order(id)["status"].asString
    /**
     * The last entry of delegate_orders is the record a send just added; last() throws on an empty
     * array.
     */
    private fun lastDelegateOrder() = state().getAsJsonArray("delegate_orders").last().asJsonObject
    /**
     * The key differs by screen: details screens read "id", while the delegate pickers take
     * "order" and "type" and are launched by hand.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, key: String, id: Int) = launch(cls, Intent(app, cls).putExtra(key, id))
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: android.app.Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * single() fails when there is no fragment of type F or more than one, so the pager must have
     * created that tab first.
     */
    private inline fun <reified F : Fragment> frag(a: AppCompatActivity) = a.supportFragmentManager.fragments.filterIsInstance<F>().single()

    private fun rows(rv: RecyclerView, id: Int = R.id.name): List<String> {
        // An exact size of 1080 by 6000 pixels is measured and laid out so a holder is bound for
        // every row; findViewHolderForAdapterPosition gives null for rows not laid out, and the !!
        // below would then fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }
    private fun tap(rv: RecyclerView, row: String, id: Int = R.id.name) {
        // The row is found by its text; a text not in the list gives index -1, no holder and a
        // failure at !!. settle() then runs what the click posted.
        rv.findViewHolderForAdapterPosition(rows(rv, id).indexOf(row))!!.itemView.performClick(); settle()
    }
    private fun rv(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_recycle)
    private fun search(root: View, text: String) {
        // The query is typed before the search button is clicked, and settle() lets the filtered
        // rows reach the adapter before rows() reads them.
        root.findViewById<EditText>(R.id.search_text).setText(text); root.findViewById<View>(R.id.search).performClick(); settle()
    }
    private fun picked(i: Intent) = listOf(i.getIntExtra("id", 0), i.getStringExtra("type"), i.getIntExtra("order", 0))
    /**
     * Checks that the tapped row's intent targets the delegate preview with the delegate id,
     * delegate type and order_type, launches it, compares the shown name with that user's name in
     * state, then sends and expects the done screen.
     */
    private fun send(tapped: Intent, delegate: Int, type: String, orderType: String) {
        assertEquals(OrderDelegateDetailsActivity::class.java.name, tapped.component!!.className)
        assertEquals(listOf(delegate, type, orderType), listOf(tapped.getIntExtra("id", 0), tapped.getStringExtra("type"), tapped.getStringExtra("order_type")))
        val preview = launch(OrderDelegateDetailsActivity::class.java, tapped)
        assertEquals(state().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asInt == delegate }["name"].asString, text(preview, R.id.name))
        click(preview, R.id.send)
        assertNext(preview, DelegateDoneActivity::class.java)
    }

    @Test // P12
    fun acceptOrRefuseNewOrder() {
        login("500000001")
        val details = open(OrderDetailsActivity::class.java, "id", 101)
        assertEquals(listOf("Mona Saad", "King Fahd Rd, building 12", "Cash"), listOf(text(details, R.id.name), text(details, R.id.address), text(details, R.id.pay)))
        assertEquals(listOf(true, false), listOf(shown(details, R.id.accept), shown(details, R.id.check)))
        click(details, R.id.accept)
        // Accepting opens the delegate picker with the order id under "order" and type "normal".
        val picker = assertNext(details, OrderDelegatesActivity::class.java)
        assertEquals(listOf(101, "normal"), listOf(picker.getIntExtra("order", 0), picker.getStringExtra("type")))
        val refused = open(OrderDetailsActivity::class.java, "id", 102)
        click(refused, R.id.refuse)
        assertNext(refused, MainActivity::class.java)
        assertEquals(listOf("accepted", "refused"), listOf(status(101), status(102)))
        // Accepting leaves the order "accepted": provider 1 has no "current" order afterwards.
        assertEquals(0, orders().count { it["provider_id"].asInt == 1 && it["status"].asString == "current" })
        val again = open(OrderDetailsActivity::class.java, "id", 101)
        assertEquals(listOf(false, true), listOf(shown(again, R.id.accept), shown(again, R.id.check)))
        login("500000002")
        val cars = open(OrderDetailsActivity::class.java, "id", 121)
        // For account 500000002 the same accept opens OtherDelegateActivity instead of the
        // three-tab picker.
        click(cars, R.id.accept)
        assertEquals("normal", assertNext(cars, OtherDelegateActivity::class.java).getStringExtra("type"))
    }

    @Test // P13
    fun sendAcceptedOrderToDelegateFromEachTab() {
        login("500000001")
        val picker = launch(OrderDelegatesActivity::class.java, Intent(app, OrderDelegatesActivity::class.java).putExtra("order", 103).putExtra("type", "normal"))
        // The test selects page 1 and settles before looking up the three tab fragments, each of
        // which frag() must find exactly once.
        picker.ordersViewPager.currentItem = 1; settle()
        val private = frag<PrivateFragment>(picker); val free = frag<FreeFragment>(picker); val random = frag<RandomFragment>(picker)
        // The private tab also lists blocked and inactive delegates; tapping those below must
        // start no screen.
        assertEquals(listOf("Ahmed Delegate", "Blocked Delegate", "Inactive Delegate"), rows(rv(private)))
        assertEquals(listOf("Free Delegate", "Free Inactive"), rows(rv(free)))
        // Only the random tab's count is fixed: seven rows, which the 6000-pixel layout in rows()
        // must hold.
        assertEquals(7, rows(rv(random)).size)
        tap(rv(private), "Blocked Delegate"); tap(rv(free), "Free Inactive")
        assertNull(shadowOf(picker).nextStartedActivity)
        // The lower-case query "ahmed" keeps "Ahmed Delegate", so the match ignores case.
        search(private.requireView(), "ahmed")
        assertEquals(listOf("Ahmed Delegate"), rows(rv(private)))
        // Each tab tags the pick with its own type: private gives "special" (id 11), random
        // "random" (id 15), free "free" (id 21), all for order 103.
        tap(rv(private), "Ahmed Delegate"); assertEquals(listOf(11, "special", 103), picked(next(picker)))
        tap(rv(random), "Places Delegate"); assertEquals(listOf(15, "random", 103), picked(next(picker)))
        tap(rv(free), "Free Delegate"); send(next(picker), 21, "free", "normal")
        // Sending a normal order adds a pending delegate order with trip "collect" and writes
        // delegate 21 onto the order.
        assertEquals(listOf(103, 21, "free", "collect", "pending"), lastDelegateOrder().let { listOf(it["order_id"].asInt, it["delegate_id"].asInt, it["type"].asString, it["trip"].asString, it["status"].asString) })
        assertEquals(21, order(103)["delegate_id"].asInt)
        // execute() runs this API call synchronously, so its effect is in place before the second
        // account logs in.
        api.OrderDetails("en", 121, 2, "accepted", "provider").execute()
        login("500000002")
        val other = launch(OtherDelegateActivity::class.java, Intent(app, OtherDelegateActivity::class.java).putExtra("order", 121).putExtra("type", "normal"))
        // The search field sits in the activity's own layout here, so the window's root view is
        // searched.
        search(other.window.decorView, "car")
        assertEquals(listOf("Car Delegate"), rows(other.rv_recycle))
        tap(other.rv_recycle, "Car Delegate"); send(next(other), 14, "special", "normal")
        assertEquals(listOf(121, 14, "collect"), lastDelegateOrder().let { listOf(it["order_id"].asInt, it["delegate_id"].asInt, it["trip"].asString) })
        // no match: the rows left from the last search go, and the no-content layer shows
        search(other.window.decorView, "xyz")
        assertEquals(listOf(true, 0), listOf(shown(other, R.id.lay_no_item), other.rv_recycle.adapter!!.itemCount))
    }

    @Test // P14
    fun followOrderThroughWorkStages() {
        login("500000001")
        val follow = open(OrderFollowDetailsActivity::class.java, "id", 106)
        // For order 106 only follow is shown; order 103 below offers add_delegate instead.
        assertEquals(listOf(true, false), listOf(shown(follow, R.id.follow), shown(follow, R.id.add_delegate)))
        click(follow, R.id.follow)
        val stages = launch(FollowOrderActivity::class.java, assertNext(follow, FollowOrderActivity::class.java))
        assertEquals(listOf(true, false, false), listOf(R.id.received, R.id.work_underway, R.id.back_to_main).map { shown(stages, it) })
        click(stages, R.id.received)
        // Each stage click hides its button and shows the next: received sets
        // "received_order_delegate", work_underway sets "work_underway" and reveals back_to_main.
        assertEquals(listOf(false, true, "received_order_delegate"), listOf(shown(stages, R.id.received), shown(stages, R.id.work_underway), status(106)))
        click(stages, R.id.work_underway)
        assertEquals(listOf(false, true, "work_underway"), listOf(shown(stages, R.id.work_underway), shown(stages, R.id.back_to_main), status(106)))
        val noDelegate = open(OrderFollowDetailsActivity::class.java, "id", 103)
        click(noDelegate, R.id.add_delegate)
        assertEquals("normal", assertNext(noDelegate, OrderDelegatesActivity::class.java).getStringExtra("type"))
        login("500000002")
        val cars = open(OrderFollowDetailsActivity::class.java, "id", 122)
        click(cars, R.id.follow)
        // For account 500000002 follow opens FollowOrder, not FollowOrderActivity, with the order
        // under "id".
        assertEquals(122, assertNext(cars, FollowOrder::class.java).getIntExtra("id", 0))
        login("500000003")
        assertEquals(true, shown(open(FollowOrder::class.java, "id", 132), R.id.back_to_main))
    }

    @Test // P15
    fun handFinishedOrderBackToDelegate() {
        login("500000001")
        val pending = open(PendingOrderDetailsActivity::class.java, "id", 109)
        assertEquals("Khalid Omar", text(pending, R.id.name))
        click(pending, R.id.follow)
        val picker = launch(OrderDelegatesActivity::class.java, assertNext(pending, OrderDelegatesActivity::class.java))
        // A waiting order reaches the picker typed "abnormal", unlike the "normal" of new and
        // current orders.
        assertEquals("abnormal", picker.intent.getStringExtra("type"))
        // a refused send leaves the order as it was
        val blocked = launch(OrderDelegateDetailsActivity::class.java, Intent(app, OrderDelegateDetailsActivity::class.java)
            .putExtra("id", 12).putExtra("type", "special").putExtra("order", 109).putExtra("order_type", "abnormal"))
        click(blocked, R.id.send)
        assertEquals(listOf("Delegate not available", "work_underway"), listOf(toast(), status(109)))
        // The picker opened above is still alive, so its private tab supplies delegate 11 for the
        // real send.
        tap(rv(frag<PrivateFragment>(picker)), "Ahmed Delegate"); send(next(picker), 11, "special", "abnormal")
        // For an "abnormal" order the trip is "return", against "collect" for the normal order in
        // P13, and the order moves to "finished_order_provider".
        assertEquals(listOf(109, 11, "return", "pending"), lastDelegateOrder().let { listOf(it["order_id"].asInt, it["delegate_id"].asInt, it["trip"].asString, it["status"].asString) })
        assertEquals("finished_order_provider", status(109))
        login("500000003")
        val places = open(PendingOrderDetailsActivity::class.java, "id", 132)
        click(places, R.id.follow)
        assertEquals("abnormal", assertNext(places, OtherDelegateActivity::class.java).getStringExtra("type"))
    }

    @Test // P16
    fun ordersTabsFinishedOrderAndInvoice() {
        login("500000001")
        val orders = launch(OrdersActivity::class.java)
        orders.ordersViewPager.currentItem = 1; settle()
        // Rows are read by order_num: the current tab lists 108 down to 103, highest id first.
        assertEquals((108 downTo 103).map { "$it" }, rows(rv(frag<CurrentFragment>(orders)), R.id.order_num))
        assertEquals(listOf("111", "110", "109"), rows(rv(frag<WaitingFragment>(orders)), R.id.order_num))
        assertEquals(listOf("112"), rows(rv(frag<PreviousFragment>(orders)), R.id.order_num))
        // Each tab opens its own screen: current gives OrderFollowDetailsActivity, waiting
        // PendingOrderDetailsActivity, previous FinishedOrder.
        tap(rv(frag<CurrentFragment>(orders)), "105", R.id.order_num)
        assertEquals(105, assertNext(orders, OrderFollowDetailsActivity::class.java).getIntExtra("id", 0))
        tap(rv(frag<WaitingFragment>(orders)), "109", R.id.order_num)
        assertEquals(109, assertNext(orders, PendingOrderDetailsActivity::class.java).getIntExtra("id", 0))
        tap(rv(frag<PreviousFragment>(orders)), "112", R.id.order_num)
        val finished = launch(FinishedOrder::class.java, assertNext(orders, FinishedOrder::class.java))
        assertEquals(listOf("Khalid Omar", "Wash, Iron, Dry clean"), listOf(text(finished, R.id.name), text(finished, R.id.service)))
        assertEquals(listOf(false, false), listOf(shown(finished, R.id.accept), shown(finished, R.id.refuse)))
        click(finished, R.id.invoice)
        val invoice = launch(InvoiceActivity::class.java, assertNext(finished, InvoiceActivity::class.java))
        // Every amount ends in a space plus the R.string.rs text, so the expected strings carry
        // the same suffix.
        val rs = " " + invoice.getString(R.string.rs)
        assertEquals(listOf("Shirt", "Trousers"), rows(invoice.items, R.id.item))
        assertEquals(listOf("30$rs", "20$rs"), rows(invoice.items, R.id.price))
        // Worked totals: items 30 + 20 = 50, VAT 15 % of 50 = 7.5, delivery 10, total 50 + 7.5 +
        // 10 = 67.5.
        assertEquals(listOf("15 % ", "7.5$rs", "10$rs", "67.5$rs"), listOf(R.id.vat, R.id.vat_price, R.id.delivery_price, R.id.total).map { text(invoice, it) })
        // a refresh that finds nothing empties the list
        login("500000004")
        // getHome() runs on the fragment already on screen, which still holds rows 111, 110 and
        // 109; under 500000004 itemCount must fall from 3 to 0.
        frag<WaitingFragment>(orders).getHome(); settle()
        assertEquals(0, rv(frag<WaitingFragment>(orders)).adapter!!.itemCount)
    }
}
