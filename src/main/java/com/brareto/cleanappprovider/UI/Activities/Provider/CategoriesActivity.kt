/*
 * Lets a provider pick a service category. The user passed in the launching intent is used to
 * fetch the category list into a vertical list, and tapping a row posts that choice. Both requests
 * run asynchronously: a progress dialog is shown before the call is queued and hidden in each
 * callback. On a successful choice, an inactive account is sent to login. An active account has
 * its category fields written into the user model and shared preferences, and then the screen for
 * its category key opens and this one finishes.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.ChooseCatResponse
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.Models.ListResponse
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.CatsAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback

class CategoriesActivity : Parent_Activity(), OnItemClickListener {

    /**
     * Backing list handed to the adapter at construction; onItemClick reads rows from it by
     * position, so its order must match what the adapter shows.
     */
    var categories: ArrayList<ListModel> = ArrayList()
    lateinit var userModel: UserModel
    lateinit var cats:RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var catsAdapter: CatsAdapter
    override fun initializeComponents() {
        // The launching intent must carry a serialized UserModel under "user" for this cast to
        // succeed; its id is sent with both requests.
        userModel = intent.getSerializableExtra("user")as UserModel
        cats = findViewById(R.id.cats)
        linearLayoutManager = LinearLayoutManager(mContext,  LinearLayoutManager.VERTICAL,false)
        catsAdapter = CatsAdapter(mContext,categories,R.layout.recycler_cats)
        catsAdapter.setOnItemClickListener(this)
        cats.layoutManager = linearLayoutManager
        cats.adapter = catsAdapter
        // Runs only after the adapter is attached, so the fetched rows can be pushed straight into
        // it.
        loadCategories()
    }

    override fun getLayoutResource(): Int {
    return R.layout.activity_categories
    }


    override fun onItemClick(view: View, position: Int) {
        // Only clicks on the view with id category trigger a choice; clicks on any other view in
        // the row are ignored.
        if (view.id == R.id.category) {
            cat(categories.get(position).id!!)
        }
    }

    fun loadCategories() {
        showProgressDialog(getString(R.string.please_wait))
        // If getClient() or create yields null, the safe calls leave call null and no request is
        // queued.
        val call: Call<ListResponse>? = Client.getClient()?.create(Service::class.java)
            ?.categories(mLanguagePrefManager.appLanguage,userModel.id!!)
        call?.enqueue(object : Callback<ListResponse> {
            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<ListResponse>,
                response: retrofit2.Response<ListResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" marks success in the body. Any other value, including a
                    // missing one, shows the server msg as a toast instead of filling the list.
                    if (response.body()?.value.equals("1")) {
                        catsAdapter.updateAll(response.body()?.data!!)
                    } else {
                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                    }

                }
            }
        })
    }
    fun cat(category_id:Int) {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<ChooseCatResponse>? = Client.getClient()?.create(Service::class.java)
            ?.chooseCategory(mLanguagePrefManager.appLanguage,userModel.id!!,category_id)
        call?.enqueue(object : Callback<ChooseCatResponse> {
            override fun onFailure(call: Call<ChooseCatResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<ChooseCatResponse>,
                response: retrofit2.Response<ChooseCatResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // On success the data text is shown as a toast first, whatever the active
                    // state turns out to be.
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext,response.body()?.data!!)
                        // An active value of "0" returns the provider to LoginActivity and closes
                        // this screen. A value other than "0" or "1" leaves the user here after
                        // the toast.
                        if (response.body()?.active!!.equals("0")){
                            startActivity(Intent(this@CategoriesActivity,LoginActivity::class.java))
                            finish()
                        }else if (response.body()?.active!!.equals("1")){
                            // The chosen category id, key and name are copied into the model and
                            // saved to shared preferences; CategoryActivity later reads these
                            // saved fields to repeat the routing below.
                            userModel.provider_category = response.body()?.category_id
                            userModel.category_key = response.body()?.category_key
                            userModel.category_name = response.body()?.category_name
                            mSharedPrefManager.userData = userModel
                            // Each known key opens its own screen with the same three extras: only
                            // the user id (not the whole model), the category id and the category
                            // name. A key other than clothes, locations or cars saves the choice
                            // but leaves the user on this screen.
                            if (response.body()?.category_key.equals("clothes")){
                                val intent = Intent(this@CategoriesActivity,SubCategoryActivity::class.java)
                                intent.putExtra("user",userModel.id!!)
                                intent.putExtra("category_id",response.body()?.category_id)
                                intent.putExtra("category_name",response.body()?.category_name)
                                startActivity(intent)
                                finish()
                            }else if (response.body()?.category_key.equals("locations")){
                                val intent = Intent(this@CategoriesActivity,LocationsActivity::class.java)
                                intent.putExtra("user",userModel.id!!)
                                intent.putExtra("category_id",response.body()?.category_id)
                                intent.putExtra("category_name",response.body()?.category_name)
                                startActivity(intent)
                                finish()
                            }else if (response.body()?.category_key.equals("cars")){
                                val intent = Intent(this@CategoriesActivity,CarsActivity::class.java)
                                intent.putExtra("user",userModel.id!!)
                                intent.putExtra("category_id",response.body()?.category_id)
                                intent.putExtra("category_name",response.body()?.category_name)
                                startActivity(intent)
                                finish()
                            }
                        }

                    }

                }
            }
        })
    }

}
