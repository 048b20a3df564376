/*
 * Shows one order's details to a delegate and lets them accept or refuse it. initializeComponents
 * reads the ids from the intent, binds the views, starts the device location lookup and fetches
 * the order through DetailsOrder with a null status. setData then fills the views and stores the
 * order's coordinates. accept calls the same endpoint with a status and optional reason, and on
 * success moves to BackToMainActivity. GPSTracker callbacks fill mLat/mLang, which the maps link
 * uses as the starting point.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.GPS.GPSTracker
import com.brareto.cleanappprovider.GPS.GpsTrakerListener
import com.brareto.cleanappprovider.Models.OrderDetailsModel
import com.brareto.cleanappprovider.Models.OrderDetailsResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.DialogUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.bumptech.glide.Glide

import java.io.IOException
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements GpsTrakerListener so the GPSTracker created in getLocationWithPermission can call
 * back into onStartTracker, onTrackerSuccess and onLocationAnswer.
 */
class OrderDetailsActivity : Parent_Activity(),GpsTrakerListener {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var num:TextView
    lateinit var Image: ImageView
    lateinit var name: TextView
    lateinit var invoice: TextView
    lateinit var location: TextView
    lateinit var pay: TextView
    lateinit var service: TextView
    lateinit var service_type: TextView
    lateinit var notes: TextView
    lateinit var accept: Button
    lateinit var refuse: Button
    lateinit var address: TextView
    /**
     * Both ids come from intent extras and default to 0 when missing; every DetailsOrder request
     * sends both, and order_id is also handed to InvoiceActivity.
     */
    var id = 0
    var order_id = 0
    var mLang = ""
    /**
     * Device position as strings, empty until a fix arrives from the tracker or
     * getCurrentLocation.
     */
    var mLat = ""
    var result = ""

