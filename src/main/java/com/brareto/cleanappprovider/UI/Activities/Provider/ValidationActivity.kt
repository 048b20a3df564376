/*
 * Code entry screen that inflates the validation layout and binds its four text inputs, the resend
 * row and the next button to lateinit fields. These fields stay unset, and throw if read, until
 * initializeComponents runs.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class ValidationActivity : Parent_Activity() {

    lateinit var one: EditText
    lateinit var two: EditText
    lateinit var three: EditText
    lateinit var four: EditText
    lateinit var resend: LinearLayout
    lateinit var next: Button

    override fun getLayoutResource(): Int {
        return R.layout.activity_validation_code
    }

    override fun initializeComponents() {
        one=findViewById(R.id.one)
        two=findViewById(R.id.two)
        three=findViewById(R.id.three)
        four=findViewById(R.id.four)
        next=findViewById(R.id.next)
        resend=findViewById(R.id.resend)


    }
}
