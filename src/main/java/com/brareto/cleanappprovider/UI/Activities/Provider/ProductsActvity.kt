/*
 * Lets a provider choose products of one category and submit prices for them per service.
 * initializeComponents reads the category, user, service list and category name from the launching
 * intent, fills a one-row grid of services and a vertical product list, and then getProduct loads
 * the products for those service ids. Ticking a product's checkbox marks it selected through
 * onItemClick. The confirm button turns each selected product's non-empty prices into a
 * ClothesModel, and addProducts posts them as one JSON string, opening ClothesServicesActivity
 * when the server answers with value "1".
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.ClothesModel
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.Models.ProductModel
import com.brareto.cleanappprovider.Models.ProductResponse
import com.brareto.cleanappprovider.Models.ServiceModel
import com.brareto.cleanappprovider.Models.Services
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.ProductServicesAdapter
import com.brareto.cleanappprovider.UI.Adapters.ServiceAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsActvity () : Parent_Activity(), OnItemClickListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var name: TextView
    lateinit var services: RecyclerView
    lateinit var products: RecyclerView
    lateinit var confirm:Button
    var productModels = ArrayList<ProductModel>()
    var productModels1 = ArrayList<ClothesModel>()
    var listModel = ArrayList<ListModel>()
    lateinit var serviceAdapter: ServiceAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var productServicesAdapter: ProductServicesAdapter
    lateinit var productModel: ProductModel
    var category: Int = 0
    var user: Int = 0
    var cat_name:String=""
    var servicesModel = ArrayList<Services>()
    var servicesModel1 = ArrayList<Services>()
    var Services=ArrayList<ListModel>()
    var ServiceModels=ArrayList<ServiceModel>()
    var ids=ArrayList<Int>()
    /**
     * Reacts only to clicks on the view with id check, storing its checked state in the adapter's
     * own data item so that the confirm handler can later read selected from
     * productServicesAdapter.data.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id==R.id.check){
            productServicesAdapter.data[position].selected = (view as CheckBox).isChecked
            productServicesAdapter.notifyItemChanged(position)
        }
    }
    override fun initializeComponents() {
        category = intent.getIntExtra("category", 0)
        user = intent.getIntExtra("user", 0)
        // Unchecked cast: the intent must carry "services" as an ArrayList of ListModel, or a
        // ClassCastException or NullPointerException is thrown here.
        Services=intent.getSerializableExtra("services")as ArrayList<ListModel>
        cat_name=intent.getStringExtra("cat_name")
        Log.e("ser",Gson().toJson(Services))
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        name=findViewById(R.id.name)
        services = findViewById(R.id.services)
        products = findViewById(R.id.products)
        confirm=findViewById(R.id.confirm)
        back.setOnClickListener {
            onBackPressed()
            finish() }
        // Builds one entry per passed service and its id list; the !! on id throws if any service
        // has a null id. For ids 3 and 7, ids becomes [3, 7], and joinToString gives "3, 7", which
        // the replace turns into "3,7".
        for (i in 0..Services.size-1){
            ServiceModels.add(ServiceModel(
                Services[i].id,"") )
            ids.add(Services[i].id!!)
        }
        Log.e("prices",Gson().toJson(ServiceModels))
        Log.e("ids",ids.joinToString().replace(" ",""))
        title.text = cat_name
        // The span count equals the number of services, so all services fit in one row; an empty
        // service list gives a span count of 0, which GridLayoutManager rejects with an exception.
        gridLayoutManager = GridLayoutManager(mContext, Services.size)
        serviceAdapter = ServiceAdapter(mContext, listModel, R.layout.recycler_services)
        services.layoutManager = gridLayoutManager
        services.adapter = serviceAdapter
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        productServicesAdapter = ProductServicesAdapter(mContext, productModels, R.layout.recycler_clothes)
        productServicesAdapter.setOnItemClickListener(this@ProductsActvity)
        products.layoutManager = linearLayoutManager
        products.adapter = productServicesAdapter
        // The service grid is filled straight from the intent data; listModel only serves as the
        // adapter's starting list.
        serviceAdapter.updateAll(Services)
        // Runs asynchronously, so the product list stays empty until the response arrives.
        getProduct()
        var gson=Gson()
        Log.e("adapter",gson.toJson(serviceAdapter.data))

        confirm.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                productModels1.clear()
                servicesModel1.clear()
                Log.e("llll",Gson().toJson(productServicesAdapter.data))
                // Collect the priced services of every selected product
                for (k in 0..productServicesAdapter.data.size-1) {

                    // Both lists are cleared for every product, so each ClothesModel holds only
                    // that product's own prices.
                    servicesModel1.clear()
                    servicesModel.clear()
                    if (productServicesAdapter.data[k].selected) {
                        productModel = productServicesAdapter.data[k]

                        // Services with an empty price string count as unpriced and are skipped; a
                        // product whose services list is null, or a service whose price is null,
                        // throws at the !! operators.
                        for (i in 0..productModel.services?.size!! - 1) {
                            if (productModel.services?.get(i)?.price!! != "")
                            {  servicesModel.add(Services(productModel.services?.get(i)?.service_id,
                                productModel.services?.get(i)?.price))
                                Log.e("serv",Gson().toJson(servicesModel))
                            }
                        }
                        Log.e("services", Gson().toJson((servicesModel)))
                        Gson().toJson(servicesModel).replace("\\", "")
                        // Copies each priced service, including subcategory_id, into
                        // servicesModel1.
                        for (k in 0..servicesModel.size - 1) {
                            servicesModel1.add(
                                Services(
                                    servicesModel[k].service_id,
                                    servicesModel[k].price,
                                    servicesModel[k].subcategory_id

                                )
                            )
                        }
                        // Built from the product id, the category as a string and a new ArrayList
                        // copy of servicesModel1, so clearing servicesModel1 for the next product
                        // leaves this model's list intact. At this point k again refers to the
                        // outer product index.
                        val clothesModel = ClothesModel(
                          productServicesAdapter.data[k].id,

                      category.toString(),
                          ArrayList(servicesModel1))

                        Log.e("clothes!!!!!",Gson().toJson((clothesModel)))
                        // A selected product with no priced service is left out of the request.
                        if(clothesModel.services?.isEmpty()!!){}
                        else{
                            productModels1.add(clothesModel)
                        }


                    }
                    Log.e("product",Gson().toJson(productModels))
                    Log.e("product1",Gson().toJson(productModels1))
                }
                // If no selected product has a price, a toast asks the user to enter prices and
                // nothing is sent.
                if (productModels1.isEmpty()){
                    CommonUtil.makeToast(mContext,getString(R.string.enter_prices))
                }
                else{
                addProducts()}
            }

        })

    }
    /**
     * Requests products in the app language for the user, the category and the comma-joined
     * service ids built in initializeComponents.
     */
    fun getProduct() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.getProducts(mLanguagePrefManager.appLanguage ,user,category,ids.joinToString().replace(" ",""))
            ?.enqueue(object : Callback<ProductResponse> {
                override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<ProductResponse>,
                    response: Response<ProductResponse>
                ) {
                    // The progress dialog is hidden before the success checks, so it also closes
                    // on HTTP errors and on any value other than "1".
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // Only value "1" updates the screen; other values and unsuccessful
                        // responses change nothing and show no message.
                        if (response.body()?.value.equals("1")) {
                            productServicesAdapter.updateAll(response.body()?.data!!)
                            Log.e("products",Gson().toJson(response.body()?.data!!))
                            productModels=response.body()?.data!!
                            // From here on, productModels refers to the adapter's data list
                            // instead of the list passed to the adapter's constructor.
                            productModels = productServicesAdapter.data as ArrayList<ProductModel>
                            Log.e("rrrrr",Gson().toJson(productModels))
                            name.text=response.body()?.username

                        } }
                }
            }) }
    fun addProducts() {
        showProgressDialog(getString(R.string.please_wait))
        Log.e("gson",Gson().toJson(productModels1))
        // The user id comes from the stored user data, and the !! throws if none is saved. The
        // selected products are sent as one JSON string, with null as the last argument.
        Client.getClient()?.create(Service::class.java)?.addProduct(mLanguagePrefManager.appLanguage ,mSharedPrefManager.userData?.id!!,Gson().toJson(productModels1),null)
            ?.enqueue(object : Callback<AboutAppResponse> {
                override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog() }
                override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // On value "1" the server's data text is shown, ClothesServicesActivity
                        // opens and this screen finishes. Any other value shows the server's msg
                        // text, and the selections stay in place for another try.
                        if (response.body()?.value.equals("1")) {
                            CommonUtil.makeToast(mContext,response.body()?.data!!)
                            startActivity(Intent(this@ProductsActvity,ClothesServicesActivity::class.java))
                            finish()
                        }
                        else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)

                        }
                    } } }) }

    override fun getLayoutResource(): Int {
        return R.layout.activity_products
    }

}