    /**
     * Order destination, set only by setData from the server response.
     */
    var lat = ""
    var lng = ""
    lateinit var client_name: TextView
    /**
     * Inside this method lat is the parameter, not the field. Updates happen only after
     * onStartTracker has set startTracker and both values are nonzero, so a 0.0 reading counts as
     * no fix. hideProgressDialog here acts on the same progress dialog that getOrder and accept
     * show.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if (startTracker) {
            if (0.0 != lat && 0.0 != log) {
                hideProgressDialog()
                mLat = lat.toString()
                mLang = log.toString()
            }

        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    /**
     * Stays false until the tracker reports it has started, which gates onTrackerSuccess.
     */
    internal var startTracker = false
    internal lateinit var gps: GPSTracker
    internal lateinit var geocoder: Geocoder
    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details_delegate
    }

    override fun initializeComponents() {
        // The ids must be read before getOrder runs below, because the request sends them.
        id = intent.getIntExtra("id", 0)
        order_id = intent.getIntExtra("order_id", 0)
        Image = findViewById(R.id.Image)
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        name = findViewById(R.id.name)
        address = findViewById(R.id.address)

        invoice = findViewById(R.id.invoice)
        location = findViewById(R.id.location)
        pay = findViewById(R.id.pay)
        service = findViewById(R.id.service)
        service_type = findViewById(R.id.service_type)
        notes = findViewById(R.id.notes)
        accept = findViewById(R.id.accept)
        refuse = findViewById(R.id.refuse)
        num = findViewById(R.id.num)
        client_name = findViewById(R.id.client_name)
        title.setText(getString(R.string.booking_details))
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // The location lookup and the order fetch start together and finish independently of each
        // other.
        getLocationWithPermission()
        getOrder()
        location.setOnClickListener {
            // saddr is the device position and daddr the order's. For example, mLat "30.0", mLang
            // "31.2", lat "30.1" and lng "31.3" give saddr=30.0,31.2&daddr=30.1,31.3. Before
            // either is known, the matching part is empty.
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + mLat + "," + mLang + "&daddr=" + lat + "," + lng)
            )
            startActivity(intent)
        }
        accept.setOnClickListener {
            // Acceptance sends no reason; only a refusal carries one.
            accept("accepted",null)
        }
        refuse.setOnClickListener {
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_refuse)
            val reason = dialog.findViewById<EditText>(R.id.reason);
            val send = dialog.findViewById<Button>(R.id.send)
            send?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When checkEditError returns true for the reason field, the request is not
                    // sent and the dialog stays open.
                    if (CommonUtil.checkEditError(reason, getString(R.string.reason))) {
                        return
                    }
                    // A refusal uses the status "refuse" plus the typed reason, through the same
                    // call as acceptance.
                    accept("refuse",reason.text.toString() )
                }

            })
            dialog.show()
        }
        invoice.setOnClickListener { val intent = Intent(this,
                InvoiceActivity::class.java)
            // InvoiceActivity receives the order_id under the key "id", not the id extra.
            intent.putExtra("id",order_id)
            startActivity(intent) }
    }

    fun setData(orderDetailsModel: OrderDetailsModel) {
        Glide.with(mContext).load(orderDetailsModel.getImage()).into(Image)
        name.setText(orderDetailsModel.getUsername())
        // The !! makes setData throw if the response has no lat or lng.
        lat = orderDetailsModel.getLat()!!
        lng = orderDetailsModel.getLng()!!
        num.setText(orderDetailsModel.getId().toString())
        client_name.setText(orderDetailsModel.getName())
        // The range 0..size-1 is empty when the list is empty, leaving the fields unchanged.
        // Titles are compared exactly, so unknown titles are skipped and a repeated title
        // overwrites the earlier text.
        for (i in 0..orderDetailsModel.getItems()!!.size - 1) {
            if (orderDetailsModel.getItems()!!.get(i).getTitle().equals("address")) {
                // The address item fills both the address label and the clickable location label.
                address.setText(orderDetailsModel.getItems()!!.get(i).getDetails())
                location.setText(orderDetailsModel.getItems()!!.get(i).getDetails())
            } else if (orderDetailsModel.getItems()!!.get(i).getTitle().equals("payment")) {
                pay.setText(orderDetailsModel.getItems()!!.get(i).getDetails())
            } else if (orderDetailsModel.getItems()!!.get(i).getTitle().equals("notes")) {
                notes.setText(orderDetailsModel.getItems()!!.get(i).getDetails())
            } else if (orderDetailsModel.getItems()!!.get(i).getTitle().equals("services")) {
                service.setText(orderDetailsModel.getItems()!!.get(i).getDetails())
            }
        }
    }

    /**
     * A null status and null reason make this a plain fetch; accept sends the same request with
     * them filled in. The "delegate" argument is sent with every call in this activity.
     */
    fun getOrder() {
        showProgressDialog(getString(R.string.please_wait))
        val mService: Service? = Client.getClient()?.create(Service::class.java)
        val call: Call<OrderDetailsResponse>? = mService?.DetailsOrder(
                mLanguagePrefManager.getAppLanguage(),id, order_id,mSharedPrefManager.userData.id!!,null,"delegate",null)
        call?.enqueue(object : Callback<OrderDetailsResponse> {
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A value of "1" marks success; any other value shows the server's message
                    // instead. A non-successful HTTP response only hides the progress dialog.
                    if (response.body()?.getValue().equals("1")) {
                        setData(response.body()?.data!!)
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.getMsg()!!)
                    }
                }
            }

        })
    }
    /**
     * Takes status "accepted" or "refuse", and a reason only for refusal. On success the screen is
     * replaced, so the order is not shown again after a decision.
     */
    fun accept( status:String,reason:String?) {
        showProgressDialog(getString(R.string.please_wait))
        val mService: Service? = Client.getClient()?.create(Service::class.java)
        val call: Call<OrderDetailsResponse>? = mService?.DetailsOrder(
                mLanguagePrefManager.getAppLanguage(),id,order_id,mSharedPrefManager.userData.id!!,status,"delegate",reason)
        call?.enqueue(object : Callback<OrderDetailsResponse> {
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.getValue().equals("1")) {

                        // finish() removes this screen, so pressing Back does not return to an
                        // order already decided.
                        startActivity(Intent(this@OrderDetailsActivity,BackToMainActivity::class.java))
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.getMsg()!!)
                    }
                }
            }

        })
    }
    /**
     * Kept so the dialog's own button can dismiss it before opening location settings.
     */
    private var mAlertDialog: AlertDialog? = null



    /**
     * When canMakeSmores returns true, both fine and coarse permissions must be granted before the
     * location is read; otherwise they are requested with request code 800. When it returns false,
     * the location is read directly. The log values "1" to "3" mark which branch ran.
     */
    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)


        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {

            if (PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                getCurrentLocation()
                Log.e("GPS", "2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                // requestPermissions is only available on API 23 and above, hence this inner
                // check.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS", "1")
                }
            }
        } else {
            Log.e("GPS", "3")
            getCurrentLocation()
        }
    }

    /**
     * Asks the tracker for a fresh reading first. If location cannot be obtained, a dialog sends
     * the user to system location settings with request code 300. Otherwise a nonzero latitude and
     * longitude are stored and reverse-geocoded.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        if (!gps.canGetLocation()) {
            mAlertDialog =
                    DialogUtil.showAlertDialog(mContext,
                            getString(R.string.gps_detecting),
                            DialogInterface.OnClickListener { di, i ->
                                if (mAlertDialog != null)
                                    mAlertDialog!!.dismiss()
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivityForResult(intent, 300)
                            })
        } else if (0.0 != gps.latitude) {
            if (0.0 != gps.longitude) {
                mLat = (gps.latitude).toString()
                mLang = (gps.longitude).toString()

                geocoder = Geocoder(this, Locale.getDefault())
                try {
                    // A maximum of 1 means at most one address is returned, and only its first
                    // line is kept in result.
                    val addresses: List<Address> = geocoder.getFromLocation(
                        mLat.toDouble(), mLang.toDouble(),
                        1
                    ) // Here 1 represent max location result to returned

                    if (addresses.isEmpty() == false) {
                        val address: String = addresses.get(0)
                            .getAddressLine(0)

                        result=address
                        Log.e("address",result)

                    }


                } catch (e: IOException) {
                    // the address lookup is optional
                }

            }
        }
    }

    /**
     * The tracker calls this to read the location again through the same path as the initial
     * lookup.
     */
    override fun onLocationAnswer() = getCurrentLocation()
}
