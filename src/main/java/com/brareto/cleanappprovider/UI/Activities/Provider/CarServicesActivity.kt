/*
 * Shows a provider's car services screen: a two-column grid of per-location service entries with
 * price edit and delete actions, and a vertical list of subcategory prices, both filled from one
 * carServices request. initializeComponents binds the views, attaches adapters built over the
 * activity's two lists, and runs the first fetch through Services(). onResume repeats the same
 * fetch. Price edits go through Update and deletes through a confirmation dialog and
 * deleteService, and both refetch through Services() when the server answers with value "1". User
 * id, category and language are read from mSharedPrefManager and mLanguagePrefManager.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.CarServiceModel
import com.brareto.cleanappprovider.Models.CarServiceResponse
import com.brareto.cleanappprovider.Models.LocationServiceModel
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.CarServiceAdapter
import com.brareto.cleanappprovider.UI.Adapters.CarsServicesAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarServicesActivity : Parent_Activity(),OnItemClickListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var lay: LinearLayout
    lateinit var sizes: RecyclerView
    lateinit var services: RecyclerView
    lateinit var no_services: LinearLayout
    lateinit var add: Button
    lateinit var add_service: Button
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var carServiceAdapter: CarServiceAdapter
    lateinit var carsServicesAdapter: CarsServicesAdapter
    /**
     * Backing list handed to carServiceAdapter; delete reads the clicked row's id from this list
     * by position, while edit reads from the adapter's data.
     */
    var locationServiceModels= ArrayList<LocationServiceModel>()
    var carServicesModels= ArrayList<CarServiceModel>()
    /**
     * Hides the soft keyboard from the currently focused view, if one exists. It then sets the
     * window's soft input mode to always hidden, so the keyboard stays hidden when the window
     * regains focus.
     */
    fun hideKeyboard(activity: AppCompatActivity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        activity.window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
    /**
     * Supplies the layout resource for this screen to the base class.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_car_services

    }

    /**
     * The adapters must be created and attached before Services() runs, because its response
     * callback calls updateAll on both of them.
     */
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        lay = findViewById(R.id.lay)
        sizes=findViewById(R.id.sizes)
        services=findViewById(R.id.services)
        no_services = findViewById(R.id.no_services)
        add = findViewById(R.id.add)
        add_service = findViewById(R.id.add_service)
        // Finishing after starting MainActivity removes this screen, so back does not return to
        // it.
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        title.text = mSharedPrefManager.userData.category_name

        // Two columns for the per-location service grid; the subcategory list uses a plain
        // vertical layout.
        gridLayoutManager = GridLayoutManager(mContext, 2)
        linearLayoutManager = LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        carServiceAdapter = CarServiceAdapter(mContext, locationServiceModels, R.layout.recycler_car)
        carServiceAdapter.setOnItemClickListener(this)
        carsServicesAdapter = CarsServicesAdapter(mContext, carServicesModels, R.layout.service_cars)

        services.layoutManager=linearLayoutManager
        sizes.layoutManager=gridLayoutManager
        services.adapter = carsServicesAdapter
        sizes.adapter = carServiceAdapter

        Services()

        // Both add buttons open CarsActivity with the same three extras; each !! throws if the
        // stored user id, category id or category name is null.
        add.setOnClickListener {
            val intent = Intent(this, CarsActivity::class.java)
            intent.putExtra("user", mSharedPrefManager.userData.id!!)
            intent.putExtra("category_id", mSharedPrefManager.userData.provider_category!!)
             intent.putExtra("category_name", mSharedPrefManager.userData.category_name!!)
             startActivity(intent)
        }
        add_service.setOnClickListener {
            val intent = Intent(this, CarsActivity::class.java)
            intent.putExtra("user", mSharedPrefManager.userData.id!!)
            intent.putExtra("category_id", mSharedPrefManager.userData.provider_category!!)
            intent.putExtra("category_name", mSharedPrefManager.userData.category_name!!)
            startActivity(intent)
        }
    }

    /**
     * Dispatches on the id of the clicked child view inside a grid row: edit sends the row's
     * current price, and delete asks for confirmation first.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.edit) {
            // An empty price only shows a toast and sends nothing to the server.
            if (carServiceAdapter.data[position]?.price.equals("")) {
                CommonUtil.makeToast(mContext, getString(R.string.enter_price))

            } else {
                // Sends the row id as the product with 0 as the services argument.
                Update(carServiceAdapter.data[position]?.id!!, 0, carServiceAdapter.data[position]?.price!!)

            }
        } else if (view.id == R.id.delete) {
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog fills the whole window and can be dismissed with back or an outside touch
            // through setCancelable(true).
            dialog.window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.delete_dialog)
            val delete = dialog.findViewById<Button>(R.id.confirm)
            val cancel = dialog.findViewById<Button>(R.id.cancel)
            cancel.setOnClickListener {
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
            delete.setOnClickListener {
                showProgressDialog(getString(R.string.please_wait))

                // The id sent for deletion comes from locationServiceModels at the clicked
                // position, not from the adapter's data.
                val call = Client.getClient()?.create(Service::class.java)?.deleteService(mLanguagePrefManager.appLanguage,
                        mSharedPrefManager.userData.id!!, locationServiceModels[position].id!!)
                call?.enqueue(object : Callback<AboutAppResponse> {
                    override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()

                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            // Only a body value of "1" counts as success. It shows the returned
                            // data text, closes the dialog and reloads the list. Any other value
                            // shows msg and leaves the dialog open.
                            if (response.body()?.value.equals("1")) {
                                CommonUtil.makeToast(mContext, response.body()?.data!!)
                                if (dialog != null) {
                                    dialog.dismiss()
                                }
                                Services()
                            } else {
                                CommonUtil.makeToast(mContext, response.body()?.msg!!)
                            }
                        }
                    }

                })
            }
            dialog.show()
        }
    }
    /**
     * Refetches on every resume so the lists reflect changes made in CarsActivity. This path never
     * shows a progress dialog, but its callbacks still hide one.
     */
    override fun onResume() {
        super.onResume()
        hideKeyboard(this)

        val call = Client.getClient()?.create(Service::class.java)?.carServices(mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<CarServiceResponse> {
            override fun onFailure(call: Call<CarServiceResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()

                hideProgressDialog()
            }

            override fun onResponse(call: Call<CarServiceResponse>, response: Response<CarServiceResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                         // An empty data list hides the content layout and shows the empty-state
                         // view. updateAll is not called here, so the adapters keep whatever rows
                         // they held before.
                         if (response.body()?.data!!.isEmpty()) {
                            lay.visibility = View.GONE
                            no_services.visibility = View.VISIBLE
                        } else {
                            lay.visibility = View.VISIBLE
                            no_services.visibility = View.GONE
                            // data feeds the location grid and subcategory_price feeds the
                            // vertical list. Either being null throws at its !!.
                            carServiceAdapter.updateAll(response.body()?.data!!)
                            carsServicesAdapter.updateAll(response.body()?.subcategory_price!!)

                        }
                    }
                }
            }

        })
    }

    /**
     * Fetches the provider's car services with a progress dialog, then toggles the content and
     * empty-state views. It is called at start-up and after every successful update or delete.
     */
    fun Services() {
        hideKeyboard(this)

        showProgressDialog(getString(R.string.please_wait))

        val call = Client.getClient()?.create(Service::class.java)?.carServices(mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!)
        call?.enqueue(object : Callback<CarServiceResponse> {
            override fun onFailure(call: Call<CarServiceResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()

                hideProgressDialog()
            }

            override fun onResponse(call: Call<CarServiceResponse>, response: Response<CarServiceResponse>) {
                hideProgressDialog()
                // An unsuccessful HTTP status and a value other than "1" are both ignored apart
                // from closing the progress dialog.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        if (response.body()?.data!!.isEmpty()) {
                             lay.visibility = View.GONE
                            no_services.visibility = View.VISIBLE
                        } else {
                            lay.visibility = View.VISIBLE
                            no_services.visibility = View.GONE

                            carServiceAdapter.updateAll(response.body()?.data!!)
                            carsServicesAdapter.updateAll(response.body()?.subcategory_price!!)

                        }
                    }
                }
            }

        })
    }

    /**
     * Posts a new price for one product under the given services id. On a "1" reply it shows the
     * returned message and reloads the lists through Services(); otherwise it shows the server's
     * msg.
     */
    fun Update(product:Int,services:Int,price: String) {
        showProgressDialog(getString(R.string.please_wait))

        val call = Client.getClient()?.create(Service::class.java)?.updatePrice(mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!, product,services,price)
        call?.enqueue(object : Callback<AboutAppResponse> {
            override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                // Here the progress dialog is closed before the exception is reported, whereas the
                // other failure callbacks close it afterwards.
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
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
}
