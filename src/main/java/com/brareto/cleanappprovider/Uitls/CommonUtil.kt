/*
 * Collects stateless helpers for screens: applying a language to a context's resources, short
 * toasts, error-level logging under the CommonUtil tag, input checks that set an error message on
 * the failing view, and sharing the app's store link. The checks only ever set an error and never
 * clear one left by an earlier failure.
 */
package com.brareto.cleanappprovider.Uitls

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.util.Locale

object CommonUtil {
    /** Applies the app language to the context's resources; Arabic also turns the layout right-to-left. */
    fun setConfig(lang: String, context: Context) {
        // Locale.setDefault also changes the JVM-wide default, so it affects every later
        // default-locale formatting in the process, not only this context.
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        // The configuration changed above is the resources' own object, changed in place and then
        // applied with the current display metrics.
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    fun makeToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun handleException(context: Context, t: Throwable?) {
        // Falls back to the fixed text when the throwable or its message is null.
        makeToast(context, t?.localizedMessage ?: "No connection")
    }

    fun PrintLogE(msg: String) {
        Log.e("CommonUtil", msg)
    }

    fun onPrintLog(o: Any?) {
        Log.e("CommonUtil", o.toString())
    }

    /** The check functions return true, and show msg on the field, when the field fails. */
    fun checkEditError(editText: EditText, msg: String): Boolean = checkTextError(editText, msg)

    fun checkTextError(textView: TextView, msg: String): Boolean {
        // Only empty text fails; a field holding only spaces passes.
        if (textView.text.isEmpty()) {
            textView.error = msg
            return true
        }
        return false
    }

    fun checkLength(editText: EditText, msg: String, length: Int): Boolean {
        // Counts characters: with length 6, "12345" gets the error and true, while "123456"
        // passes.
        if (editText.text.length < length) {
            editText.error = msg
            return true
        }
        return false
    }

    /** Unlike the checks above, true means the address is valid. */
    fun isEmailValid(editText: EditText, msg: String): Boolean {
        if (Patterns.EMAIL_ADDRESS.matcher(editText.text).matches()) return true
        editText.error = msg
        return false
    }

    fun ShareApp(context: Context) {
        // The shared text is a store page link built from this app's package name.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
            Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        // A null title leaves the chooser to show its default heading.
        context.startActivity(Intent.createChooser(intent, null))
    }
}
