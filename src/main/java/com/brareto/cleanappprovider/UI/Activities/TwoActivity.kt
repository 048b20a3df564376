/*
 * Screen with three controls: back calls onBackPressed, skip opens PreLoginActivity and next opens
 * ThreeActivity. Neither launch finishes this activity, so pressing Back on those screens returns
 * here.
 */
package com.brareto.cleanappprovider.UI.Activities

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class TwoActivity : Parent_Activity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_two
    }

    lateinit var back:ImageView
    lateinit var skip:TextView
    lateinit var next:ImageView

    override fun initializeComponents() {
        back = findViewById(R.id.back)
        skip = findViewById(R.id.skip)
        next = findViewById(R.id.next)
        back.setOnClickListener { onBackPressed()
        }
        skip.setOnClickListener {
            startActivity(Intent(this, PreLoginActivity::class.java))
        }
        next.setOnClickListener {
            startActivity(Intent(this, ThreeActivity::class.java))
        }
    }
}
