/*
 * Covers sign-up, activation, login routing and password reset for both roles, through the real
 * activities and the test backend. Tests enter text with fill, add images with pick and set hours
 * with time. pick grants the permissions and answers the Pix start with a temp file. The tests
 * then follow the started intents and read the backend's users back by phone. Accounts that still
 * need activation are fetched straight from the API by unactivated and handed to the activation
 * screens in the user extra.
 */
package com.brareto.cleanappprovider

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.UI.Activities.LocationActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.ActivateActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.CategoriesActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.ForgotPasswordActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.LoginActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.MainActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.NewPasswordActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.RegisterActivity
import com.brareto.cleanappprovider.UI.Views.ListDialog
import com.fxn.pix.Pix
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64
import com.brareto.cleanappprovider.UI.Activities.Delegate.AcivateActivity as DActivate
import com.brareto.cleanappprovider.UI.Activities.Delegate.ForgotPasswordActivity as DForgot
import com.brareto.cleanappprovider.UI.Activities.Delegate.LoginActivity as DLogin
import com.brareto.cleanappprovider.UI.Activities.Delegate.MainActivity as DMain
import com.brareto.cleanappprovider.UI.Activities.Delegate.NewPasswordActivity as DNewPassword
import com.brareto.cleanappprovider.UI.Activities.Delegate.RegisterActivity as DRegister

