/*
 * Shows the logo, animates it, then routes the user by saved login state. Two nested delayed posts
 * run in order. After 1800 ms the shine animation starts, and 2100 ms later, about 3.9 s after
 * initializeComponents, the routing block sets isSplashFinishid and picks the next screen from
 * mSharedPrefManager.
 */
package com.brareto.cleanappprovider.UI.Activities

import android.os.Handler
import android.view.animation.AnimationUtils
import android.content.Intent
import android.widget.ImageView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.Provider.CategoriesActivity
import com.brareto.cleanappprovider.UI.Activities.Provider.MainActivity

class SplashActivity : Parent_Activity()
{
    lateinit var logo: ImageView
    var isSplashFinishid = false

    override fun initializeComponents()
    {
        logo = findViewById(R.id.logo)

        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_shine)

        Handler().postDelayed({
            logo.startAnimation(animation)

            Handler().postDelayed({


                isSplashFinishid = true
                // A provider with an empty provider_category goes to CategoriesActivity with the
                // user data in the "user" extra. Other providers go to the provider MainActivity
                // and delegates to the Delegate MainActivity. Any other user_type starts nothing,
                // so the splash stays open. Logged-out users start the walkthrough at OneActivity.
                if (mSharedPrefManager.loginStatus==true){
                    if (mSharedPrefManager.userData.user_type.equals("provider")){
                        if (mSharedPrefManager.userData.provider_category.equals("")){
                            val aboutIntent = Intent(this, CategoriesActivity::class.java)
                            aboutIntent.putExtra("user",mSharedPrefManager.userData)
                            startActivity(aboutIntent)
                            finish()
                        }else{
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()

                        }

                    }else if (mSharedPrefManager.userData.user_type.equals("delegate")){
                        startActivity(Intent(this, com.brareto.cleanappprovider.UI.Activities.Delegate.MainActivity::class.java))
                        finish()
                    }
                }else{
                    val intent = Intent(
                        this,
                        OneActivity::class.java
                    )
                    startActivity(intent)
                    finish()
                }
            }, 2100)

        }, 1800)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash
    }
}
