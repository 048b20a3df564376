/*
 * Lets the user pick a start hour for RegisterActivity: a click opens a 24-hour time-picker dialog
 * preset to the current hour and minute, and the chosen hour is stored raw on the activity as
 * starting and shown in its from field as a zero-padded 12-hour label with no minutes.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.app.TimePickerDialog
import android.view.View

import com.brareto.cleanappprovider.R

import java.util.Calendar

internal class FromClickListener(private val activity: RegisterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)

        val mTimePicker = TimePickerDialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
            TimePickerDialog.OnTimeSetListener {
                    timePicker, selectedHour, selectedMinute -> if (timePicker.isShown()) {
                mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour)
                mcurrentTime.set(Calendar.MINUTE, selectedMinute)
                // Stored as the 0–23 value, before the conversion below changes only the local
                // copy.
                activity.starting = selectedHour

                // Example: 15 becomes 3 with PM and is padded to " 03 PM"; 0 becomes 12 AM, and 12
                // stays 12 PM.
                var hour = selectedHour
                var timeSet = "PM"
                if (hour == 0) {
                    hour += 12
                    timeSet = "AM"
                } else if (hour == 12) {
                    timeSet = "PM";
                } else if (hour > 12) {
                    hour -= 12;
                } else {
                    timeSet = "AM"
                }

                val hours: String;

                if (hour < 10) {
                    hours = "0" + hour;
                } else {
                    hours = "" + hour;
                }


                val aTime = " " + hours + " " + timeSet
                activity.from.setText(aTime)
            } }, hour, minute, true); // Yes 24 hour time
        mTimePicker.setTitle(activity.getString(R.string.from));
        mTimePicker!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        mTimePicker.show()
    }
}
