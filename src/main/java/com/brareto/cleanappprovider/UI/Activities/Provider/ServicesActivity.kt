/*
 * Lists the signed-in provider's location services in a two-column grid, lets the provider
 * resubmit an entry's price or delete it, and opens LocationsActivity to add more.
 * initializeComponents binds the views, registers this activity as the adapter's click listener
 * and calls Services() for the first load. Services() asks the server for the stored user's list
 * and switches between the list layout and the empty-state layout. A price update and a confirmed
 * delete each post to the server and, when the reply's value is "1", call Services() again so the
 * grid shows the server's current data. Each request opens a progress dialog that both of its
 * callbacks close.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.LocationServiceModel
import com.brareto.cleanappprovider.Models.LocationServiceResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.LocationServiceAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServicesActivity : Parent_Activity(),OnItemClickListener {
    /**
     * Handles taps from the adapter's rows: the edit view resubmits that row's price, and the
     * delete view asks for confirmation first.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id ==R.id.edit){
            // An empty price is refused with a toast and no request is sent.
            if (locationServiceAdapter.data.get(position).price==""){
                CommonUtil.makeToast(mContext,getString(R.string.enter_price))
            }else{
                // Sends the row's id as the product, 0 as the services argument, and the row's
                // current price text.
                Update(locationServiceAdapter.data.get(position).id!!,0,locationServiceAdapter.data.get(position).price!!)

            }
        }else if (view.id ==R.id.delete){
            // Builds a full-screen, untitled, cancelable confirmation dialog for each delete tap.
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.delete_dialog)
            val confirm=dialog.findViewById<Button>(R.id.confirm)
            val cancel=dialog.findViewById<Button>(R.id.cancel)
            cancel.setOnClickListener{
                dialog.dismiss()
            }
            confirm.setOnClickListener {
                showProgressDialog(getString(R.string.please_wait))
                // Deletes the service whose id is read from locationServicesModels at the tapped
                // position, for the stored user and app language.
                Client.getClient()?.create(Service::class.java)
                    ?.deleteService(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,locationServicesModels.get(position).id!!)
                    ?.enqueue(object : Callback<AboutAppResponse>{
                        override fun onResponse(
                            call: Call<AboutAppResponse>,
                            response: Response<AboutAppResponse>
                        ) {
                            hideProgressDialog()
                            if (response.isSuccessful){
                                // The value "1" means success. The server's data text is shown,
                                // the dialog closes and the list reloads. Any other value shows
                                // msg and leaves the dialog open. An unsuccessful HTTP reply only
                                // hides the progress dialog.
                                if (response.body()?.value=="1"){
                                    CommonUtil.makeToast(mContext,response.body()!!.data!!)
                                    dialog.dismiss()
                                    Services()
                                }else{
                                    CommonUtil.makeToast(mContext,response.body()!!.msg!!)
                                }
                            }
                        }

                        // On a network or parse failure the dialog stays open so the user can
                        // retry or cancel.
                        override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()

                            hideProgressDialog()
                        }

                    })
            }

            dialog.show()
        }
    }

    lateinit var services : RecyclerView
    lateinit var title : TextView
    lateinit var back : ImageView
    lateinit var locationServiceAdapter : LocationServiceAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var lay : LinearLayout
    lateinit var no_Services : LinearLayout
    lateinit var add : Button
    lateinit var add_services : Button
    /**
     * This is the list handed to the adapter at construction. Later loads go through updateAll.
     */
    var locationServicesModels= ArrayList<LocationServiceModel>()


    override fun initializeComponents() {
        title=findViewById(R.id.title)
        back=findViewById(R.id.back)
        lay=findViewById(R.id.lay)
        no_Services=findViewById(R.id.no_services)
        add=findViewById(R.id.add)
        add_services=findViewById(R.id.add_service)
        // Going back opens MainActivity and finishes this screen, so this screen is not left on
        // the back stack.
        back.setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        title.text=mSharedPrefManager.userData.category_name
        services=findViewById(R.id.services)
        gridLayoutManager=GridLayoutManager(mContext,2)
        locationServiceAdapter=LocationServiceAdapter(mContext,locationServicesModels,R.layout.recycler_car)
        locationServiceAdapter.setOnItemClickListener(this)
        services.layoutManager=gridLayoutManager
        services.adapter=locationServiceAdapter
        // Loads the list only after the adapter is attached, because the callback writes into
        // locationServiceAdapter, lay and no_Services.
        Services()
        // add and add_services start LocationsActivity with the same user, category_id and
        // category_name extras from the stored user data, then finish this screen.
        add.setOnClickListener {
            val intent = Intent(this, LocationsActivity::class.java)
            intent.putExtra("user", mSharedPrefManager.userData.id!!)
            intent.putExtra("category_id", mSharedPrefManager.userData.provider_category!!)
            intent.putExtra("category_name", mSharedPrefManager.userData.category_name!!)
            startActivity(intent)
            finish()
        }

        add_services.setOnClickListener {
            val intent = Intent(this, LocationsActivity::class.java)
            intent.putExtra("user", mSharedPrefManager.userData.id!!)
            intent.putExtra("category_id", mSharedPrefManager.userData.provider_category!!)
            intent.putExtra("category_name", mSharedPrefManager.userData.category_name!!)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Fetches the provider's services and picks which layout to show. A value other than "1" or an
     * unsuccessful reply leaves the current view unchanged.
     */
    fun Services(){
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.locationServices(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!)?.
        enqueue(object : Callback<LocationServiceResponse>{
            override fun onResponse(
                call: Call<LocationServiceResponse>,
                response: Response<LocationServiceResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful){
                    if (response.body()?.value=="1"){
                        // An empty data list hides lay and shows no_Services; otherwise the list
                        // is shown and the adapter's data is replaced.
                        if (response.body()?.data?.isEmpty()!!){
                            lay.visibility=View.GONE
                            no_Services.visibility=View.VISIBLE
                        }else{
                            lay.visibility=View.VISIBLE
                            no_Services.visibility=View.GONE
                            locationServiceAdapter.updateAll(response.body()!!.data!!)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LocationServiceResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()

                hideProgressDialog()
            }

        })
    }

    /**
     * Posts a new price for one product on behalf of the stored user. The item click passes 0 for
     * services.
     */
    fun Update(product :Int,services : Int,price :String){
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.updatePrice(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,product,services,price)
            ?.enqueue(object : Callback<AboutAppResponse>{
                override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()

                }

                override fun onResponse(
                    call: Call<AboutAppResponse>,
                    response: Response<AboutAppResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful){
                        // On "1", the server's data message is toasted and Services() reloads the
                        // grid so it reflects the saved price.
                        if (response.body()?.value=="1"){
                            CommonUtil.makeToast(mContext,response.body()!!.data!!)
                            Services()
                        }else{
                            CommonUtil.makeToast(mContext,response.body()!!.msg!!)
                        }
                    }
                }

            })
    }

    /**
     * Layout that holds the title, back, lay, no_services, add, add_service and services views
     * looked up in initializeComponents.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_services
    }
}