/** P1-P4 provider and D1-D4 delegate accounts: register, activate, log in, reset the password. */
class AccountTest : AppTest() {
    /**
     * Fixed image bytes, written into every picked file.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")

    private fun pick(a: Activity, id: Int, ok: Boolean = true) {
        // Granted first, so the tap starts the Pix picker directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(a, id)
        val started = next(a)
        // The tap must start Pix; its intent is kept so it can be answered below.
        assertEquals(Pix::class.java.name, started.component!!.className)
        val file = File.createTempFile("pick", ".png").apply { deleteOnExit(); writeBytes(png) }
        // OK returns the temp file's path in IMAGE_RESULTS; ok = false answers with a cancel and
        // no data.
        if (ok) shadowOf(a).receiveResult(started, Activity.RESULT_OK, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(file.path)))
        else shadowOf(a).receiveResult(started, Activity.RESULT_CANCELED, null)
    }

    /**
     * Taps the field, sets the latest TimePickerDialog to hour:00 and presses OK. For hour 17 the
     * backend later stores " 05 PM", and for 8 it stores " 08 AM".
     */
    private fun time(a: Activity, id: Int, hour: Int) {
        click(a, id)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 0); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        settle()
    }

    /**
     * First backend user with that phone; throws when there is none.
     */
    private fun user(phone: String): JsonObject = state()["users"].asJsonArray.map { it.asJsonObject }.first { it["phone"].asString == phone }
    /**
     * Signs in through the API only to get the UserModel of an account that still needs
     * activation.
     */
    private fun unactivated(phone: String) = api.SignIn(phone, "123456", "t", "android", "en").execute().body()!!.data!!
    private fun err(a: Activity, id: Int) = a.findViewById<TextView>(id).error?.toString()
    /**
     * Launches the screen, passing intent on to launch, then types the pairs in order.
     */
    private fun <T : Activity> fill(cls: Class<T>, vararg fields: Pair<Int, String>, intent: Intent? = null) =
        launch(cls, intent).also { a -> fields.forEach { type(a, it.first, it.second) } }

    @Test
    fun providerRegistersWithImagesCityDaysHoursAndPlace() {
        val reg = fill(RegisterActivity::class.java, R.id.mobile to "512345678", R.id.provider_name to "Shine", R.id.manger_name to "Ali",
            R.id.owner_name to "Omar", R.id.phone to "512345679", R.id.password to "123456", R.id.confirm to "123456")
        click(reg, R.id.city)
        // The city choice is a ListDialog. Its RecyclerView is measured and laid out by hand so
        // that view holders exist to click.
        val rows = (ShadowDialog.getLatestDialog() as ListDialog).findViewById<RecyclerView>(R.id.rv_recycle)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        assertEquals(3, rows.adapter!!.itemCount)
        // Position 1 is the second of three cities; the field shows it, and the backend later
        // stores city_id 2.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Jeddah", reg.findViewById<TextView>(R.id.city).text.toString())
        click(reg, R.id.address)
        val place = next(reg)
        assertEquals(LocationActivity::class.java.name, place.component!!.className)
        // Result code 1 with result, lat and lng sets the address. The second pick is cancelled
        // and must leave that address, as the backend check below confirms.
        shadowOf(reg).receiveResult(place, 1, Intent().putExtra("result", "King Road").putExtra("lat", "21.5").putExtra("lng", "39.2"))
        click(reg, R.id.address)
        shadowOf(reg).receiveResult(next(reg), Activity.RESULT_CANCELED, null)
        time(reg, R.id.from, 8); time(reg, R.id.to, 17)
        // Days are stored in click order, joined by commas: saturday,monday.
        click(reg, R.id.saturday); click(reg, R.id.monday)
        pick(reg, R.id.ID, ok = false)
        // Clears the intents queued so far, so the null check after register sees only what
        // register started.
        shadowOf(reg).clearNextStartedActivities()
        click(reg, R.id.register)
        // With the ID pick cancelled, register is refused with the enter_image error on that field
        // and no screen starts.
        assertEquals(app.getString(R.string.enter_image), err(reg, R.id.ID))
        assertNull(shadowOf(reg).nextStartedActivity)
        listOf(R.id.ID, R.id.shop_images, R.id.shop_license, R.id.commercial_register, R.id.bank_account).forEach { pick(reg, it) }
        click(reg, R.id.register)
        // A successful register opens activation with the new user, whose id must match the
        // backend record.
        val id = (assertNext(reg, ActivateActivity::class.java).getSerializableExtra("user") as UserModel).id!!
        val u = user("512345678")
        assertEquals(id, u["id"].asInt)
        assertEquals(false, u["verified"].asBoolean)
        val info = u["info"].asJsonObject
        assertEquals("2", info["city_id"].asString); assertEquals("saturday,monday", info["workdays"].asString)
        assertEquals(" 08 AM", info["working_from"].asString); assertEquals(" 05 PM", info["working_to"].asString)
        assertEquals("King Road", u["address"].asString); assertEquals("21.5", u["lat"].asString)
        // Each image field is sent under its own name; the shop images go as the array field
        // place_images[].
        assertEquals(setOf("personal_id", "shop_license", "commercial", "bank_account", "place_images[]"), u["files"].asJsonObject.keySet())
    }

    @Test
    fun providerActivatesWithTheCodeAndResends() {
        val act = fill(ActivateActivity::class.java, R.id.one to "1", R.id.two to "1", R.id.three to "1", R.id.four to "1",
            intent = Intent(app, ActivateActivity::class.java).putExtra("user", unactivated("500000005")))
        // The digits 1111 are the wrong code, so next only toasts the backend's refusal.
        click(act, R.id.next)
        assertEquals("Wrong code", toast())
        click(act, R.id.resend)
        // Resend toasts the message the backend returns; the expected text comes from a separate
        // ReSend call.
        assertEquals(api.ReSend(act.userModel.id!!).execute().body()!!.msg, toast())
        // With the last digit empty, next puts the activation_code error on that field.
        type(act, R.id.four, ""); click(act, R.id.next)
        assertEquals(app.getString(R.string.activation_code), err(act, R.id.four))
        // 1234 is accepted, and a provider goes on to categories carrying its user, id 5.
        type(act, R.id.two, "2"); type(act, R.id.three, "3"); type(act, R.id.four, "4"); click(act, R.id.next)
        assertEquals(5, (assertNext(act, CategoriesActivity::class.java).getSerializableExtra("user") as UserModel).id)
        assertEquals(true, user("500000005")["verified"].asBoolean)
    }

    /**
     * Fills phone and password on a login screen, with the password defaulting to 123456, then
     * taps login.
     */
    private fun <T : Activity> signIn(cls: Class<T>, phone: String, password: String = "123456") =
        fill(cls, R.id.phone to phone, R.id.password to password).also { click(it, R.id.login) }

    @Test
    fun providerLoginRoutesByAccount() {
        // An active provider reaches the main screen and is saved as logged in.
        assertNext(signIn(LoginActivity::class.java, "500000001"), MainActivity::class.java)
        assertEquals(1, prefs.userData.id); assertEquals(true, prefs.loginStatus)
        // Other provider accounts are routed by their state, each carrying its user: one goes to
        // categories, and an unactivated one goes to activation.
        assertEquals(4, (assertNext(signIn(LoginActivity::class.java, "500000004"), CategoriesActivity::class.java).getSerializableExtra("user") as UserModel).id)
        assertEquals(5, (assertNext(signIn(LoginActivity::class.java, "500000005"), ActivateActivity::class.java).getSerializableExtra("user") as UserModel).id)
        // A delegate account on the provider login starts nothing and gets the not_provider toast.
        assertNull(shadowOf(signIn(LoginActivity::class.java, "500000011")).nextStartedActivity)
        assertEquals(app.getString(R.string.not_provider), toast())
        // An empty phone is caught on the field, so nothing starts.
        val empty = signIn(LoginActivity::class.java, "")
        assertEquals(app.getString(R.string.phone_number), err(empty, R.id.phone))
        assertNull(shadowOf(empty).nextStartedActivity)
    }

    private fun <F : Activity, N : Activity, L : Activity> forgotThenLogin(forgotCls: Class<F>, newCls: Class<N>, loginCls: Class<L>, mainCls: Class<*>, phone: String) {
        val forgot = fill(forgotCls, R.id.phone to phone)
        // Next opens the new-password screen; that intent is reused to launch it and fill it.
        click(forgot, R.id.next)
        // The new password goes in the field with id old_pass and again in confirm_pass; the code
        // is 1234.
        val np = fill(newCls, R.id.code to "1234", R.id.old_pass to "654321", R.id.confirm_pass to "654321",
            intent = assertNext(forgot, newCls))
        click(np, R.id.next)
        assertNext(np, loginCls)
        assertEquals("Password changed", toast())
        // The backend stores the new password, and logging in with it reaches the role's main
        // screen.
        assertEquals("654321", user(phone)["password"].asString)
        assertNext(signIn(loginCls, phone, "654321"), mainCls)
    }

    /**
     * The calls are built but not executed. request() exposes the URL each call would hit, and
     * that URL must not contain the secret.
     */
    @Test // passwords and codes go in the request body, not in the URL that servers and proxies log
    fun passwordsAndCodesStayOutOfTheUrl() =
        listOf(api.SignIn("500000001", "s3cret", "d", "android", "en"), api.CheckCode(1, "s3cret", "en"), api.NewPass(1, "s3cret", "s3cret", "en"),
            api.resetPassword("en", 1, "s3cret", "s3cret"), api.EditDelegate("en", 1, 11, "n", "d", "5", "s3cret"))
            .forEach { assertFalse(it.request().url().toString().contains("s3cret")) }

    @Test
    fun providerForgotPasswordThenLogsInWithTheNewOne() =
        forgotThenLogin(ForgotPasswordActivity::class.java, NewPasswordActivity::class.java, LoginActivity::class.java, MainActivity::class.java, "500000002")

    @Test
    fun delegateRegistersWithSevenImages() {
        val reg = fill(DRegister::class.java, R.id.phone to "522222222", R.id.name to "Sami", R.id.another_phone to "522222223",
            R.id.home_phone to "522222224", R.id.home_address to "Olaya", R.id.model to "Camry 2018", R.id.password to "123456", R.id.confirm_password to "123456")
        // Seven image fields, each picked in turn with the same bytes.
        val labels = listOf(R.id.ID, R.id.profile, R.id.medical, R.id.bank_account, R.id.license, R.id.form, R.id.car_image)
        labels.forEach { pick(reg, it) }
        click(reg, R.id.register)
        val id = (assertNext(reg, DActivate::class.java).getSerializableExtra("user") as UserModel).id!!
        val u = user("522222222")
        assertEquals(id, u["id"].asInt); assertEquals(false, u["verified"].asBoolean); assertEquals("delegate", u["user_type"].asString)
        // Each delegate image is sent under its own field name, and the account is stored as an
        // unverified delegate.
        assertEquals(setOf("personal_id", "avatar", "checkup_medical", "bank_account", "license_image", "image_form", "car_image"), u["files"].asJsonObject.keySet())
        assertEquals("Camry 2018", u["info"].asJsonObject["car_model"].asString)
    }

    @Test
    fun delegateActivatesWithTheCodeAndResends() {
        val act = fill(DActivate::class.java, R.id.one to "9", R.id.two to "9", R.id.three to "9", R.id.four to "9",
            intent = Intent(app, DActivate::class.java).putExtra("user", unactivated("500000023")))
        // The code 9999 is refused with the backend's message.
        click(act, R.id.next)
        assertEquals("Wrong code", toast())
        click(act, R.id.resend)
        assertEquals(api.ReSend(act.userModel.id!!).execute().body()!!.msg, toast())
        listOf(R.id.one to "1", R.id.two to "2", R.id.three to "3", R.id.four to "4").forEach { type(act, it.first, it.second) }
        click(act, R.id.next)
        // A delegate's correct code leads back to its login screen rather than to categories.
        assertNext(act, DLogin::class.java)
        assertEquals(true, user("500000023")["verified"].asBoolean)
    }

    @Test
    fun delegateLoginRoutesByAccount() {
        assertNext(signIn(DLogin::class.java, "500000011"), DMain::class.java)
        assertEquals(11, prefs.userData.id)
        // An unactivated delegate is sent to activation with its user.
        assertEquals(23, (assertNext(signIn(DLogin::class.java, "500000023"), DActivate::class.java).getSerializableExtra("user") as UserModel).id)
        // A provider account on the delegate login starts nothing and gets the not_delegate toast.
        assertNull(shadowOf(signIn(DLogin::class.java, "500000001")).nextStartedActivity)
        assertEquals(app.getString(R.string.not_delegate), toast())
    }

    @Test
    fun delegateForgotPasswordThenLogsInWithTheNewOne() =
        forgotThenLogin(DForgot::class.java, DNewPassword::class.java, DLogin::class.java, DMain::class.java, "500000021")
}
