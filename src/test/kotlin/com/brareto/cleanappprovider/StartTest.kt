/*
 * Checks where the launcher sends each kind of user, the four onboarding screens and the pre-login
 * role and language choices. splashRoute builds SplashActivity, advances the main looper by 4
 * seconds so its delayed start runs, and returns the class name of the started screen; the routing
 * test calls it again after each login. Other screens are launched, clicked and judged by the next
 * intent they start.
 */
package com.brareto.cleanappprovider

import android.os.Looper
import android.view.View
import com.brareto.cleanappprovider.Perefereces.LanguagePrefManager
import com.brareto.cleanappprovider.UI.Activities.FourActivity
import com.brareto.cleanappprovider.UI.Activities.OneActivity
import com.brareto.cleanappprovider.UI.Activities.PreLoginActivity
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.brareto.cleanappprovider.UI.Activities.ThreeActivity
import com.brareto.cleanappprovider.UI.Activities.TwoActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.CategoriesActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** C1 start routing, C2 onboarding, C3 role and language. */
class StartTest : AppTest() {
    private fun splashRoute(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        return next(splash).component!!.className
    }

    @Test
    fun launcherRoutesByLoginStateAndRole() {
        // With no one logged in the launcher starts onboarding at OneActivity.
        assertEquals(OneActivity::class.java.name, splashRoute())
        // Logged-in phones route by account: 500000004 to CategoriesActivity, 500000001 to the
        // provider main screen, 500000011 to the delegate main screen.
        login("500000004")
        assertEquals(CategoriesActivity::class.java.name, splashRoute())
        login("500000001")
        assertEquals(MainActivity::class.java.name, splashRoute())
        login("500000011")
        assertEquals(com.brareto.cleanappprovider.UI.Activities.Delegate.MainActivity::class.java.name, splashRoute())
    }

    @Test
    fun onboardingNextSkipAndBack() {
        val one = launch(OneActivity::class.java)
        click(one, R.id.next); assertNext(one, TwoActivity::class.java)
        click(one, R.id.skip); assertNext(one, PreLoginActivity::class.java)
        val two = launch(TwoActivity::class.java)
        click(two, R.id.next); assertNext(two, ThreeActivity::class.java)
        val three = launch(ThreeActivity::class.java)
        click(three, R.id.next); assertNext(three, FourActivity::class.java)
        val four = launch(FourActivity::class.java)
        click(four, R.id.next); assertNext(four, PreLoginActivity::class.java)
        // Back finishes FourActivity instead of starting a screen.
        click(four, R.id.back); assertTrue(four.isFinishing)
    }

    @Test
    fun roleButtonsAndArabicRestart() {
        val pre = launch(PreLoginActivity::class.java)
        click(pre, R.id.provider)
        assertNext(pre, com.brareto.cleanappprovider.UI.Activities.Provider.LoginActivity::class.java)
        val pre2 = launch(PreLoginActivity::class.java)
        click(pre2, R.id.delegate)
        assertNext(pre2, com.brareto.cleanappprovider.UI.Activities.Delegate.LoginActivity::class.java)
        val pre3 = launch(PreLoginActivity::class.java)
        // Choosing Arabic stores "ar" and restarts the app at SplashActivity.
        click(pre3, R.id.arabic)
        assertNext(pre3, SplashActivity::class.java)
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        // A screen launched afterwards gets the "ar" locale, right-to-left layout, and a main
        // string with characters from the Arabic block U+0600 to U+06FF.
        val one = launch(OneActivity::class.java)
        assertEquals("ar", one.resources.configuration.locale.language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, one.resources.configuration.layoutDirection)
        assertTrue(one.getString(R.string.main).any { it in '\u0600'..'\u06FF' })
    }
}
