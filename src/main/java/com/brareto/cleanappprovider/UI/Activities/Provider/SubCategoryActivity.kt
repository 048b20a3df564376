/*
 * Lets a provider pick one subcategory and one or more services inside a category named by the
 * launching intent, then sends that choice to ProductsActvity. initializeComponents reads the
 * intent extras, attaches both RecyclerViews to adapters that report taps back to this activity,
 * and starts getSubCategories, which fills both adapters from one Retrofit response. onItemClick
 * keeps the choice in category, name and ServicesModel1. The confirm button reads that state only
 * when it is pressed.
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
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.Models.SubCategoryModel
import com.brareto.cleanappprovider.Models.SubCategoryResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.ServicesAdapter
import com.brareto.cleanappprovider.UI.Adapters.SubCatsAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the click listener for both adapters and tells their taps apart by the id of the
 * tapped view.
 */
class SubCategoryActivity : Parent_Activity(), OnItemClickListener {

    override fun getLayoutResource(): Int {
        return R.layout.activity_subcats
    }

    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var cats: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var subCategoryModel: SubCategoryModel
    lateinit var subCatsAdapter: SubCatsAdapter
    lateinit var servicesAdapter: ServicesAdapter
    lateinit var services: RecyclerView
    lateinit var confirm: Button
    /**
     * Provider id taken from the "user" extra; it defaults to 0 when the extra is absent and is
     * sent both to the API and to the next screen.
     */
    var user = 0
    /**
     * List handed to subCatsAdapter; onItemClick reads and flips the selected flags of its entries
     * by adapter position.
     */
    var categories: ArrayList<SubCategoryModel> = ArrayList()
    /**
     * List handed to servicesAdapter; onItemClick indexes it by the tapped row's position, so it
     * has to be the list whose rows are shown.
     */
    var ServicesModel: ArrayList<ListModel> = ArrayList()
    /**
     * Services the user has ticked, as id and name pairs, in the order they were ticked; this is
     * the list passed on as "services".
     */
    var ServicesModel1: ArrayList<ListModel> = ArrayList()

    /**
     * Id of the chosen subcategory; 0 means none is chosen, and confirm refuses to go on in that
     * case.
     */
    var category = 0
    var category_id = ""
    var category_name = ""
    var name = ""

