/*
 * Shows one category's subcategories, each with its products, in a vertical list, and lets the
 * provider pick products and set their prices before submitting them. initializeComponents reads
 * the user and category from the intent and binds the list to a LocationsAdapter, which starts out
 * empty. It then calls getSubCategories, whose reply replaces the adapter's data. The confirm
 * button walks that data, gathers the selected products that have a price into cars, copies them
 * into products and calls addProducts. addProducts sends products as one JSON string and, on
 * success, opens ServicesActivity and closes this screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.CarModel
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.Models.SubCategoryModel
import com.brareto.cleanappprovider.Models.SubCategoryResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.AirAdapter
import com.brareto.cleanappprovider.UI.Adapters.CarsAdapter
import com.brareto.cleanappprovider.UI.Adapters.LocationsAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationsActivity : Parent_Activity(), OnItemClickListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    /**
     * The "user" intent extra, defaulting to 0, which is sent as the user id in the subcategory
     * request.
     */
    var user = 0
    var productModels = ArrayList<ProductModel>()
    var productModels1 = ArrayList<ProductModel>()
    override fun onItemClick(view: View, position: Int) {
    }

    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var airAdapter: AirAdapter
    lateinit var sizes: RecyclerView
    var airModel = ArrayList<CarModel>()
    lateinit var carsAdapter: CarsAdapter
    var cars = ArrayList<CarModel>()
    var products = ArrayList<CarModel>()
    lateinit var confirm: Button
    /**
     * Must hold an integer in text form, because initializeComponents converts it with toInt,
     * which throws NumberFormatException otherwise.
     */
    var category_id: String = ""
    var category_name: String = ""
    var subcategory: String = ""
    var cats: String = ""
    var subCategoryModels = ArrayList<SubCategoryModel>()

    override fun getLayoutResource(): Int {
        return R.layout.activity_locations
    }

    override fun initializeComponents() {
        user = intent.getIntExtra("user", 0)
        category_id = intent.getStringExtra("category_id")
        category_name = intent.getStringExtra("category_name")
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        back.setVisibility(View.GONE)
        title.setText(category_name)
        sizes = findViewById(R.id.sizes)
        confirm = findViewById(R.id.confirm)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with the empty subCategoryModels list and shows rows only after
        // getSubCategories passes the server data to updateAll.
        locationsAdapter = LocationsAdapter(mContext, subCategoryModels, R.layout.recycler_locations)
        sizes.setLayoutManager(linearLayoutManager)
        sizes.setAdapter(locationsAdapter)
        // For example, a category_id of "12" requests the subcategories of category 12 for this
        // user.
        getSubCategories(user, category_id.toInt())
        confirm.setOnClickListener {
            // Collect the selected products with their prices, then submit them
            cars.clear()
            airModel.clear()
            products.clear()
            locationsAdapter.notifyDataSetChanged()
            // The outer loop runs over subcategories and the inner loop over each one's products.
            // The !! means every subcategory must carry a non-null product list. Example:
            // subcategory 5 with product 9 selected at price "20" and product 10 unselected yields
            // cars = [CarModel("9", "20", "5")].
            for (i in 0..locationsAdapter.data.size - 1) {
                for (o in 0..locationsAdapter.data.get(i)?.products!!.size - 1) {
                    if (locationsAdapter.data.get(i)?.products?.get(o)?.selected!!) {
                        // A selected product with an empty price only triggers a toast and is
                        // skipped, and the loop goes on to the next product.
                        if (locationsAdapter.data.get(i)?.products?.get(o)?.price.equals("")) {
                            CommonUtil.makeToast(mContext, getString(R.string.enter_price))
                        } else {
                            // Each entry is tagged with the id of the subcategory it is listed
                            // under.
                            cars.add(CarModel(locationsAdapter.data.get(i)?.products?.get(o)?.id.toString(), locationsAdapter.data.get(i)?.products?.get(o)?.price, locationsAdapter.data.get(i)?.id.toString()))
                        }
                    } else {
                        // Matching is on the product id as a string, compared with each entry's
                        // product field.
                        for (s in 0..cars.size - 1) {
                            if (cars.get(s).product!!.equals( locationsAdapter.data.get(i)?.products?.get(o)?.id.toString() )) {
                                cars.removeAt(s)
                            }
                        }
                    }
                }
            }
            // Logs the collected list as JSON under the tag "cars".
            Log.e("cars", Gson().toJson(cars))
            if (!cars.isEmpty()) {
                for (i in 0..cars.size - 1) {
                    // Each entry is copied into a new CarModel that keeps the same product, price
                    // and subcategory_id.
                    products.add(CarModel(cars.get(i).product, cars.get(i).price, cars.get(i).subcategory_id))
                }
            }
            Log.e("products", Gson().toJson(products))
            Log.e("services", Gson().toJson(airModel))
            if (!airModel.isEmpty()) {
                // Whatever airModel holds is appended after the entries taken from cars.
                for (i in 0..airModel.size - 1) {
                    products.add(CarModel(airModel.get(i).product, airModel.get(i).price, airModel.get(i).subcategory_id))
                }
            }
            Log.e("all", Gson().toJson(products))
            // If every selected product lacked a price, or nothing was selected, products is empty
            // and the choose_cat toast appears. Otherwise only the first entry's price is checked
            // before submitting.
            if (products.isEmpty()) {
                CommonUtil.makeToast(mContext, getString(R.string.choose_cat))
            } else {
                if (products.get(0).price.equals("")) {
                    CommonUtil.makeToast(mContext, getString(R.string.enter_price))
                } else {
                    addProducts()
                }
            }
        }
    }

    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var gridLayoutManager1: GridLayoutManager
    lateinit var locationsAdapter: LocationsAdapter
    /**
     * Sends the app language, the user id and the category id, and shows a progress dialog that
     * both callbacks hide.
     */
    fun getSubCategories(user_id: Int, cat: Int) {
        showProgressDialog(mContext.getString(R.string.please_wait))
        val call: Call<SubCategoryResponse>? =
            Client.client?.create(Service::class.java)?.subCategory(
                mLanguagePrefManager.appLanguage,
                user_id,
                cat
            )
        call?.enqueue(object : Callback<SubCategoryResponse> {
            override fun onFailure(call: Call<SubCategoryResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<SubCategoryResponse>,
                response: Response<SubCategoryResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful()) {
                    // A value of "1" marks success. Any other value shows the server's msg. An
                    // unsuccessful HTTP response only hides the dialog.
                    if (response.body()?.value.equals("1")) {
                        // These read the first and second entries; a missing one gives "null".
                        subcategory = response.body()?.data?.getOrNull(0)?.id.toString()
                        cats = response.body()?.data?.getOrNull(1)?.id.toString()
                        // The !! throws if the response has no data list. Otherwise the adapter's
                        // rows are replaced with the returned subcategories.
                        locationsAdapter.updateAll(response.body()?.data!!)
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }
        })
    }

    /**
     * Relies on products having been filled by the confirm handler. It sends the stored user's id,
     * which must be non-null, and products as a JSON array string.
     */
    fun addProducts() {
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.client
            ?.create(Service::class.java)
            ?.addProduct(
                mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData?.id!!,
                Gson().toJson(products),  null
            )
        call?.enqueue(object : Callback<AboutAppResponse?> {
            override fun onFailure(call: Call<AboutAppResponse?>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<AboutAppResponse?>,
                response: Response<AboutAppResponse?>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // On success the response's data field is shown as the toast text, so it
                        // must be non-null.
                        CommonUtil.makeToast(mContext, response.body()?.data!!)
                        startActivity(Intent(this@LocationsActivity, ServicesActivity::class.java))
                        // Closing this activity after starting ServicesActivity keeps it off the
                        // back stack, so Back does not return to the submitted selection.
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
                }
            }
        })
    }
}
