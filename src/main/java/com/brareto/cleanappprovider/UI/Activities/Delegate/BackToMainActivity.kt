/*
 * Screen with a single button that returns to MainActivity; both that button and the system back
 * key start MainActivity and then finish this activity.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.content.Intent
import android.widget.Button
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class BackToMainActivity :Parent_Activity(){
    lateinit var back:Button
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onBackPressed() {
        // The default back handling runs first, then MainActivity is opened explicitly.
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    override fun getLayoutResource(): Int {
        return  R.layout.activity_back_to_main_delegate
    }
}
