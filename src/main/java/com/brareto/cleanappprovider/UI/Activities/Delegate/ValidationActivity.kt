package com.brareto.cleanappprovider.UI.Activities.Delegate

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
        // assigning it throws while the activity starts.
        one = findViewById(R.id.one)
        two = findViewById(R.id.two)
        three = findViewById(R.id.three)
        four = findViewById(R.id.four)
        next = findViewById(R.id.next)
        resend = findViewById(R.id.resend)
    }

}
