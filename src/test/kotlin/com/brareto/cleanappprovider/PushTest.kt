/*
 * Feeds push messages straight into the Firebase messaging service and checks the notification or
 * logout that follows. push builds a RemoteMessage with title and body data and an optional type,
 * creates the service through Robolectric and calls onMessageReceived directly. For a provider and
 * a delegate account, a "notification" type or no type posts a notification that opens that role's
 * NotificationActivity, while "block" and "user_deleted" clear the login and start SplashActivity.
 */
package com.brareto.cleanappprovider

import android.app.NotificationManager
import android.content.Context
import com.brareto.cleanappprovider.FCM.MyFirebaseMessagingService
import com.brareto.cleanappprovider.UI.Activities.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** F1 push messages. */
class PushTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun push(type: String?, body: String = "New order #104") {
        val b = RemoteMessage.Builder("x@gcm.googleapis.com").setMessageId("m1").addData("title", "Order").addData("body", body)
        if (type != null) b.addData("type", type)
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(b.build())
    }

    @Test // F1
    fun notificationOpensRoleScreenAndBlockOrDeleteLogsOut() {
        val roles = listOf("500000001" to com.brareto.cleanappprovider.UI.Activities.Provider.NotificationActivity::class.java,
            "500000011" to com.brareto.cleanappprovider.UI.Activities.Delegate.NotificationActivity::class.java)
        for ((phone, screen) in roles) for (type in listOf("notification", null)) {
            login(phone); push(type)
            // last() takes the newest notification, since earlier rounds of the loop also posted.
            val n = notifications.last()
            assertEquals("New order #104", shadowOf(n).contentText)
            assertEquals(screen.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        }
        for (type in listOf("block", "user_deleted")) {
            login("500000011"); push(type)
            assertEquals(false, prefs.loginStatus)
            assertNull(prefs.userData.id)
            assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        // With nobody logged in, neither a notification push nor a block push may post or start
        // anything.
        push("notification", "Logged out"); push("block")
        assertTrue(notifications.none { shadowOf(it).contentText == "Logged out" })
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
