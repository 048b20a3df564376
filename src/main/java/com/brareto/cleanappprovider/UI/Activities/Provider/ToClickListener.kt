/*
 * Opens a 24-hour time-picker preset to the current time when its view is clicked. Once the picker
 * reports a choice while shown, it stores the raw hour on RegisterActivity and writes a 12-hour
 * label to its field. The minutes only set the dialog's starting position and are never displayed.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.app.TimePickerDialog
import android.view.View

import com.brareto.cleanappprovider.R

import java.util.Calendar

/**
 * Same as FromClickListener, but it stores the end hour in ending and writes to the
 * "to" field.
 */
internal class ToClickListener(private val activity: RegisterActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)

        val mTimePicker = TimePickerDialog(
            activity,
            android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
            TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                if (timePicker.isShown()) {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour)
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute)
                    // Kept as the 0–23 value, so 23 is stored as 23 even though the label reads "
                    // 11 PM".
                    activity.ending = selectedHour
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

                    // Only hours 1 to 9 get a leading zero, since the conversion above never
                    // yields 0. For example, 9 becomes "09" and 10 stays "10".
                    if (hour < 10) {
                        hours = "0" + hour;
                    } else {
                        hours = "" + hour;
                    }
                    val aTime = " " + hours + " " + timeSet
                    activity.to.setText(aTime)
                }
            }, hour, minute, true
        ); // Yes 24 hour time
        mTimePicker.setTitle(activity.getString(R.string.to));
        mTimePicker!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        mTimePicker.show()
    }
}
