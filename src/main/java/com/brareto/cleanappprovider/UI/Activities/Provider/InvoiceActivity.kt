/*
 * Shows the invoice for one id taken from the launching intent. The screen binds its views,
 * attaches an adapter over a local list to the RecyclerView, then asks the server for the invoice
 * and fills in the tax, totals and line items from the reply. Invoice is called at the end of
 * initializeComponents because its callback writes to the lateinit views and adapter, which must
 * already be assigned. A progress dialog is shown before the request and hidden in both the
 * response and the failure callback.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.InvoiceResponse
import com.brareto.cleanappprovider.Models.ItemInvoiceModel
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Adapters.InvoiceAdapter
import com.brareto.cleanappprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

                class InvoiceActivity : Parent_Activity() {
                    lateinit var linearLayoutManager: LinearLayoutManager
                    lateinit var invoiceAdapter: InvoiceAdapter
                    /**
                     * Stays 0 when the intent has no "id" extra, and that 0 is then sent in the
                     * request.
                     */
                    var id:Int = 0

                    override fun initializeComponents() {
                        id = intent.getIntExtra("id",0)
                        back = findViewById(R.id.back)
                        title = findViewById(R.id.title)
                        items = findViewById(R.id.items)
                        vat = findViewById(R.id.vat)
                        vat_price = findViewById(R.id.vat_price)
                         delivery_price = findViewById(R.id.delivery_price)
                         total = findViewById(R.id.total)
                        title.text = getString(R.string.invoice)
                        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                        // The adapter gets itemInvoiceModels, which is declared further down but
                        // set as a property initializer, so the list already exists when this
                        // method runs.
                        invoiceAdapter = InvoiceAdapter(mContext,itemInvoiceModels, R.layout.recycler_invoice)
                        items.layoutManager = linearLayoutManager
                        items.adapter = invoiceAdapter
                        back.setOnClickListener {
                            onBackPressed()
                            finish()
                        }
                        Invoice()
                    }


                    lateinit var back: ImageView
                    lateinit var title: TextView
                    lateinit var items: RecyclerView
                    lateinit var vat: TextView
                    lateinit var vat_price: TextView
                    lateinit var delivery_price: TextView
                    lateinit var total: TextView
                    var itemInvoiceModels=ArrayList<ItemInvoiceModel>()

                    override fun getLayoutResource(): Int {
                        return  R.layout.activity_invoice
                    }

                    fun Invoice(){
                        showProgressDialog(getString(R.string.please_wait))
                        // The user id comes from stored user data, and the !! throws if it is
                        // null. When the client or service is null, call is null and nothing is
                        // enqueued.
                        val call: Call<InvoiceResponse>? = Client.getClient()?.create(Service::class.java)
                            ?.getInvoice(mLanguagePrefManager.appLanguage,
                                mSharedPrefManager.userData.id!!,id)
                        call?.enqueue(object : Callback<InvoiceResponse> {
                            override fun onResponse(
                                call: Call<InvoiceResponse>,
                                response: Response<InvoiceResponse>
                            ) {
                                // The dialog is hidden before any status check, so an HTTP error
                                // response only dismisses it and shows nothing else.
                                hideProgressDialog()
                                if (response.isSuccessful) {
                                    // the server reports success with value "1"
                                    if (response.body()?.value.equals("1")) {
                                        // Tax is shown as a percentage, while the other amounts
                                        // get the currency string. A null field appears as the
                                        // text "null".
                                        vat.text = response.body()?.tax+ " % "
                                        vat_price.text = response.body()?.total_tax+ " "+getString(R.string.rs)
                                        total.text = response.body()?.total+ " "+getString(R.string.rs)
                                        delivery_price.text = response.body()?.delivery+ " "+getString(R.string.rs)

                                    // The !! throws when a success reply has no data list.
                                    invoiceAdapter.updateAll(response.body()?.data!!)
                                    }
                                    else {
                                        // The server message is required here, and the !! throws
                                        // if it is missing.
                                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                                    }
                                }
                            }

                            // Retrofit calls this when there is no usable HTTP response, for
                            // example a network error or a body that could not be converted.
                            override fun onFailure(call: Call<InvoiceResponse>, t: Throwable) {
                                CommonUtil.handleException(mContext,t)
                                t.printStackTrace()
                                hideProgressDialog()
                            }
                        })

                    }



                }
