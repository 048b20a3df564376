/*
 * A confirmation screen where both its button and the system back open MainActivity and finish
 * this activity.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.widget.Button

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class DelegateDoneActivity: Parent_Activity() {

    lateinit var back: Button
    override fun getLayoutResource(): Int {
        return  R.layout.activity_delegate_done
    }

    override fun initializeComponents() {
        back = findViewById(R.id.back)
        back.setOnClickListener { startActivity(Intent(this,MainActivity::class.java))
            finish()}
    }

    override fun onBackPressed() {
        // Runs the parent's back handling first, then behaves like the button.
        super.onBackPressed()
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }
}
