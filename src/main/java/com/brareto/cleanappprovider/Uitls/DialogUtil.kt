/*
 * Shows a progress dialog or an OK alert in a single call. Both are already visible when returned,
 * and the caller is left to dismiss them.
 */
package com.brareto.cleanappprovider.Uitls

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object DialogUtil {
    /**
     * Declared nullable, yet it always returns the dialog it has just created and shown.
     */
    fun showProgressDialog(context: Context, msg: String, cancelable: Boolean): ProgressDialog? {
        val dialog = ProgressDialog(context)
        dialog.setMessage(msg)
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }

    /** Shows msg with an OK button that runs listener. */
    fun showAlertDialog(context: Context, msg: String, listener: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, listener).show()
}