    override fun initializeComponents() {
        user = intent.getIntExtra("user", 0)
        category_id = intent.getStringExtra("category_id")
        category_name = intent.getStringExtra("category_name")
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        cats = findViewById(R.id.cats)
        services = findViewById(R.id.services)
        confirm = findViewById(R.id.confirm)

        title.text = category_name


        back.setOnClickListener {
            onBackPressed()
            finish()
        }

        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(mContext, 2)
        subCatsAdapter = SubCatsAdapter(mContext, categories, R.layout.subcategory_card)
        servicesAdapter = ServicesAdapter(mContext, ServicesModel, R.layout.services_cart)
        servicesAdapter.setOnItemClickListener(this)
        cats.layoutManager = gridLayoutManager
        services.layoutManager = linearLayoutManager
        subCatsAdapter.setOnItemClickListener(this)
        cats.adapter = subCatsAdapter
        services.adapter = servicesAdapter

        // category_id must hold a decimal integer, because toInt throws NumberFormatException for
        // anything else, including an empty string.
        getSubCategories(user,category_id.toInt())



        confirm.setOnClickListener {

            // The checks run in order, so with no subcategory chosen only that message is shown,
            // even if no service is ticked either.
            if (category == 0) {
                CommonUtil.makeToast(
                    mContext, getString(R.string.choose_category)
                )
            } else if (ServicesModel1.isEmpty()) {
                CommonUtil.makeToast(
                    mContext, getString(R.string.Choose_the_service_provided)
                )
            } else {
                // This local intent hides the activity's intent property inside the listener.
                var intent = Intent(this, ProductsActvity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("cat_name", name)
                intent.putExtra("services", ServicesModel1)
                intent.putExtra("user", user)
                startActivity(intent)
            }
        }


    }

    override fun onItemClick(view: View, position: Int) {
        // A subcategory tap toggles a single selection: tapping the selected row clears it, and
        // tapping another row clears every flag first. For example, with row 2 selected, tapping
        // row 1 sets category to row 1's id and subCatsAdapter.selected to 1. The !! calls require
        // selected, id and name to be non-null.
        if (view.id == R.id.selected) {
            subCatsAdapter.notifyDataSetChanged()

            if (categories[position].selected!!) {
                categories[position].selected = false
                category = 0
                name = ""
                subCatsAdapter.selected = -1
                Log.e("id", category.toString())
                subCatsAdapter.notifyDataSetChanged()

            } else {
                categories.forEach { it.selected = false }
                categories[position].selected = true
                category = categories[position].id!!
                name = categories[position].name!!

                subCatsAdapter.selected = position
                Log.e("id", category.toString())
                subCatsAdapter.notifyDataSetChanged()
            }
        } else if (view.id == R.id.service_lay) {
            // A tick appends a new id and name pair to ServicesModel1, so ticking and unticking a
            // service several times moves it to the end of the list.
            if (ServicesModel[position].checked == 0) {


                ServicesModel[position].checked = 1
                ServicesModel1.add(
                    ListModel(
                        ServicesModel[position].id,
                        ServicesModel[position].name
                    )
                )
                servicesAdapter.notifyDataSetChanged()
                val gson1 = Gson()
                val er = gson1.toJson(ServicesModel1)
                Log.e("list", er)
            } else {
                // Unticking removes only the first entry whose id matches. When exactly one entry
                // is left, the list is cleared without comparing ids.
                ServicesModel[position].checked = 0
                Log.e("position", position.toString())
                if (ServicesModel1.size > 1) {
                    for (ii in ServicesModel1.indices) {
                        Log.e("rrr", ServicesModel1[ii].id.toString())
                        Log.e("ttt", ServicesModel[position].id.toString())
                        if (ServicesModel1[ii].id == ServicesModel[position].id) {
                            val model = ListModel(
                                ServicesModel1[ii].id,
                                ServicesModel1[ii].name
                            )

                            ServicesModel1.removeAt(ii);
                            break
                        }

                    }


                } else if (ServicesModel1.size == 1) {
                    ServicesModel1.clear()
                }

                servicesAdapter.notifyDataSetChanged()
                val gson2 = Gson()
                val err = gson2.toJson(ServicesModel1)
                Log.e("list1", err)
            }
        } else if (view.id == R.id.check) {
            if (ServicesModel[position].checked == 0) {


                ServicesModel[position].checked = 1
                ServicesModel1.add(
                    ListModel(
                        ServicesModel[position].id,
                        ServicesModel[position].name
                    )
                )
                servicesAdapter.notifyDataSetChanged()
                val gson1 = Gson()
                val er = gson1.toJson(ServicesModel1)
                Log.e("list", er)
            } else {
                ServicesModel[position].checked = 0
                Log.e("position", position.toString())
                if (ServicesModel1.size > 1) {
                    for (ii in ServicesModel1.indices) {
                        Log.e("rrr", ServicesModel1[ii].id.toString())
                        Log.e("ttt", ServicesModel[position].id.toString())
                        if (ServicesModel1[ii].id == ServicesModel[position].id) {
                            val model = ListModel(
                                ServicesModel1[ii].id,
                                ServicesModel1[ii].name
                            )

                            ServicesModel1.removeAt(ii);
                            break
                        }

                    }


                } else if (ServicesModel1.size == 1) {
                    ServicesModel1.clear()
                }

                servicesAdapter.notifyDataSetChanged()
                val gson2 = Gson()
                val err = gson2.toJson(ServicesModel1)
                Log.e("list1", err)
            }
        }
    }


    /**
     * A progress dialog covers the request and is hidden on failure and on any response. A
     * non-successful HTTP status hides it and changes nothing else.
     */
    fun getSubCategories(user_id: Int, cat: Int) {
        val dialog = mContext.getString(R.string.please_wait)
        showProgressDialog(dialog)

        // When getClient returns null, no request is made and the dialog already shown stays up.
        Client.getClient()?.let {
            it.create(Service::class.java)?.subCategory(
                mLanguagePrefManager.appLanguage,
                user_id, cat
            )
                ?.enqueue(object : Callback<SubCategoryResponse> {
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
                        if (response.isSuccessful) {
                            // Only a body whose value is "1" fills the lists; the !! calls throw
                            // if services or data is missing from such a body.
                            if (response.body()?.value == "1") {
                                servicesAdapter.updateAll(response.body()?.services!!)
                                subCatsAdapter.updateAll(response.body()?.data!!)
                                    ServicesModel1.takeLast(
                                    response.body()?.services?.size!!
                                )
                                // The first entry of categories becomes the preselected category;
                                // with none, no category is selected.
                                category = categories.getOrNull(0)?.id ?: 0
                                name = categories.getOrNull(0)?.name ?: ""


                            } else {
                                // Any other value shows the server's msg as a toast, and the lists
                                // stay as they were.
                                CommonUtil.makeToast(mContext, response.body()?.msg!!)

                            }
                        }
                    }
                })
        }
    }
}
