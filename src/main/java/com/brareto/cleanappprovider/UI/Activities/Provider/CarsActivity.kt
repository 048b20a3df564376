/*
 * Loads one category's products and services from the server, lets the provider pick entries and
 * type prices, and submits the picks. initializeComponents reads the intent extras, attaches the
 * sizes grid and the services list to their adapters, and calls getSubCategories. That call's
 * response fills both adapters and sets subcategory. Tapping confirm rebuilds cars and subModels
 * from the adapters' current data and then calls addProducts, which sends cars as JSON with an
 * optional services JSON and moves to CarServicesActivity on success.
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
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.Models.ServicesCarModel
import com.brareto.cleanappprovider.Models.SubCategoryResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.CarServicesAdapter
import com.brareto.cleanappprovider.UI.Adapters.CarsAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarsActivity : Parent_Activity(), OnItemClickListener {

    internal lateinit var title: TextView
    internal lateinit var services: RecyclerView
    internal lateinit var sizes: RecyclerView
    internal lateinit var size: TextView
    internal lateinit var confirm: Button
    internal lateinit var gridLayoutManager: GridLayoutManager
    internal lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var carsAdapter: CarsAdapter
    lateinit var carServicesAdapter: CarServicesAdapter
    /**
     * Initial backing list handed to CarsAdapter; the confirm handler reads carsAdapter.data,
     * which updateAll refills, rather than this field.
     */
    var productModels = java.util.ArrayList<ProductModel>()
    /**
     * Initial backing list for CarServicesAdapter; confirm reads carServicesAdapter.data in the
     * same way.
     */
    var servicesModels = java.util.ArrayList<ListModel>()
    internal lateinit var back: ImageView
    /**
     * Taken from the "user" extra, defaulting to 0, and sent as user_id in the subcategory
     * request.
     */
    internal var user = 0
    /**
     * Must hold an integer string, because initializeComponents calls toInt on it, which throws
     * NumberFormatException otherwise.
     */
    var category_id = ""
    var category_name = ""
    /**
     * Empty until a successful subcategory response sets it. If that response has no
     * subcategories, getOrNull yields null and toString stores the text "null".
     */
    var subcategory = ""
    /**
     * Product entries for the request, cleared and rebuilt on each confirm tap and serialized by
     * addProducts when it runs.
     */
    var cars = java.util.ArrayList<CarModel>()
    /**
     * Service entries for the request, rebuilt on each confirm tap and sent as the services JSON
     * when not empty.
     */
    var subModels = java.util.ArrayList<ServicesCarModel>()

    override fun getLayoutResource(): Int {
        return R.layout.activity_cars
    }

    override fun initializeComponents() {
        user = intent.getIntExtra("user", 0)
        // The !! makes the screen crash on start if the extra is absent; the same holds for
        // category_name below.
        category_id = intent.getStringExtra("category_id")!!
        category_name = intent.getStringExtra("category_name")!!
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        back.visibility = View.VISIBLE
        // Calls onBackPressed and then finish, so the activity closes even if back handling is
        // overridden elsewhere.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.text = category_name
        size = findViewById(R.id.size)
        sizes = findViewById(R.id.sizes)
        services = findViewById(R.id.services)
        confirm = findViewById(R.id.confirm)
        // Two-column grid for the product sizes; services use a vertical list.
        gridLayoutManager = GridLayoutManager(mContext, 2)
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        carServicesAdapter = CarServicesAdapter(mContext, servicesModels, R.layout.recycler_service_cars)
        carsAdapter = CarsAdapter(mContext, productModels, R.layout.recycler_cars)
        sizes.layoutManager = gridLayoutManager
        sizes.adapter = carsAdapter
        services.layoutManager = linearLayoutManager
        services.adapter = carServicesAdapter
        // The adapters start empty, and confirm finds nothing to send until this request answers.
        getSubCategories(user, category_id.toInt())
        confirm.setOnClickListener {
            // Clearing first keeps repeated taps from piling up duplicate entries from earlier
            // attempts.
            cars.clear()
            subModels.clear()
            carsAdapter.notifyDataSetChanged()
            carServicesAdapter.notifyDataSetChanged()
            // Example: A is selected with price "10", B is selected with price "", and C is
            // unselected. cars gets only A, and B raises the enter_prices toast.
            for (i in 0 until carsAdapter.data.size) {
                if (carsAdapter.data.get(i).selected) {
                    if (carsAdapter.data.get(i).price.equals("")) {
                        CommonUtil.makeToast(mContext, getString(R.string.enter_prices))
                    }else{
                        cars.add(
                                CarModel(carsAdapter.data.get(i).id.toString(), carsAdapter.data.get(i).price, subcategory))
                    }
                } else {
                    for (j in 0 until cars.size) {
                        if (cars.get(j).product!!.equals(carsAdapter.data.get(i).id.toString())) {
                            Log.e("cars", Gson().toJson(cars))
                        }
                    }
                }
            }
            Log.e("cars", Gson().toJson(cars))
            // A service counts as chosen only when checked equals 1. The !! throws if checked is
            // null.
            for (i in 0 until carServicesAdapter.data.size) {
                if (carServicesAdapter.data[i].checked!! == 1) {
                    if (carServicesAdapter.data.get(i).price.equals("")){
                        CommonUtil.makeToast(mContext, getString(R.string.enter_prices))
                    }else {
                        Log.e("servic", Gson().toJson(subModels))
                        // Each entry carries the service id, its typed price and the stored
                        // subcategory id, in the same way as the product entries.
                        subModels.add(ServicesCarModel(carServicesAdapter.data.get(i).id.toString(), carServicesAdapter.data.get(i).price, subcategory))
                    }
                } else {
                    for (j in 0 until subModels.size) {
                        if (subModels.get(j).service_id!!.equals(carServicesAdapter.data[i].id.toString())) {
                            subModels.removeAt(j)
                        }
                    }
                }
            }
            Log.e("services", Gson().toJson(subModels))
            // An empty cars list covers both nothing selected and every selected product lacking a
            // price. In both cases only the choose_cat toast appears and no request is sent.
            if (cars.isEmpty()) {
                CommonUtil.makeToast(mContext, getString(R.string.choose_cat))
            } else {
                if (subModels.isEmpty()) {
                    // With no services chosen, products are sent with a null services field.
                    // Checked services that all lack a price send nothing.
                    if (carServicesAdapter.data.none { it.checked == 1 }) addProducts(null)
                } else {
                    if (cars[0].price.equals("")) {
                        CommonUtil.makeToast(mContext, getString(R.string.enter_price))
                    }else{
                        if (subModels[0].price.equals("")){
                            CommonUtil.makeToast(mContext, getString(R.string.enter_price))
                        }else{
                            addProducts(Gson().toJson(subModels))
                        }
                    }
                }

            }
        }
    }

    override fun onItemClick(view: View, position: Int) {

    }

    /**
     * Shows a progress dialog, then enqueues the subCategory request with the app language, user
     * id and category. If the client or service is null, it returns before enqueueing.
     */
    fun getSubCategories(user_id: Int, cat: Int) {
        showProgressDialog(mContext.getString(R.string.please_wait))
        (Client.getClient()?.create(Service::class.java)?.subCategory(mLanguagePrefManager.appLanguage, user_id, cat)
                ?: return)
                .enqueue(object : Callback<SubCategoryResponse> {
                    override fun onResponse(call: Call<SubCategoryResponse>, response: Response<SubCategoryResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            // A value of "1" in the body marks success. Any other value shows the
                            // server's msg, which throws if msg or the body is null.
                            if (response.body()?.value.equals("1")) {
                                // Only the first subcategory in the response is used; its id is
                                // attached to every car and service entry built on confirm. With
                                // none, no products are listed.
                                subcategory =response.body()?.data?.getOrNull(0)?.id.toString()
                                // The size label shows the first subcategory's name, or is cleared
                                // when there is none.
                                size.text = response.body()?.data?.getOrNull(0)?.name
                                carsAdapter.updateAll(response.body()?.data?.getOrNull(0)?.products ?: listOf())
                                // Services come from the top level of the response, not from the
                                // subcategory, and a null list throws here.
                                carServicesAdapter.updateAll(response.body()?.services!!)
                            } else {
                                CommonUtil.makeToast(mContext, response?.body()?.msg!!)
                            }
                        }
                    }

                    // Network or conversion failures are passed to CommonUtil.handleException, and
                    // the dialog is hidden afterwards.
                    override fun onFailure(call: Call<SubCategoryResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }
                })
    }

    /**
     * Serializes cars at call time and sends it with the logged-in user's id from
     * mSharedPrefManager. The !! throws if no user is stored. services is either null or the
     * subModels JSON built by the confirm handler.
     */
    fun addProducts(services: String?) {
        showProgressDialog(getString(R.string.please_wait))
        (Client.getClient()?.create(Service::class.java)?.addProduct(mLanguagePrefManager.appLanguage, mSharedPrefManager.userData?.id!!, Gson().toJson(cars), services)
                ?: return)
                .enqueue(object : Callback<AboutAppResponse> {
                    override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            if (response.body()?.value.equals("1")) {
                                // The success body's data text is shown as a toast before moving
                                // on.
                                CommonUtil.makeToast(mContext, response.body()?.data!!)

                                var intent = Intent(this@CarsActivity, CarServicesActivity::class.java)
                                startActivity(intent)
                                // Finishing removes this screen from the back stack, so returning
                                // from CarServicesActivity does not reopen the selection.
                                finish()
                            } else {
                                CommonUtil.makeToast(mContext, response?.body()?.msg!!)
                            }
                        }
                    }

                    // Same failure handling as the subcategory request: the error is reported, the
                    // stack trace printed and the dialog hidden.
                    override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }
                })
    }
}
