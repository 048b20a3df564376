/*
 * Collects a service provider's sign-up details, document photos, working days and hours, city and
 * map location, then sends them all in one multipart request. initializeComponents binds the views
 * and wires every click handler. Each of the five image pickers returns through onActivityResult
 * under its own request code, which stores a path in a matching field that register later turns
 * into a form part. The city flows from getCities through a ListDialog back to onItemClick, which
 * sets listModel; register reads its id. The register button runs the validations in order and
 * calls register only after all of them pass and the passwords match.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.os.Build
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.GPS.GPSTracker
import com.brareto.cleanappprovider.GPS.GpsTrakerListener
import com.brareto.cleanappprovider.Listeners.OnItemClickListener
import com.brareto.cleanappprovider.Models.ListModel
import com.brareto.cleanappprovider.Models.ListResponse
import com.brareto.cleanappprovider.Models.UserResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.LocationActivity
import com.brareto.cleanappprovider.UI.Views.ListDialog
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.DialogUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.fxn.utility.ImageQuality
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import java.io.File
import java.io.IOException
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the item listener for the city ListDialog and as the GpsTrakerListener passed into
 * GPSTracker; getLayoutResource and initializeComponents are overrides of hooks declared above
 * this class.
 */
class RegisterActivity : Parent_Activity(), OnItemClickListener,GpsTrakerListener {
    lateinit var city:TextView
    lateinit var mobile:EditText
    lateinit var provider_name:EditText
    lateinit var manger_name:EditText
    lateinit var owner_name:EditText
    lateinit var phone:EditText
    lateinit var confirm:EditText
    lateinit var password:EditText
    lateinit var view:ImageView
    lateinit var view_confirm:ImageView
    lateinit var ID:TextView
    lateinit var shop_license:TextView
    lateinit var commercial_register:TextView
    lateinit var bank_account:TextView
    lateinit var from:TextView
    lateinit var to:TextView
    lateinit var register:Button
    lateinit var day:TextView
    lateinit var login:LinearLayout
    lateinit var listDialog:ListDialog
    lateinit var listModel: ListModel
    /**
     * Replaced by each successful city fetch. onItemClick indexes it with the dialog's position,
     * so the dialog must be built from this same list.
     */
    var listModels = ArrayList<ListModel>()
    /**
     * Lowercase day names in the order they were ticked. The checkbox handlers add a name on check
     * and remove it on uncheck, and the comma-joined form is sent to the server as work.
     */
    var days = ArrayList<String>()
    lateinit var sunday:CheckBox
    lateinit var saturday:CheckBox
    lateinit var monday:CheckBox
    lateinit var tuesday:CheckBox
    lateinit var wednesday:CheckBox
    lateinit var thursday:CheckBox
    lateinit var friday:CheckBox
    /**
     * Compared only at submit time: when ending is below starting, nothing is sent and a toast is
     * shown. With both left at 0 the check passes.
     */
    var starting:Int = 0
    var ending:Int = 0
    /**
     * Set by onStartTracker; until then onTrackerSuccess ignores every fix.
     */
    internal var startTracker = false
    internal lateinit var gps: GPSTracker
    /**
     * options receives the list held here when it is built; reassigning this field later in
     * onActivityResult does not change what options was given.
     */
    internal var returnValue: ArrayList<String>? = ArrayList()
    /**
     * Request code 100 routes the picker's result to the first branch of onActivityResult; a count
     * of 1 is why that branch reads only index 0.
     */
    internal var options = Options.init()
        .setRequestCode(100)                                           //Request code for activity results
        .setCount(1)                                                   //Number of images to restict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH)//Image Quality
        .setPreSelectedUrls(returnValue)                               //Pre selected Image Urls
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT) //Orientaion
        .setPath("/pix/images")
    /**
     * Path from index 0 of the code 100 result; register receives it as path1 and sends it as the
     * personal_id part.
     */
    private var ImageBasePath: String? = null
    internal var returnValue1: ArrayList<String>? = ArrayList()
    /**
     * Same picker setup as options, but code 200 routes the result into ImageBasePath1 and the
     * shop_license part.
     */
    internal var options1 = Options.init()
        .setRequestCode(200)                                           //Request code for activity results
        .setCount(1)                                                   //Number of images to restict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH)                                 //Image Quality
        .setPreSelectedUrls(returnValue1)                               //Pre selected Image Urls
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT) //Orientaion
        .setPath("/pix/images")
    private var ImageBasePath1: String? = null
    internal var returnValue2: ArrayList<String>? = ArrayList()
    /**
     * Code 300 routes into ImageBasePath2, which is sent as the commercial part.
     */
    internal var options2 = Options.init()
        .setRequestCode(300)                                           //Request code for activity results
        .setCount(1)                                                   //Number of images to restict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH)                                 //Image Quality
        .setPreSelectedUrls(returnValue2)                               //Pre selected Image Urls
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT) //Orientaion
        .setPath("/pix/images")
    private var ImageBasePath2: String? = null
    internal var returnValue3: ArrayList<String>? = ArrayList()
    /**
     * Code 400 routes into ImageBasePath3, which is sent as the bank_account part.
     */
    internal var options3 = Options.init()
        .setRequestCode(400)                                           //Request code for activity results
        .setCount(1)                                                   //Number of images to restict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH)                                 //Image Quality
        .setPreSelectedUrls(returnValue3)                               //Pre selected Image Urls
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT) //Orientaion
        .setPath("/pix/images")
    private var ImageBasePath3: String? = null
    internal var returnValue4: ArrayList<String>? = ArrayList()
    /**
     * The only picker that allows more than one image, up to five, all returned under code 500.
     */
    internal var options4 = Options.init()
        .setRequestCode(500)                                           //Request code for activity results
        .setCount(5)                                                   //Number of images to restict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH)                                 //Image Quality
        .setPreSelectedUrls(returnValue4)                               //Pre selected Image Urls
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT) //Orientaion
        .setPath("/pix/images")
    /**
     * Every path returned under code 500 is appended here; nothing in this class clears it, so a
     * second pick adds to the first batch. Each entry becomes one place_images[] part.
     */
    internal var images = ArrayList<String>()
    internal lateinit var geocoder: Geocoder
    internal lateinit var myMarker: Marker
    internal lateinit var googleMap: GoogleMap
    /**
     * mLang, mLat and result are filled from GPSTracker in getCurrentLocation; register sends lat
     * and lng from the location screen, not these.
     */
    var mLang: String = ""
    var mLat: String = ""
    var result: String = ""
    /**
     * Rebuilt on every day toggle. Workday is Gson's JSON with the brackets stripped, so the
     * quotes stay: ["saturday","monday"] becomes "saturday","monday", while work becomes
     * saturday,monday. Only work is sent.
     */
    var workdays = ""
    var Workday = ""
    var work = ""
    /**
     * Filled from the Firebase token through a string template, so a null token becomes the
     * four-letter text "null".
     */
    var deviceID = ""
    lateinit var address: TextView
    lateinit var shop_images: TextView
    /**
     * Filled from the location screen's result extras and sent by register. They stay empty until
     * an address is picked.
     */
    var lat = ""
    var lng = ""
    var addresses = ""
    /**
     * Kept so that the dialog's own button can dismiss it before opening the location settings.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * Hides the progress dialog only after onStartTracker has run and only when neither coordinate
     * is 0.0; a null coordinate compares unequal to 0.0 and so passes.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if (startTracker) {
            if (lat != 0.0 && log != 0.0) {
                hideProgressDialog()
            }
        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    /**
     * The dialog is dismissed first; then the chosen model is stored for register's city id, and
     * its name is shown in the city field.
     */
    override fun onItemClick(view: View, position: Int) {
        listDialog.dismiss()
        listModel = listModels[position]
        city.text = listModel.name
    }

    override fun initializeComponents() {
        val firebaseInstanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance();

       // The string template turns a null token into "null" rather than leaving it empty.
       deviceID = "${firebaseInstanceId.getToken()}"
        city = findViewById(R.id.city)
        mobile = findViewById(R.id.mobile)
        provider_name = findViewById(R.id.provider_name)
        manger_name = findViewById(R.id.manger_name)
        owner_name = findViewById(R.id.owner_name)
        phone = findViewById(R.id.phone)
        ID = findViewById(R.id.ID)
        confirm = findViewById(R.id.confirm)
        register = findViewById(R.id.register)
        password = findViewById(R.id.password)
        view_confirm = findViewById(R.id.view_confirm)
        view = findViewById(R.id.view)
        day = findViewById(R.id.days)
        login = findViewById(R.id.login)
        shop_license = findViewById(R.id.shop_license)
        commercial_register = findViewById(R.id.commercial_register)
        bank_account = findViewById(R.id.bank_account)
        from = findViewById(R.id.from)
        to = findViewById(R.id.to)
        saturday = findViewById(R.id.saturday)
        sunday = findViewById(R.id.sunday)
        monday = findViewById(R.id.monday)
        tuesday = findViewById(R.id.tuesday)
        wednesday = findViewById(R.id.wednesday)
        thursday = findViewById(R.id.thursday)
        friday = findViewById(R.id.friday)
        address = findViewById(R.id.address)
        shop_images = findViewById(R.id.shop_images)
        // finish() removes this screen, so pressing back from login does not return here.
        login.setOnClickListener {
            startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
            finish()
        }
        // Starts location lookup as soon as the views are bound, before any user action.
        getLocationWithPermission()
        address.setOnClickListener {
            // Request code 1 has no branch of its own in onActivityResult, so the picked address
            // is handled by the final else.
            startActivityForResult(Intent(this@RegisterActivity, LocationActivity::class.java), 1)

        }
        city.setOnClickListener { getCities() }
        // Toggles visibility: an inputType other than plain TYPE_CLASS_TEXT is switched to plain
        // text, which shows the characters; plain text is switched back to the password variation.
        view.setOnClickListener {

                if (password.inputType != InputType.TYPE_CLASS_TEXT) {

                    password.inputType = InputType.TYPE_CLASS_TEXT;

                } else {

                    password.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }


        }
        // Same visibility toggle as view, applied to the confirmation field.
        view_confirm.setOnClickListener {

            if (confirm.inputType != InputType.TYPE_CLASS_TEXT) {

                confirm.inputType = InputType.TYPE_CLASS_TEXT;

            } else {

                confirm.inputType =  InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

        }
        // Both listeners receive this activity, so they can write into its fields.
        from.setOnClickListener(FromClickListener(this))
        to.setOnClickListener(ToClickListener(this))
        // On the branch chosen by canMakeSmores, a missing camera or storage permission sends a
        // request with code 400 on API 23 and up, and this tap does not open the picker.
        // Permission results arrive outside onActivityResult, so this 400 does not collide with
        // the picker code 400. Otherwise Pix opens with options (code 100).
        ID.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)
            ) {
                if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                } else {
                    CommonUtil.PrintLogE("Permission is granted before")
                    Pix.start(this@RegisterActivity, options)
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this@RegisterActivity, options)
            }

        }
        // Same permission flow as the ID handler, opening the picker with options1, so the result
        // returns under code 200.
        shop_license.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)
            ) {
                if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                } else {
                    CommonUtil.PrintLogE("Permission is granted before")
                    Pix.start(this@RegisterActivity, options1)
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this@RegisterActivity, options1)
            }

        }
        // Same flow with options4: up to five images, returned under code 500 and appended to
        // images.
        shop_images.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)
            ) {
                if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                } else {
                    CommonUtil.PrintLogE("Permission is granted before")
                    Pix.start(this@RegisterActivity, options4)
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this@RegisterActivity, options4)
            }

        }
        // Same flow with options2, so the result returns under code 300 and fills ImageBasePath2.
        commercial_register.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)
            ) {
                if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                } else {
                    CommonUtil.PrintLogE("Permission is granted before")
                    Pix.start(this@RegisterActivity, options2)
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this@RegisterActivity, options2)
            }

        }
        // Same flow with options3, so the result returns under code 400 and fills ImageBasePath3.
        bank_account.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)
            ) {
                if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                } else {
                    CommonUtil.PrintLogE("Permission is granted before")
                    Pix.start(this@RegisterActivity, options3)
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this@RegisterActivity, options3)
            }

        }
        // A checkbox has already toggled when its click listener runs, so isChecked is the new
        // state. Ticking adds the day and unticking removes one copy of it.
        saturday.setOnClickListener {

            if (!saturday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("saturday")
                }
            } else {
                days.add("saturday")
            }
            // Worked example: with days holding saturday then monday, Gson gives
            // ["saturday","monday"] and the two replace calls leave "saturday","monday" in
            // Workday.
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            // work carries no quotes or brackets: saturday,monday. It is the string register
            // sends.
            work = days.joinToString(prefix = "", separator = ",", postfix = "")
            Log.e("days", work)

        }
        // Same add-or-remove and rebuild as the saturday handler, using "sunday".
        sunday.setOnClickListener {

            if (!sunday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("sunday")
                }
            } else {
                days.add("sunday")
            }
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            work = days.joinToString(prefix = "", separator = ",", postfix = "")


            Log.e("days", work)
        }
        // Same pattern with "monday".
        monday.setOnClickListener {

            if (!monday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("monday")
                }
            } else {
                days.add("monday")
            }
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            work = days.joinToString(prefix = "", separator = ",", postfix = "")


            Log.e("days", work)
        }
        // Same pattern with "tuesday".
        tuesday.setOnClickListener {

            if (!tuesday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("tuesday")
                }
            } else {
                days.add("tuesday")
            }
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            work = days.joinToString(prefix = "", separator = ",", postfix = "")


            Log.e("days", work)
        }
        // Same pattern with "wednesday".
        wednesday.setOnClickListener {

            if (!wednesday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("wednesday")
                }
            } else {
                days.add("wednesday")
            }
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            work = days.joinToString(prefix = "", separator = ",", postfix = "")


            Log.e("days", work)
        }
        // Same pattern with "thursday".
        thursday.setOnClickListener {

            if (!thursday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("thursday")
                }
            } else {
                days.add("thursday")
            }
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            work = days.joinToString(prefix = "", separator = ",", postfix = "")


            Log.e("days", work)
        }
        // Same pattern with "friday".
        friday.setOnClickListener {

            if (!friday.isChecked) {
                if (days.isNotEmpty()) {
                    days.remove("friday")
                }
            } else {
                days.add("friday")
            }
            workdays = Gson().toJson(days)
            workdays = workdays.replace("[", "")
            Workday = workdays.replace("]", "")
            work = days.joinToString(prefix = "", separator = ",", postfix = "")
            Log.e("days", work)
        }
        register.setOnClickListener {
            // Each helper call is negated, so the chain goes on only while each helper reports no
            // error. && stops at the first failing field, so only that field's message is shown
            // per tap. Phone numbers are checked against a length of 9.
            if (!CommonUtil.checkEditError(mobile, getString(R.string.enter_phone))&&
                    !CommonUtil.checkLength(mobile, getString(R.string.phone_length), 9)&&
            !CommonUtil.checkEditError(provider_name, getString(R.string.enter_name))&&
                    !CommonUtil.checkEditError(manger_name, getString(R.string.enter_name))&&
                    !CommonUtil.checkEditError(manger_name, getString(R.string.enter_name))&&
                    !CommonUtil.checkEditError(owner_name, getString(R.string.enter_name))&&
                    !CommonUtil.checkEditError(phone, getString(R.string.enter_phone_number))&&
                    !CommonUtil.checkLength(phone, getString(R.string.phone_length), 9)&&
                    !CommonUtil.checkTextError(city, getString(R.string.Please_specify_the_housing_address_in_detail)) &&
                    !CommonUtil.checkTextError(address, getString(R.string.enter_location)) &&
            !CommonUtil.checkTextError(ID, getString(R.string.enter_image))&&
                    !CommonUtil.checkTextError(shop_images, getString(R.string.enter_image))&&
            !CommonUtil.checkTextError(shop_license, getString(R.string.enter_image))&&
            !CommonUtil.checkTextError(commercial_register, getString(R.string.enter_image))&&
            !CommonUtil.checkTextError(bank_account, getString(R.string.enter_image))&&
                !CommonUtil.checkTextError(from, getString(R.string.from))&&
                !CommonUtil.checkTextError(to, getString(R.string.to)) ){
                // Checked before the days and passwords: for example, from 9 and to 5 stops here
                // even if no day is ticked.
                if(ending<starting){
                    CommonUtil.makeToast(mContext,getString(R.string.start_greater_end))
                }
                else if (days.isEmpty()){
                    // The error is set on the days label rather than on a checkbox, since no
                    // single box is at fault.
                    day.error = getString(R.string.work_days)
                }else if (!CommonUtil.checkEditError(password, getString(R.string.enter_password))&&
                    !CommonUtil.checkLength(password, getString(R.string.password_length), 6)) {
                    // The password must already be non-empty and pass the length-6 check; the
                    // confirmation is then required and compared with it as plain text.
                    if (!CommonUtil.checkEditError(confirm, getString(R.string.enter_password))) {

                        if (password.text.toString() != confirm.text.toString()) {
                            CommonUtil.makeToast(
                                mContext,
                                getString(R.string.password_not_match)
                            )
                        } else {

                            // All four document paths plus the shop image list go to register,
                            // which builds the multipart request.
                            register(ImageBasePath!!,ImageBasePath1!!,ImageBasePath2!!,ImageBasePath3!!,images)

                        }

                    } } }

        }

    }


    /**
     * Shows a progress dialog and fetches cities in the app's language. On value "1" it replaces
     * listModels and opens the dialog; any other value or a missing body closes the progress with
     * no message.
     */
    fun getCities() {
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.getClient()?.create(Service::class.java)?.cities(mLanguagePrefManager.appLanguage)
      call?.enqueue(object : Callback<ListResponse> {
          override fun onFailure(call: Call<ListResponse>, t: Throwable) {
              CommonUtil.handleException(mContext, t)
              t.printStackTrace()
              hideProgressDialog()
          }

          override fun onResponse(
              call: Call<ListResponse>,
              response: Response<ListResponse>
          ) {
              hideProgressDialog()
              if (response.isSuccessful) {
                  if (response.body()?.value.equals("1")) {
                    // The dialog below is built from this new list, which keeps onItemClick's
                    // position in step with it.
                    listModels = response.body()?.data!!
                      listDialog = ListDialog(mContext, this@RegisterActivity, listModels, getString(R.string.city))
                      listDialog.show()


                  }
              }
          }

      })

    }


    /**
     * Each image picker reports back under its own request code: 100 is ID, 200 shop licence, 300
     * commercial register, 400 bank account and 500 shop images. Any other code with data falls
     * through to the final branch, including 1 from the location picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The return for null data runs after super, so the parent still sees every result.
        super.onActivityResult(requestCode, resultCode, data)
        // A picker or the location screen closed without a result delivers no data
        if (data == null) return

        if (requestCode == 100) {
            // Only index 0 is read because options allows one image; the label change is what lets
            // the ID check in the register handler pass.
            returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath = returnValue!![0]
            if (ImageBasePath != null) {
                ID.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 200) {
            returnValue1 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath1 = returnValue1!![0]
            if (ImageBasePath1 != null) {
                shop_license.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 300) {
            returnValue2 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath2 = returnValue2!![0]
            if (ImageBasePath2 != null) {
                commercial_register.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 400) {
            returnValue3 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath3 = returnValue3!![0]
            if (ImageBasePath3 != null) {
                bank_account.text = getString(R.string.Image_attached)
            }
        }  else if (requestCode == 500) {
            returnValue4 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // Copies every returned path; an empty list gives the range 0..-1, which runs no
            // iterations. For three paths it adds indices 0, 1 and 2.
            for (i in 0..returnValue4?.size!!-1){
                images.add(returnValue4!![i])
            }
            Log.e("size",Gson().toJson(images))

            // The label is set only when at least one image has been collected across all picks so
            // far.
            if(!images.isEmpty()){
                shop_images.text = getString(R.string.Image_attached)
            }
        }

            else {
            // result of the location picker
            if (data?.getStringExtra("result") != null) {
                // toString on a missing extra yields the text "null", so lat or lng can become
                // "null" while the address is present.
                addresses = data?.getStringExtra("result").toString()
                lat = data?.getStringExtra("lat").toString()
                lng = data?.getStringExtra("lng").toString()


                address.text = addresses
            } else {
                // A result with data but no "result" extra clears the address and its coordinates.
                addresses = ""
                lat = ""
                lng = ""


                address.text = addresses
            }
        }

    }


    fun register(path1: String,path2: String,path3: String,path4: String,imges:ArrayList<String>) {
        val listPart = ArrayList<MultipartBody.Part>()
        showProgressDialog(getString(R.string.please_wait))
        val file1 = File(path1)
        val requestBody1 = RequestBody.create(MediaType.parse("*/*"), file1)
         val  main_image = MultipartBody.Part.createFormData("personal_id", file1.name, requestBody1)
        val file2 = File(path2)
        val requestBody2 = RequestBody.create(MediaType.parse("*/*"), file2)
         val  shop_license = MultipartBody.Part.createFormData("shop_license", file2.name, requestBody2)
        val file3 = File(path3)
        val requestBody3 = RequestBody.create(MediaType.parse("*/*"), file3)
        val  commercial = MultipartBody.Part.createFormData("commercial", file3.name, requestBody3)
        val file4 = File(path4)
        val requestBody4 = RequestBody.create(MediaType.parse("*/*"), file4)
        val  bank_account= MultipartBody.Part.createFormData("bank_account", file4.name, requestBody4)
        // An empty list runs no iterations, so the request then carries no place_images[] parts.
        for (i in 0..imges.size-1)
        {
            val file = File(imges[i])
            val requestBody = RequestBody.create(MediaType.parse("*/*"), file)
             val body = MultipartBody.Part.createFormData("place_images[]", file.name, requestBody)
            listPart.add(body)
        }
        // The arguments are positional and must match signUpProvider's order. listModel is
        // assigned only in onItemClick, so a city must have been picked from the dialog. The
        // coordinates come from the location screen, and the password alone is wrapped as a
        // text/plain body.
        val call = Client.getClient()?.create(Service::class.java)?.signUpProvider( mobile.text.toString(),provider_name.text.toString(),RequestBody.create(MediaType.parse("text/plain"), password.text.toString()),
            deviceID,"android",
            manger_name.text.toString(),owner_name.text.toString(),phone.text.toString(),listModel.id!!
        ,addresses,lat,lng,main_image,shop_license,commercial,bank_account,from.text.toString(),to.text.toString(),work,listPart,mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<UserResponse>,
                response: Response<UserResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // The returned user object travels to the activation screen under the key
                        // "user", and finish() keeps back navigation from returning to this form.
                        val intent = Intent(this@RegisterActivity,ActivateActivity::class.java)
                        intent.putExtra("user", response.body()?.data)
                        startActivity(intent)
                        finish()


                    } else {
                        // Any value other than "1" shows the server's message; the form stays
                        // filled so the user can correct it and resubmit.
                        CommonUtil.makeToast(mContext, response.body()?.msg!!)

                    }
                }
            }

        })
    }

    fun getLocationWithPermission() {
        // gps is created before the permission check because getCurrentLocation uses it on every
        // path that reaches it.
        gps = GPSTracker(mContext, this)


        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)
        ) {
            if (!PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                || !PermissionUtils.hasPermissions(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On this branch the location is not read now; the request uses code 800 and
                    // this method does not call getCurrentLocation afterwards.
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS", "1")
                }
            } else {
                getCurrentLocation()
                Log.e("GPS", "2")
            }
        } else {
            Log.e("GPS", "3")
            getCurrentLocation()

        }
    }
    internal fun getCurrentLocation() {

        // Asks the tracker to refresh before canGetLocation is checked, so the check reflects this
        // attempt.
        gps.getLocation()

        if (!gps.canGetLocation()) {

            // When no location can be obtained, the dialog's button opens the system location
            // settings under code 700, which has no branch of its own in onActivityResult.
            mAlertDialog =   DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { di, i ->
                    mAlertDialog?.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 700)
                })

        } else {
            // A coordinate of exactly 0.0 is treated as no fix, so geocoding is skipped and mLat,
            // mLang and result keep their earlier values.
            if (gps.getLatitude() != 0.0 &&
                    gps.getLongitude() != 0.0) {
                mLat = gps.getLatitude().toString()
                mLang = gps.getLongitude().toString()
                geocoder = Geocoder(this, Locale.getDefault())
                try {
                    // Requests at most one address for the fix; result takes its first address
                    // line only when the list is not empty.
                    val lisFormattedAddress = geocoder.getFromLocation(
                        (mLat.toDouble()),
                        (mLang.toDouble()),
                        1
                    )
                    if (!lisFormattedAddress.isEmpty()) {
                        result = lisFormattedAddress[0].getAddressLine(0)
                        Log.e("address", result)

                    }


                } catch (e1: IOException) {
                }

            }

        }
    }

    /**
     * The layout must contain every view id bound in initializeComponents.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_register
    }

}
