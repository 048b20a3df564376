/*
 * First screen of an onboarding walkthrough. The back arrow returns to the previous screen, skip
 * opens PreLoginActivity and next opens TwoActivity. The views are bound in initializeComponents
 * before their click handlers are set.
 */
package com.brareto.cleanappprovider.UI.Activities

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class OneActivity : Parent_Activity() {

    lateinit var next: ImageView
    lateinit var back: ImageView
    lateinit var skip: TextView
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        skip = findViewById(R.id.skip)
        next = findViewById(R.id.next)

        back.setOnClickListener { onBackPressed() }
        // Neither skip nor next calls finish(), so this page stays on the back stack beneath the
        // screen it opens.
        skip.setOnClickListener { startActivity(Intent(this,PreLoginActivity::class.java)) }

        next.setOnClickListener { startActivity(Intent(this,TwoActivity::class.java)) }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_one
    }
}
