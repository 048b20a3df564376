/*
 * Shows and edits a service provider's profile. Setup binds the views and calls getProfile, which
 * sends editProfile with every editable field null and fills the form from the reply through
 * SetData. Confirm validates the form and sends the same editProfile call with the typed values
 * plus lat, lng and the location text. Tapping the avatar or the change icon opens the Pix picker;
 * onActivityResult previews the chosen file and uploads it through upLoad, and it also takes the
 * address returned from LocationActivity. The password label opens a dialog that posts the old and
 * new passwords to resetPassword, and each server reply counts as success only when its value
 * equals "1".
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.text.InputType
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.BaseResponse
import com.brareto.cleanappprovider.Models.UserModel
import com.brareto.cleanappprovider.Models.UserResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.UI.Activities.LocationActivity
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.bumptech.glide.Glide
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.fxn.utility.ImageQuality

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view fields are bound in initializeComponents. address, lat and lng are location state that
 * SetData and onActivityResult write and edit reads.
 */
class ProfileActivity : Parent_Activity() {
    /**
     * Each lateinit view must be assigned in initializeComponents before use, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var image: CircleImageView
    lateinit var change: ImageView
    lateinit var name: TextView
    lateinit var user_name: EditText
    lateinit var phone: EditText
    lateinit var password: TextView
    lateinit var description: EditText
    lateinit var description_en: EditText
    lateinit var location: TextView
    lateinit var confirm: Button

    /**
     * Returns the layout whose views initializeComponents looks up by id, so every id used there
     * is expected in this layout.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_provider_profile
    }

    lateinit var back: ImageView
    lateinit var menu: ImageView
     lateinit var title: TextView

    /**
     * All views are bound before getProfile is called, because its reply runs SetData, which
     * writes into image, name, the edit fields and location.
     */
    override fun initializeComponents() {

        back = findViewById<ImageView>(R.id.back)
        menu = findViewById<ImageView>(R.id.menu)
        title = findViewById<TextView>(R.id.title)

        // Back starts MainActivity and then finishes this screen, so returning does not reopen the
        // profile.
        back.setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        // Menu runs the back-press handling and then finish.
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        location = findViewById<TextView>(R.id.location)
        title.text = getString(R.string.profile)
        image = findViewById(R.id.image)
        change = findViewById(R.id.change)
        name = findViewById(R.id.name)
        user_name = findViewById(R.id.user_name)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        description = findViewById(R.id.description)
        description_en = findViewById(R.id.description_en)

        confirm = findViewById(R.id.confirm)

        getProfile()

        // Request code 1 is not 100, so the address coming back from LocationActivity takes the
        // else branch of onActivityResult.
        location.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@ProfileActivity,
                    LocationActivity::class.java
                ),1
            )
        }
        // Each CommonUtil check must return false before the next one runs. edit is reached only
        // after the checks pass in this order: name, phone, phone length with 9, description, then
        // description_en.
        confirm.setOnClickListener {
            if (!CommonUtil.checkEditError(user_name, getString(R.string.the_name))){
                if (!CommonUtil.checkEditError(phone,getString(R.string.phone_number))){
                    if (!CommonUtil.checkLength(phone,getString(R.string.phone_length),9)){
                        if (!CommonUtil.checkEditError(description,getString(R.string.description))){
                            if (!CommonUtil.checkEditError(description_en,getString(R.string.description_en))){
                                edit()
                            }
                        }
                    }
                }
            }
        }

        // The picker opens at once only when the gating check passes and camera, read and write
        // storage are all granted. Otherwise, on Android M and later, IMAGE_PERMISSIONS is
        // requested with code 400 and this tap does not open the picker. When the gating check
        // fails, the picker opens with no permission check.
        image.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                    && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {

                    // Pix returns its result under request code 100, which is set in options, so
                    // onActivityResult treats it as the picked image.
                    Pix.start(this, options)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //Get permission
                    {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                }
            }// permission has auto accepted (Android OS < 6.0 or lower)
            else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }
        // Same flow as the avatar click, so either view starts the same picker and upload.
        change.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                    && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {

                    Pix.start(this, options)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //Get permission
                    {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                }
            }// permission has auto accepted (Android OS < 6.0 or lower)
            else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }
        // A new dialog is built on each tap. It fills the screen, has no title and can be
        // dismissed with back.
        password.setOnClickListener {
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_change_password_provider)
            val old_pass = dialog.findViewById<EditText>(R.id.old_pass)
            val new_pass =  dialog.findViewById<EditText>(R.id.new_pass)
            val confirm_pass =  dialog.findViewById<EditText>(R.id.confirm_pass)
            val view =  dialog.findViewById<ImageView>(R.id.view)
            val view1 =  dialog.findViewById<ImageView>(R.id.view1)
            val view2 =  dialog.findViewById<ImageView>(R.id.view2)
            val confirm =  dialog.findViewById<Button>(R.id.confirm)
            // The three eye icons each toggle only their own field, and the safe calls skip wiring
            // when the dialog layout lacks that view.
            view?.setOnClickListener {
                // Any starting type other than TYPE_CLASS_TEXT switches to shown on the first tap.
                if (old_pass!=null&&old_pass.inputType == InputType.TYPE_CLASS_TEXT) {
                    //  Hide Password
                    old_pass.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    //  Show Password
                    old_pass?.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            view1?.setOnClickListener {
                if (new_pass!=null&&new_pass.inputType == InputType.TYPE_CLASS_TEXT) {
                    //  Hide Password
                    new_pass.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    //  Show Password
                    new_pass?.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            view2?.setOnClickListener {
                if (confirm_pass!=null&&confirm_pass.inputType == InputType.TYPE_CLASS_TEXT) {
                    //  Hide Password
                    confirm_pass.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    //  Show Password
                    confirm_pass?.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            // The new password must pass checkLength with 6. If confirm_pass differs from
            // new_pass, only an error is set on confirm_pass and no request is sent.
            confirm?.setOnClickListener {

                if (!CommonUtil.checkEditError(old_pass,getString(R.string.
                        old_password))){
                    if (!CommonUtil.checkEditError(new_pass,getString(R.string.
                            new_password))){
                        if (!CommonUtil.checkLength(new_pass,getString(R.string.
                                password_length),6)){
                            if (!CommonUtil.checkEditError(confirm_pass,getString(R.string.confirm_password))){
                                if(new_pass.text.toString() != confirm_pass.text.toString()) {
                                    confirm_pass.error = getString(R.string.password_not_match)
                                }else{
                                    showProgressDialog(getString(R.string.please_wait))
                                    // Sends the language, the stored user id, the old password and
                                    // the new password. The dialog closes only when value is "1";
                                    // any other value shows msg and leaves the dialog open for
                                    // another try.
                                    Client.getClient()?.create(Service::class.java)
                                        ?.resetPassword(
                                            mLanguagePrefManager.appLanguage,
                                            mSharedPrefManager.userData.id!!,
                                            old_pass.text.toString(),
                                            new_pass.text.toString()
                                        )?.enqueue(object: Callback<BaseResponse> {
                                            // On a network failure the progress indicator is
                                            // hidden and the password dialog stays open.
                                            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                                CommonUtil.handleException(mContext, t)
                                                t.printStackTrace()
                                                hideProgressDialog()
                                            }

                                            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                                                hideProgressDialog()
                                                if (response.isSuccessful){
                                                    if (response.body()?.value.equals("1")){
                                                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                                                        dialog.dismiss()

                                                    }else{
                                                        CommonUtil.makeToast(mContext,response.body()?.msg!!)
                                                    }
                                                }
                                            }

                                        })
                                }
                            }
                        }
                    }
                }
            }
            dialog.show()
        }

    }
    /**
     * Fills the form from a user model: Glide loads the avatar URL as a bitmap, name goes to both
     * the label and the editable field, and description is filled from description_ar. The address
     * must be non-null because of !!, while lat and lng may stay null.
     */
    fun SetData(userModel: UserModel) {
        Glide.with(mContext).asBitmap().load(userModel.avatar).into(image)
        name.text = userModel.name
        user_name.setText(userModel.name)
        phone.setText(userModel.phone)
        description.setText(userModel.description_ar)
        description_en.setText(userModel.description_en)
        location.text = userModel.address
        address = userModel.address!!
        lat = userModel.lat
        lng = userModel.lng
    }
    /**
     * lat and lng are sent by edit. They are set from the server in SetData and replaced when
     * LocationActivity returns a result.
     */
    var address: String = ""
    var lat : String? = null
    var lng: String? = null
    /**
     * options is built once, when the activity object is created, from this initial empty list as
     * the preselected URLs.
     */
    internal var returnValue: ArrayList<String>? = ArrayList()
    /**
     * setRequestCode(100) is the value onActivityResult checks. setCount(1) limits the result to
     * one image, which is why only index 0 is read.
     */
    internal var options = Options.init()
        .setRequestCode(100)
        .setCount(1)
        .setFrontfacing(false)
        .setImageQuality(ImageQuality.HIGH)
        .setPreSelectedUrls(returnValue)
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
        .setPath("/pix/images")

    /**
     * Holds the path of the last picked image. It is used for the local preview and is then passed
     * to upLoad.
     */
    private var ImageBasePath: String? = null
    /**
     * Uses editProfile as a read by passing null for all seven editable fields. When value is "1"
     * the returned user replaces the stored userData and fills the form. If the HTTP response is
     * not successful, the progress indicator is only hidden.
     */
    fun getProfile(){
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.editProfile(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,null,null,null,null,null,null,null)
            ?.enqueue(object: Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful){
                        if (response.body()?.value.equals("1")){
                            mSharedPrefManager.userData = response.body()?.data!!
                            SetData(response.body()?.data!!)

                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        }
                    }
                }

            })
    }
    /**
     * Argument order is name, phone, description, description_en, lat, lng, then the location
     * label text as the address. lat and lng are null if neither the server nor the location
     * picker supplied them.
     */
    fun edit(){
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.editProfile(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,user_name.text.toString(),phone.text.toString(),description.text.toString(),
                description_en.text.toString(),lat,lng,location.text.toString())
            ?.enqueue(object: Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                // On value "1" the returned user is saved, MainActivity starts and this screen
                // finishes. Any other value shows msg and keeps the form as typed.
                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful){
                        if (response.body()?.value.equals("1")){
                            mSharedPrefManager.userData = response.body()?.data!!
                            startActivity(Intent(this@ProfileActivity, MainActivity::class.java))
                            finish()

                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        }
                    }
                }

            })
    }
    /**
     * super runs first so the base activity also sees every result before this screen's own
     * handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // picker closed without a result
            if (data == null) return
            returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // With setCount(1), the first entry of IMAGE_RESULTS is the single picked file path.
            ImageBasePath = returnValue!![0]
            // The local file is shown at once, before the upload below finishes.
            Glide.with(mContext).load(ImageBasePath).into(image )


            // The upload starts only when a path was read. After a successful upload, SetData
            // replaces this preview with the server's avatar URL.
            ImageBasePath?.let { upLoad(it) }
        } else {
            // Any request code other than 100 is treated as the location result (request code 1).
            // With no "result" extra, the current address, lat and lng are kept.
            if (data?.getStringExtra("result") != null) {
                // lat and lng go through toString(), so a missing lat or lng extra becomes the
                // text "null" rather than a null value.
                address = data.getStringExtra("result").toString()
                lat = data.getStringExtra("lat").toString()
                lng = data.getStringExtra("lng").toString()
                location.text = address
            }
        }

    }

    fun upLoad(path: String) {
        showProgressDialog(getString(R.string.please_wait))
        val file = File(path)
        val filePart = RequestBody.create(MediaType.parse("*/*"), file)
        val fileToUpload = MultipartBody.Part.createFormData("avatar", file.name, filePart)
        Client.getClient()?.create(Service::class.java)
            ?.UpdateAvatar(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,fileToUpload)
            ?.enqueue(object: Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                // On value "1" the returned user is stored and SetData refills every field. This
                // replaces any unsaved edits in the form with the server's values.
                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful){
                        if (response.body()?.value.equals("1")){
                            mSharedPrefManager.userData = response.body()?.data!!
                            SetData(response.body()?.data!!)

                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)
                        }
                    }
                }

            })
    }

}
