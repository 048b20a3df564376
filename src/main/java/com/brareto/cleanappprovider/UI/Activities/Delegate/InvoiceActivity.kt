/*
 * Shows the invoice for one order. It reads the order id from the launching intent, binds the
 * toolbar and price views, and attaches InvoiceAdapter to the list that starts empty. Invoice then
 * fetches the invoice for the logged-in user in the current language. A reply with value "1" fills
 * the tax percentage, tax amount, delivery and total labels, each amount with a currency suffix,
 * and passes the line items to the adapter; any other value shows the server's message as a toast.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.view.View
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

    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var items: RecyclerView
    lateinit var vat:TextView
    lateinit var vat_price:TextView
    lateinit var delivery_price:TextView
    lateinit var total:TextView
    lateinit var menu: ImageView
    /**
     * Stays 0 when the intent carries no "id" extra, and that 0 is still sent to the server.
     */
    private var id = 0
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var invoiceAdapter: InvoiceAdapter
    /**
     * This same list is given to the adapter at construction, so nothing shows until the response
     * arrives.
     */
    var itemInvoiceModels= ArrayList<ItemInvoiceModel>()
    override fun initializeComponents() {
        id= intent.getIntExtra("id",0)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        items = findViewById(R.id.items)
        vat =findViewById(R.id.vat)
        menu =findViewById(R.id.menu)
        // The menu icon is hidden on this screen.
        menu.visibility= View.GONE
        vat_price=findViewById(R.id.vat_price)
        delivery_price=findViewById(R.id.delivery_price)
        total=findViewById(R.id.total)

        title.text = getString(R.string.invoice)

        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        invoiceAdapter = InvoiceAdapter(mContext, itemInvoiceModels, R.layout.recycler_invoice)
        items.layoutManager = linearLayoutManager
        items.adapter = invoiceAdapter
        // Back calls onBackPressed and then finish on the same click.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        // The request starts last, after the views and adapter are bound, because the callback
        // writes into them.
        Invoice()

    }
    fun Invoice(){
        showProgressDialog(getString(R.string.please_wait))
        // Arguments go in the order language, stored user id, order id. The !! throws if the
        // stored user has no id.
        Client.getClient()?.create(Service::class.java)?.getInvoice(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,id)
            ?.enqueue(object : Callback<InvoiceResponse> {
                override fun onFailure(call: Call<InvoiceResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<InvoiceResponse>,
                    response: Response<InvoiceResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // String templates print a null field as the text "null". For example,
                            // a tax of 15 shows as "15 % ".
                            vat.text="${response.body()?.tax} % "
                            vat_price.text="${response.body()?.total_tax} ${getString(R.string.rs)}"
                            total.text="${response.body()?.total} ${getString(R.string.rs)}"
                            delivery_price.text="${response.body()?.delivery} ${getString(R.string.rs)}"
                            // The !! throws when a "1" reply has no data list. Otherwise updateAll
                            // receives the item models.
                            invoiceAdapter.updateAll(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg!!)
                        }
                    }
                }
            })
    }
    /**
     * Supplies the layout for this screen.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_invoice_delegate
    }
}
