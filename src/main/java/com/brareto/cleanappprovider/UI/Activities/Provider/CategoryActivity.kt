/*
 * Shows the provider's saved category name on a single button and, when it is tapped, opens the
 * screen for that category using the user stored in shared preferences. The key clothes leads to
 * SubCategoryActivity, cars leads to CarsActivity, and any other key, including a missing one,
 * leads to LocationsActivity. Each screen receives the user id, category id and category name, and
 * this screen then finishes.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.widget.Button

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.R

class CategoryActivity : Parent_Activity() {

    lateinit var userModel: UserModel
    lateinit var category: Button
    override fun initializeComponents() {
        // The "user" extra must be present and be a UserModel for this cast to succeed, although
        // the click handler reads every value from shared preferences instead.
        userModel = intent.getSerializableExtra("user") as UserModel
        category = findViewById(R.id.category)
        category.text = mSharedPrefManager.userData.category_name
        category.setOnClickListener {
            if (mSharedPrefManager.userData.category_key.equals("clothes")){
                val intent = Intent(this@CategoryActivity,SubCategoryActivity::class.java)
                intent.putExtra("user",mSharedPrefManager.userData.id!!)
                intent.putExtra("category_id",mSharedPrefManager.userData.provider_category!!)
                intent.putExtra("category_name",mSharedPrefManager.userData.category_name!!)
                startActivity(intent)
                finish()
            }else if (mSharedPrefManager.userData.category_key.equals("cars")){
                val intent = Intent(this@CategoryActivity,CarsActivity::class.java)
                intent.putExtra("user",mSharedPrefManager.userData.id!!)
                intent.putExtra("category_id",mSharedPrefManager.userData.provider_category!!)
                intent.putExtra("category_name",mSharedPrefManager.userData.category_name!!)
                startActivity(intent)
                finish()
            }else{
                val intent = Intent(this@CategoryActivity,LocationsActivity::class.java)
                intent.putExtra("user",mSharedPrefManager.userData.id!!)
                intent.putExtra("category_id",mSharedPrefManager.userData.provider_category!!)
                intent.putExtra("category_name",mSharedPrefManager.userData.category_name!!)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun getLayoutResource(): Int {
         return R.layout.activity_provider_category
    }
}
