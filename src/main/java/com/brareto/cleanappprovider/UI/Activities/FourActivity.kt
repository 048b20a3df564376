/*
 * Screen with three controls: back uses the normal back handling, while skip and next build
 * identical intents that open PreLoginActivity over this screen.
 */
package com.brareto.cleanappprovider.UI.Activities

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R

class FourActivity : Parent_Activity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_four
    }
    lateinit var next:ImageView
    lateinit var back:ImageView
    lateinit var skip:TextView


    /**
     * Neither skip nor next calls finish, so pressing back on PreLoginActivity returns to this
     * screen.
     */
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        skip = findViewById(R.id.skip)
        next = findViewById(R.id.next)


        back.setOnClickListener{
            onBackPressed()
        }
        skip.setOnClickListener{
            startActivity(Intent(this,PreLoginActivity::class.java))
        }
        next.setOnClickListener{
            startActivity(Intent(this,PreLoginActivity::class.java))
        }

    }

}
