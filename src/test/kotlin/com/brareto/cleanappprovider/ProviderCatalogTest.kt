/*
 * Covers the provider's category choice, pricing screens, priced-service lists, delegates and home
 * under Robolectric. Tests log in by phone, drive screens by row and view ids, and check toasts,
 * started intents, adapter data and the stored user record read from state(). follow asserts the
 * next screen and launches it with the same intent, so one test can move across several screens.
 * tap settles after clicking, so saves and reloads finish before the next assertion.
 */
package com.brareto.cleanappprovider

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.Base.ParentRecyclerAdapter
import com.brareto.cleanappprovider.Models.ClothesServiceModel
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.Models.LocationServiceModel
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.UI.Activities.Provider.*
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.UI.Adapters.ClothesAdapter
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.fxn.pix.Pix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** P5-P11: category, pricing, priced services, delegates, provider home. */
class ProviderCatalogTest : AppTest() {
    private fun list(a: Activity, id: Int = R.id.services): RecyclerView = a.findViewById(id)
    private fun row(rv: RecyclerView, i: Int): View = rv.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * settle() after the click lets async work finish before anything is asserted.
     */
    private fun tap(v: View) { v.performClick(); settle() }
    private fun tap(rv: RecyclerView, i: Int, id: Int) = tap(row(rv, i).findViewById(id))
    private fun fill(rv: RecyclerView, i: Int, id: Int, text: String) = row(rv, i).findViewById<EditText>(id).setText(text)
    private fun confirmDialog() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm))
    private fun user(id: Int) = state().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * Launches a pricing screen with the user id, the category id as a string and its name. The
     * cast is unchecked.
     */
    private fun pricing(cls: Class<*>, user: Int, cat: String, name: String) = launch(cls as Class<Activity>,
        Intent(app, cls).putExtra("user", user).putExtra("category_id", cat).putExtra("category_name", name))
    /**
     * Launches the next screen with the intent the current one started, so its extras arrive as
     * the app would send them.
     */
    private fun <T : Activity> follow(a: Activity, cls: Class<T>): T = launch(cls, assertNext(a, cls))

    @Test // P5
    fun chosenCategoryRoutesByKeyAndIsKept() {
        // Each triple is the row index, the expected screen and the stored category key. Row i
        // carries category id i + 1.
        for ((i, cls, key) in listOf(Triple(0, SubCategoryActivity::class.java, "clothes"),
                Triple(2, LocationsActivity::class.java, "locations"), Triple(1, CarsActivity::class.java, "cars"))) {
            // Logs in again on each pass and passes what login returns as the "user" extra.
            val cats = launch(CategoriesActivity::class.java, Intent(app, CategoriesActivity::class.java).putExtra("user", login("500000004")))
            tap(list(cats, R.id.cats), i, R.id.category)
            val next = assertNext(cats, cls)
            assertEquals(listOf(4, "${i + 1}", prefs.userData.category_name),
                listOf(next.getIntExtra("user", 0), next.getStringExtra("category_id"), next.getStringExtra("category_name")))
            // prefs keep the chosen category id and its key.
            assertEquals(listOf("${i + 1}", key), listOf(prefs.userData.provider_category, prefs.userData.category_key))
        }
        // The last pass picked row 1, so both prefs and the server hold the car category, id "2".
        assertEquals("Car wash", prefs.userData.category_name)
        assertEquals("2", user(4)["provider_category"].asString)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the main looper 4 seconds ahead so the splash screen moves on, here to MainActivity
        // now that a category is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        assertNext(splash, MainActivity::class.java)
    }

    @Test // P5 rules: chosen right after activation (not signed in yet), the category is kept and login comes first
    fun categoryChosenBeforeSigningInGoesToLogin() {
        // CheckCode activates user 4, and its data goes straight to the screen without a login.
        val activated = api.CheckCode(4, "1234", "en").execute().body()!!.data!!
        val cats = launch(CategoriesActivity::class.java, Intent(app, CategoriesActivity::class.java).putExtra("user", activated))
        tap(list(cats, R.id.cats), 0, R.id.category)
        assertNext(cats, LoginActivity::class.java)
        // After login, the category chosen before it is still stored.
        assertEquals("clothes", login("500000004").category_key)
    }

    @Test // P6
    fun clothesPricedFromSubcategoryThroughProducts() {
        login("500000001")
        val sub = pricing(SubCategoryActivity::class.java, 1, "1", "Laundry")
        // Row 1 of the subcategories is Women, id 2. Service rows 0 and 2 are services 1 and 3.
        tap(list(sub, R.id.cats), 1, R.id.selected)
        tap(list(sub), 0, R.id.check); tap(list(sub), 2, R.id.check)
        click(sub, R.id.confirm)
        val products = follow(sub, ProductsActvity::class.java)
        assertEquals(listOf(2, "Women", 1, listOf(1, 3)), products.intent.run { listOf(getIntExtra("category", 0), getStringExtra("cat_name"),
            getIntExtra("user", 0), (getSerializableExtra("services") as ArrayList<ListModel>).map { it.id }) })
        val rows = list(products, R.id.products)
        assertEquals(2, rows.adapter!!.itemCount)
        // Product row 0 gets 15 and 25, and row 1 gets 17 and an empty price. The empty price is
        // not stored, so product 5 keeps only service 1.
        for ((i, p) in listOf("15" to "25", "17" to "").withIndex()) {
            tap(rows, i, R.id.check)
            val prices = row(rows, i).findViewById<RecyclerView>(R.id.services)
            fill(prices, 0, R.id.service4, p.first); fill(prices, 1, R.id.service4, p.second)
        }
        click(products, R.id.confirm)
        assertEquals("Saved", toast())
        val services = follow(products, ClothesServicesActivity::class.java)
        // each product keeps its own prices (Dress had 3 at 30 before)
        val kept = mapOf("4" to mapOf("1" to "15", "3" to "25"), "5" to mapOf("1" to "17"))
        // The server stores prices by product id, then service id.
        assertEquals(kept, kept.keys.associateWith { p -> user(1)["prices"].asJsonObject[p].asJsonObject["services"].asJsonObject
            .entrySet().associate { it.key to it.value.asString } })
        assertEquals(kept, (list(services).adapter as ClothesAdapter).data.filter { "${it.id}" in kept }
            .associate { "${it.id}" to it.services_price.associate { s -> s.id to s.price } })
        // The services list shows 4 clothes products.
        assertEquals(4, list(services).adapter!!.itemCount)
    }

    @Test // P6 rules: the subcategory last tapped is the one priced; no subcategory or no service is refused
    fun subcategoryChoiceFollowsTheLastTap() {
        login("500000001")
        val sub = pricing(SubCategoryActivity::class.java, 1, "1", "Laundry")
        val cats = list(sub, R.id.cats)
        // With nothing chosen, the missing-service message comes first. Once a service is checked,
        // the missing category is reported.
        click(sub, R.id.confirm)
        assertEquals(sub.getString(R.string.Choose_the_service_provided), toast())
        tap(list(sub), 0, R.id.check)
        // Tapping 1, 0, 1 leaves row 1 selected, so category 2 is sent.
        tap(cats, 1, R.id.selected); tap(cats, 0, R.id.selected); tap(cats, 1, R.id.selected)
        click(sub, R.id.confirm)
        assertEquals(2, next(sub).getIntExtra("category", 0))
        tap(cats, 1, R.id.selected)
        // Tapping the selected row again unchecks it, leaving no subcategory chosen.
        assertFalse((0..2).any { row(cats, it).findViewById<CheckBox>(R.id.selected).isChecked })
        click(sub, R.id.confirm)
        assertEquals(sub.getString(R.string.choose_category), toast())
    }

    @Test // P7
    fun placeServicesPricedInLocations() {
        login("500000003")
        val loc = pricing(LocationsActivity::class.java, 3, "3", "Places cleaning")
        click(loc, R.id.confirm)
        // Confirming with no service chosen shows choose_cat.
        assertEquals(loc.getString(R.string.choose_cat), toast())
        val homes = row(list(loc, R.id.sizes), 0).findViewById<RecyclerView>(R.id.services)
        // Picks service row 1 under Homes at 300 and service row 0 under Offices at 400.
        tap(homes, 1, R.id.select); fill(homes, 1, R.id.price, "300")
        val offices = row(list(loc, R.id.sizes), 1).findViewById<RecyclerView>(R.id.services)
        tap(offices, 0, R.id.select); fill(offices, 0, R.id.price, "400")
        click(loc, R.id.confirm)
        assertEquals("Saved", toast())
        // each product goes with its own subcategory (Homes 5, Offices 6)
        assertEquals(listOf("5", "6"), (loc as LocationsActivity).products.map { it.subcategory_id })
        val services = follow(loc, ServicesActivity::class.java)
        // Products 11 and 12 store their prices as single values.
        assertEquals(listOf("300", "400"), listOf("11", "12").map { user(3)["prices"].asJsonObject[it].asJsonObject["price"].asString })
        assertEquals(3, list(services).adapter!!.itemCount)
        // a category with a single subcategory lists it
        assertEquals(1, list(pricing(LocationsActivity::class.java, 3, "2", "Car wash"), R.id.sizes).adapter!!.itemCount)
    }

    @Test // P8
    fun carServicesPricedInCars() {
        login("500000002")
        val cars = pricing(CarsActivity::class.java, 2, "2", "Car wash")
        click(cars, R.id.confirm)
        assertEquals(cars.getString(R.string.choose_cat), toast())
        // Size row 1 is priced at 55 and service row 2 is checked with no price yet.
        tap(list(cars, R.id.sizes), 1, R.id.select); fill(list(cars, R.id.sizes), 1, R.id.price, "55")
        tap(list(cars), 2, R.id.check)
        // a checked service without a price: nothing is sent
        click(cars, R.id.confirm)
        assertEquals(cars.getString(R.string.enter_prices), toast()); assertNull(shadowOf(cars).nextStartedActivity)
        fill(list(cars), 2, R.id.price, "15")
        click(cars, R.id.confirm)
        val services = follow(cars, CarServicesActivity::class.java)
        // Size prices go under prices by product id "8", and the service price under extras by id
        // "6".
        assertEquals(listOf("55", "15"), user(2).run { listOf(this["prices"].asJsonObject["8"].asJsonObject["price"].asString, this["extras"].asJsonObject["6"].asString) })
        assertEquals(listOf(3, 3), listOf(list(services, R.id.sizes).adapter!!.itemCount, list(services).adapter!!.itemCount))
    }

    @Test // P7-P9 rules: a row view bound again for another item, as a recycled one is, shows that item and types into it alone
    fun reboundPriceRowsFollowTheirOwnItem() {
        // Rebinds row 0's holder to item 1, as RecyclerView does with a recycled row. The field
        // must then show item 1's price, empty for null, and the checkbox must be cleared. Typing
        // "9" must change item 1 only.
        fun <T> rebind(rv: RecyclerView, check: Int?, price: (T) -> String?) {
            val items = (rv.adapter as ParentRecyclerAdapter<T>).data
            val before = price(items[0])
            val view = rv.findViewHolderForAdapterPosition(0)!!.also { if (check != null) tap(it.itemView.findViewById(check)) }
            (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(view, 1)
            val field = view.itemView.findViewById<EditText>(R.id.price)
            assertEquals(price(items[1]) ?: "", field.text.toString())
            if (check != null) assertFalse(view.itemView.findViewById<CheckBox>(check).isChecked)
            field.setText("9")
            assertEquals(listOf(before, "9"), listOf(price(items[0]), price(items[1])))
        }
        login("500000002")
        val cars = pricing(CarsActivity::class.java, 2, "2", "Car wash")
        // Checks every price-row adapter in turn: car sizes and services, car and place service
        // lists, place products, and clothes services.
        rebind<ProductModel>(list(cars, R.id.sizes), R.id.select) { it.price }
        rebind<ListModel>(list(cars), R.id.check) { it.price }
        rebind<LocationServiceModel>(list(launch(CarServicesActivity::class.java), R.id.sizes), null) { it.price }
        login("500000003")
        rebind<LocationServiceModel>(list(launch(ServicesActivity::class.java)), null) { it.price }
        val loc = pricing(LocationsActivity::class.java, 3, "3", "Places cleaning")
        rebind<ProductModel>(row(list(loc, R.id.sizes), 0).findViewById(R.id.services), R.id.select) { it.price }
        login("500000001")
        rebind<ClothesServiceModel>(row(list(launch(ClothesServicesActivity::class.java)), 0).findViewById(R.id.services), null) { it.price }
    }

    @Test // P9
    fun pricedServiceChangedAndDeleted() {
        // Edits row 0 to 42 and deletes row 1. Row 0 must still show 42, the stored prices must
        // equal the expected JSON, and the list size must match the number of stored entries.
        fun editAndDelete(phone: String, cls: Class<out Activity>, rvId: Int, priceRow: (View) -> EditText, expected: String) {
            val id = login(phone).id!!
            val a = launch(cls); val rv = list(a, rvId)
            priceRow(row(rv, 0)).setText("42"); tap(rv, 0, R.id.edit)
            assertEquals("Saved", toast())
            tap(rv, 1, R.id.delete); confirmDialog()
            assertEquals("Deleted", toast())
            assertEquals("42", priceRow(row(rv, 0)).text.toString())
            assertEquals(expected, user(id)["prices"].toString())
            assertEquals(user(id)["prices"].asJsonObject.size(), rv.adapter!!.itemCount)
        }
        editAndDelete("500000003", ServicesActivity::class.java, R.id.services, { it.findViewById(R.id.price) }, """{"10":{"price":"42"}}""")
        editAndDelete("500000002", CarServicesActivity::class.java, R.id.sizes, { it.findViewById(R.id.price) },
            """{"7":{"price":"42"},"9":{"price":"70"}}""")
        // The clothes price field sits in the first service row nested inside product row 0.
        editAndDelete("500000001", ClothesServicesActivity::class.java, R.id.services,
            { row(it.findViewById(R.id.services), 0).findViewById(R.id.price) }, """{"1":{"services":{"1":"42","2":"5"}},"4":{"services":{"3":"30"}}}""")
    }

    @Test // P10
    fun delegateAddedWithAvatarOpenedEditedAndDeleted() {
        login("500000001")
        val delegates = launch(DelegatesActivity::class.java)
        assertEquals(3, list(delegates, R.id.rv_recycle).adapter!!.itemCount)
        click(delegates, R.id.add)
        val add = follow(delegates, AddDelegateActivity::class.java)
        // Grants the image permissions first, so the image click starts the picker instead of a
        // permission request.
        shadowOf(app).grantPermissions(*PermissionUtils.IMAGE_PERMISSIONS)
        click(add, R.id.image)
        // Copies the bytes of green.png into a temp file, whose path comes back as the picker's
        // result.
        val png = File.createTempFile("avatar", ".png").apply { writeBytes(File("../stubs/backend/files/green.png").readBytes()) }
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(png.path)))
        type(add, R.id.name, "Omar"); type(add, R.id.description, "سائق"); type(add, R.id.description_en, "Driver")
        type(add, R.id.phone, "500000031"); type(add, R.id.password, "123456")
        click(add, R.id.add)
        assertEquals("Saved", toast())
        val again = follow(add, DelegatesActivity::class.java)
        // The new delegate is user 24, belongs to provider 1 and has a png avatar other than
        // grey.png.
        assertEquals(listOf("Omar", 1, true), user(24).run { listOf(this["name"].asString, this["provider_id"].asInt, this["avatar"].asString.endsWith(".png") && this["avatar"].asString != "grey.png") })
        // Row 3 is the delegate just added after the 3 existing ones.
        tap(row(list(again, R.id.rv_recycle), 3))
        val details = follow(again, DelegateDetailsActivity::class.java)
        assertEquals("500000031", details.findViewById<TextView>(R.id.phone).text.toString())
        click(details, R.id.edit)
        val edit = follow(details, EditDelegateActivity::class.java)
        assertEquals("Omar", edit.findViewById<TextView>(R.id.name).text.toString())
        type(edit, R.id.name, "Omar Saleh"); click(edit, R.id.add)
        val shown = follow(edit, DelegateDetailsActivity::class.java)
        assertEquals("Omar Saleh", shown.findViewById<TextView>(R.id.name).text.toString())
        click(shown, R.id.delete); confirmDialog()
        assertNext(shown, DelegatesActivity::class.java)
        // Deleting through the confirm dialog removes user 24 from the stored users.
        assertNull(state().getAsJsonArray("users").firstOrNull { it.asJsonObject["id"].asInt == 24 })
    }

    @Test // P10 rules: blocked or unconfirmed delegates don't open; a delegate without an image is refused
    fun delegateRules() {
        login("500000001")
        val delegates = launch(DelegatesActivity::class.java)
        // Tapping rows 1 and 2 starts nothing.
        tap(row(list(delegates, R.id.rv_recycle), 1)); tap(row(list(delegates, R.id.rv_recycle), 2))
        assertNull(shadowOf(delegates).nextStartedActivity)
        val add = launch(AddDelegateActivity::class.java)
        type(add, R.id.name, "Omar"); type(add, R.id.description, "سائق"); type(add, R.id.description_en, "Driver")
        type(add, R.id.phone, "500000031"); type(add, R.id.password, "123456")
        click(add, R.id.add)
        assertEquals(add.getString(R.string.add_image), add.findViewById<TextView>(R.id.image).error)
        // Without an image the add is refused, so the user count stays at 13.
        assertEquals(13, state().getAsJsonArray("users").size())
    }

    @Test // P11
    fun homeListsNewOrdersAndOpensEveryEntry() {
        login("500000001")
        val home = launch(MainActivity::class.java)
        assertEquals(2, list(home, R.id.rv_recycle).adapter!!.itemCount)
        // The home list shows 2 orders while the count label reads "5".
        assertEquals("5", home.findViewById<TextView>(R.id.count).text.toString())
        tap(row(list(home, R.id.rv_recycle), 0))
        // Row 0 opens order details with id 102.
        assertEquals(102, assertNext(home, OrderDetailsActivity::class.java).getIntExtra("id", 0))
        // my_services opens the screen for this provider's category: clothes for provider 1, and
        // cars or places for the two phones below.
        for ((id, cls) in listOf(R.id.profile to ProfileActivity::class.java, R.id.orders to OrdersActivity::class.java,
                R.id.delegates to DelegatesActivity::class.java, R.id.my_services to ClothesServicesActivity::class.java,
                R.id.about_app to AboutAppActivity::class.java, R.id.terms to TermsActivity::class.java,
                R.id.complains to ComplainsActivity::class.java, R.id.settings to SettingsActivity::class.java)) {
            click(home, id); assertNext(home, cls)
        }
        click(home, R.id.share_app)
        assertEquals(Intent.ACTION_CHOOSER, next(home).action)
        click(home, R.id.logout)
        assertNext(home, SplashActivity::class.java)
        // Logout must clear signed_in and empty device_id on the server.
        assertEquals(listOf(false, ""), user(1).run { listOf(this["signed_in"].asBoolean, this["device_id"].asString) })
        assertEquals(false, prefs.loginStatus)
        for ((phone, cls) in listOf("500000002" to CarServicesActivity::class.java, "500000003" to ServicesActivity::class.java)) {
            login(phone); val other = launch(MainActivity::class.java)
            click(other, R.id.my_services); assertNext(other, cls)
            click(other, R.id.notification); assertNext(other, NotificationActivity::class.java)
        }
    }
}
