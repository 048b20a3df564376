package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class ValidationActivity : Parent_Activity(){
    lateinit var resend: LinearLayout
    lateinit var next: Button
    lateinit var one: EditText
    lateinit var two: EditText
    lateinit var three: EditText
    lateinit var four: EditText

    override fun getLayoutResource(): Int =
        R.layout.activity_delegate_validation_code


    override fun initializeComponents() {
        // Each id must exist in activity_delegate_validation_code. Otherwise the view is null and
        // the non-null cast throws while the activity starts.
        one = findViewById<View>(R.id.one) as EditText
        two = findViewById<View>(R.id.two) as EditText
        three = findViewById<View>(R.id.three) as EditText
        four = findViewById<View>(R.id.four) as EditText
        next = findViewById<View>(R.id.next) as Button
        resend = findViewById<View>(R.id.resend) as LinearLayout
    }

}
