/*
 * Shows the signed-in provider's clothes services, which it loads from the server, and lets the
 * provider edit their prices or delete a service. initializeComponents binds the views, attaches
 * ClothesAdapter over clothesServicesModels and calls Services(). Services() either fills the
 * adapter or shows the empty-state layout. An edit click turns the row's prices into JSON and
 * sends them through Update(). A delete click asks for confirmation in a dialog and then calls
 * deleteService. When either request succeeds, Services() runs again to refresh the list. The back
 * arrow, the back key and both add buttons start another activity and finish this one.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.ClothesServiceModel
import com.brareto.cleanappprovider.Models.ClothesServicesModel
import com.brareto.cleanappprovider.Models.ClothesServicesResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.ClothesAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClothesServicesActivity : Parent_Activity(),OnItemClickListener {
    lateinit var title: TextView
    lateinit var back: ImageView
    /**
     * Handed to the adapter at construction, and read by position for the service id in both the
     * edit and delete paths.
     */
    var clothesServicesModels = ArrayList<ClothesServicesModel>()
    lateinit var services: RecyclerView
    lateinit var clothesAdapter: ClothesAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Reused buffer of price/id pairs that is turned into the JSON body of an edit request.
     */
    var servicesPrices= ArrayList<ClothesServiceModel>()
    /**
     * Holds the list, and Services() swaps its visibility with no_Services depending on whether
     * the server returned any items.
     */
    lateinit var lay:LinearLayout
    lateinit var no_Services:LinearLayout
    lateinit var add:Button
    lateinit var add_service:Button
    override fun getLayoutResource(): Int =
    R.layout.activity_services

    /**
     * Only the edit and delete views of a row are handled, and clicks on any other view id are
     * ignored.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.edit){
            // Cleared first so that entries from an earlier edit click are not sent again.
            servicesPrices.clear()
            // Walks every price of the clicked row. If services_price is null, the !! throws. An
            // empty list runs no iterations, so the update is sent as "[]".
            for (i in 0..clothesAdapter.data.get(position).services_price!!.size-1){
            if (clothesAdapter.data.get(position).services_price?.get(i)?.price=="")
            {
                // An empty price is reported and left out of the update
                CommonUtil.makeToast(mContext,getString(R.string.enter_price))
            }
            else{
                // Arguments are passed as price first and id second. A null price or id becomes
                // the text "null" through toString().
                servicesPrices.add(ClothesServiceModel(clothesAdapter.data.get(position).services_price?.get(i)?.price.toString(),
                clothesAdapter.data.get(position).services_price?.get(i)?.id.toString()))

            }
            }

            Log.e("services", Gson().toJson(servicesPrices))
            // Sent even if some prices were skipped above, so only the non-empty ones reach the
            // server. The id comes from clothesServicesModels at the same position, and a null id
            // throws.
            Update(clothesServicesModels.get(position)?.id!!,1,Gson().toJson(servicesPrices))
        }else if (view.id == R.id.delete){
            // Full-screen dialog with no title that can be cancelled. Only confirm makes the
            // network call.
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.delete_dialog)

            val confirm = dialog.findViewById<Button>(R.id.confirm)
            val cancel = dialog.findViewById<Button>(R.id.cancel)
            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()

                }
            })
            confirm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showProgressDialog(getString(R.string.please_wait))
                    val retrofit = Client.getClient()
                    val service = retrofit?.create(Service::class.java)
                    // Sends the app language, the user id and the id of the service at the clicked
                    // position.
                    val call = service?.deleteService(mLanguagePrefManager.appLanguage,
                        mSharedPrefManager.userData.id!!,clothesServicesModels.get(position).id!!)
                    call?.enqueue(object : Callback<AboutAppResponse> {
                        override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                            hideProgressDialog()
                        }

                        override fun onResponse(
                            call: Call<AboutAppResponse>,
                            response: Response<AboutAppResponse>
                        ) {
                            // The progress dialog is hidden before the result is checked. A
                            // non-successful HTTP response therefore ends here without any
                            // message.
                            hideProgressDialog()
                            if (response.isSuccessful) {
                                // A value of "1" counts as success: data is shown, the dialog
                                // closes and the list reloads. Any other value shows msg and
                                // leaves the dialog open.
                                if (response.body()?.value.equals("1")) {
                                    CommonUtil.makeToast(mContext, response.body()?.data!!)
                                    dialog.dismiss()
                                    Services()
                                } else {
                                    CommonUtil.makeToast(mContext, response.body()?.msg!!)
                                }
                            }
                        }
                    })
                }
            })
            dialog.show()



        }

    }

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        lay = findViewById(R.id.lay)
        no_Services = findViewById(R.id.no_services)
        add = findViewById(R.id.add)
        add_service = findViewById(R.id.add_service)
        // Goes to MainActivity through a new intent instead of plain back navigation, then
        // finishes this screen.
        back.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this@ClothesServicesActivity,
                    MainActivity::class.java
                )
            )
            finish()
        }
        title.setText(mSharedPrefManager.userData.category_name)
        services = findViewById(R.id.services)
        linearLayoutManager= LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        clothesAdapter = ClothesAdapter(mContext, clothesServicesModels, R.layout.recycler_services_clothes)
        clothesAdapter.setOnItemClickListener(this)
        services.layoutManager = linearLayoutManager
        services.adapter = clothesAdapter
        // Runs after the adapter is attached, so the response can be shown as soon as it arrives.
        Services()
        // Both add buttons start SubCategoryActivity with the same extras: user id, category id
        // and category name. Any of these being null throws at the !!.
        add.setOnClickListener {
            startActivity(Intent(this,SubCategoryActivity::class.java)
                .putExtra("user",mSharedPrefManager.userData.id!!)
                .putExtra("category_id",mSharedPrefManager.userData.provider_category!!)
                .putExtra("category_name",mSharedPrefManager.userData.category_name!!))
            finish()
        }
        add_service.setOnClickListener {
            startActivity(Intent(this,SubCategoryActivity::class.java)
                .putExtra("user",mSharedPrefManager.userData.id!!)
                .putExtra("category_id",mSharedPrefManager.userData.provider_category!!)
                .putExtra("category_name",mSharedPrefManager.userData.category_name!!))
            finish()
        }

    }

    /**
     * Fetches the provider's services for the current language and user id. It is also called
     * after each successful update or delete, which refreshes the screen.
     */
    fun Services() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.ClothesServices(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<ClothesServicesResponse> {
            override fun onFailure(call: Call<ClothesServicesResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<ClothesServicesResponse>,
                response: Response<ClothesServicesResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // If data is null, isEmpty() yields null and the !! throws. An empty list
                        // shows the no-services layout instead of the list.
                        if (response.body()?.data?.isEmpty()!!)
                        {
                            lay.visibility = View.GONE
                            no_Services.visibility = View.VISIBLE
                        }
                        else{
                            lay.visibility = View.VISIBLE
                            no_Services.visibility = View.GONE
                            // Only a non-empty result reaches the adapter, so an empty result
                            // leaves the previous rows in the hidden list.
                            clothesAdapter.updateAll(response.body()?.data!!)
                        }

                    }
                }

            }
        })

    }
    /**
     * product is the service id. price is the JSON array built in onItemClick, and services is
     * passed through unchanged.
     */
    fun Update(product:Int,services:Int,price:String) {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.updatePrice(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,
        product,services,price)
        call?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                // Unlike in the other callbacks, the progress dialog is hidden before the error is
                // handled.
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<AboutAppResponse>,
                response: Response<AboutAppResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" shows data and reloads the list. Any other value shows msg. A
                    // non-successful HTTP status shows nothing.
                    if (response.body()?.value.equals("1")) {

                        CommonUtil.makeToast(mContext, response.body()?.data!!)
                        Services()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)
                    }
            }
            }

        })

    }

    /**
     * super.onBackPressed() finishes the activity, and MainActivity is then started explicitly, as
     * with the back arrow.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

}
