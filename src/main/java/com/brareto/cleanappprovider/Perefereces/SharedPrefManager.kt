/*
 * Stores login state, notification preference and the current user in one private preferences
 * file, keeping the user as Gson JSON under a single key.
 */
package com.brareto.cleanappprovider.Perefereces

import android.content.Context
import android.content.SharedPreferences
import com.brareto.cleanappprovider.Models.UserModel
import com.google.gson.Gson

class SharedPrefManager(internal var context: Context) {
    internal var mSharedPreferences: SharedPreferences
    internal var mEditor: SharedPreferences.Editor
    val loginStatus: Boolean?
        get() = mSharedPreferences.getBoolean("Example_login", false)
    val notificationStatus:Boolean?
        get()=mSharedPreferences.getBoolean("Notification",true)
    /**
     * Falls back to an empty UserModel when nothing is stored, because Gson returns null for null
     * input.
     */
    var userData: UserModel
        get() {
            val gson = Gson()
            val json = mSharedPreferences.getString("USER", null)
            return gson.fromJson(json, UserModel::class.java) ?: UserModel()
        }
        set(userModel) {
            mEditor.putString("USER", Gson().toJson(userModel))
            mEditor.apply()
        }

    init {
        mSharedPreferences = context.getSharedPreferences("Example_pref", Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()
    }
    /**
     * status!! throws on null. commit writes synchronously, unlike the apply used in userData and
     * Logout.
     */
    fun setLoginStatus(status: Boolean?) {
        mEditor.putBoolean("Example_login", status!!)
        mEditor.commit()
    }
    fun setNotificationStatus(status: Boolean?) {
        mEditor.putBoolean("Notification", status!!)
        mEditor.commit()
    }
    /**
     * Clears every key, so the login and notification getters revert to their defaults of false
     * and true.
     */
    fun Logout() {
        mEditor.clear()
        mEditor.apply()
    }
}
