/*
 * Shows a delegate's profile and lets them edit it, replace their avatar and change their
 * password, each through a Retrofit call built from Client and Service. getProfile fetches the
 * user by calling editDelegate with null fields, and edit sends the same call with the form
 * values. The avatar flow runs from the Pix picker into onActivityResult and then into upLoad,
 * which posts a multipart file. Every request takes the user id from mSharedPrefManager.userData.
 * Each successful response writes the returned user back there, so later requests and screens see
 * the refreshed data.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.Manifest
import android.app.ActionBar
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.InputType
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
 * Views are lateinit and bound in initializeComponents, so nothing may touch them before that
 * method has run.
 */
class ProfileActivity : Parent_Activity() {
    lateinit var change: ImageView
    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var user_name: EditText
    lateinit var password: TextView
    lateinit var description: EditText
    lateinit var description_en: EditText
    lateinit var phone: EditText
    lateinit var confirm: Button
    lateinit var back: ImageView
    lateinit var menu: ImageView
    lateinit var title: TextView
    /**
     * The options chain below receives the list held here when the activity is constructed;
     * reassigning this field in onActivityResult later does not change what options was given.
     */
    internal var returnValue: ArrayList<String>? = ArrayList()
    /**
     * Holds the first path returned by the picker, which onActivityResult passes to upLoad.
     */
    private var ImageBasePath: String? = null
    /**
     * Request code 100 must match the check in onActivityResult, and a count of 1 means index 0 is
     * the only result read there.
     */
    internal var options = Options.init()
            .setRequestCode(100)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue)
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
    override fun getLayoutResource(): Int {
        return R.layout.activity_delegate_profile
    }

    /**
     * Binds the toolbar and form views, then starts the profile fetch. getProfile must run after
     * the findViewById calls, because its callback writes into image, name and the edit fields
     * through SetData.
     */
    override fun initializeComponents() {

        back=findViewById(R.id.back)
        menu=findViewById(R.id.menu)
        title=findViewById(R.id.title)
        // Back opens MainActivity explicitly and finishes, while menu defers to the normal back
        // behaviour and then finishes.
        back.setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
        menu.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.text=getString(R.string.profile)
        image=findViewById(R.id.image)
        change=findViewById(R.id.change)
        name=findViewById(R.id.name)
        user_name=findViewById(R.id.user_name)
        phone=findViewById(R.id.phone)
        password=findViewById(R.id.password)
        description=findViewById(R.id.description)
        description_en=findViewById(R.id.description_en)
        confirm=findViewById(R.id.confirm)
        getProfile()

        // CommonUtil.checkEditError returns true when a field fails, as the password dialog's
        // early returns also show. The checks run in order: name, phone, phone length against 9,
        // Arabic description, then English description. The first failure stops the chain, and
        // edit() runs only when every check returns false.
        confirm.setOnClickListener {
            if (!CommonUtil.checkEditError(user_name,getString(R.string.the_name))){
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

        // When canMakeSmores reports true, the picker opens only if camera, read-storage and
        // write-storage permissions are all held. Otherwise the IMAGE_PERMISSIONS set is requested
        // with code 400 on API 23 and above, and the picker is not opened on this tap. When
        // canMakeSmores reports false, the picker opens with no permission check.
        image.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    // The picked image comes back through onActivityResult under request code 100.
                    Pix.start(this, options)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                PermissionUtils.IMAGE_PERMISSIONS,
                                400
                        )
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }
        // Same flow as the avatar image's listener, so tapping either view starts the same picker
        // and upload.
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                PermissionUtils.IMAGE_PERMISSIONS,
                                400
                        )
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }
        // A new full-screen, cancelable dialog is built on each tap, so the fields start empty
        // every time.
        password.setOnClickListener {
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_change_password_delegate)
            val old_pass = dialog.findViewById<EditText>(R.id.old_pass)
            val new_pass = dialog.findViewById<EditText>(R.id.new_pass)
            val confirm_pass = dialog.findViewById<EditText>(R.id.confirm_pass)
            val show_hide_pass = dialog.findViewById<ImageView>(R.id.view)
            val show_hide_pass1 = dialog.findViewById<ImageView>(R.id.view1)
            val show_hide_pass2 = dialog.findViewById<ImageView>(R.id.view2)
            val send = dialog.findViewById<Button>(R.id.confirm)
            // If the field is plain TYPE_CLASS_TEXT, which means visible, it becomes masked; any
            // other input type becomes plain text. A field declared with the password variation
            // therefore shows its text after the first tap and hides it after the second. The
            // other two toggles below work the same way on their own fields.
            show_hide_pass?.setOnClickListener {
                if (old_pass?.inputType ==
                        InputType.TYPE_CLASS_TEXT) {
                    old_pass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    old_pass?.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
            show_hide_pass1?.setOnClickListener {
                if (new_pass?.inputType == InputType.TYPE_CLASS_TEXT) {
                    new_pass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    new_pass?.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
            show_hide_pass2?.setOnClickListener {
                if (confirm_pass?.inputType == InputType.TYPE_CLASS_TEXT) {
                    confirm_pass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    confirm_pass?.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
            // The checks run in order: old password present, new password present, new password
            // length against 6, confirmation present, then new equal to confirmation. Each failure
            // leaves the listener through return@setOnClickListener, before the progress dialog is
            // shown or a request is made.
            send?.setOnClickListener {
                if (CommonUtil.checkEditError(old_pass, getString(R.string.old_password))) {
                    return@setOnClickListener
                }
                if (!CommonUtil.checkEditError(new_pass, getString(R.string.new_password))) {
                    if (CommonUtil.checkLength(
                                    new_pass,
                                    getString(R.string.password_length),
                                    6
                            )
                    ) {
                        return@setOnClickListener
                    }
                } else {
                    return@setOnClickListener
                }
                if (CommonUtil.checkEditError(confirm_pass, getString(R.string.confirm_password))) {
                    return@setOnClickListener
                }

                // The mismatch error is set on the confirmation field only, so the new-password
                // field keeps its text for editing.
                if(new_pass.text.toString() != confirm_pass.text.toString()){
                    confirm_pass.error = getString(R.string.password_not_match)
                    return@setOnClickListener

                }
                showProgressDialog(getString(R.string.please_wait))
                val client = Client.getClient()
                if (client != null) {
                    val service = client.create(Service::class.java)
                    // Only the old and new passwords are sent; the confirmation is checked locally
                    // and never leaves the device.
                    val call = service?.resetPassword(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!
                            ,old_pass.text.toString(),new_pass.text.toString())
                    call?.enqueue(object : Callback<BaseResponse> {
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                            hideProgressDialog()
                        }

                        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                            hideProgressDialog()
                            if (response.isSuccessful) {
                                // A body value of "1" counts as success and closes the dialog. Any
                                // other value shows the server message and leaves the dialog open
                                // for another try. A non-successful HTTP response only hides the
                                // progress dialog.
                                if (response.body()?.value.equals("1")){
                                    CommonUtil.makeToast(mContext,response.body()?.msg!!)
                                    dialog?.dismiss()

                                }else{
                                    CommonUtil.makeToast(mContext,response.body()?.msg!!)

                                }
                            }
                        }
                    })
                }
            }
            dialog.show()
        }
    }

    /**
     * Copies a user into the views: the name fills both the header label and the editable field,
     * description_ar goes into description, and the avatar URL is loaded into the circular image
     * as a bitmap.
     */
    fun SetData(userModel: UserModel){
        Glide.with(mContext)
                .asBitmap()
                .load(userModel.avatar)
                .into(image)
        name.setText(userModel.name)
        user_name.setText(userModel.name)
        phone.setText(userModel.phone)
        description.setText(userModel.description_ar)
        description_en.setText(userModel.description_en)
    }
    /**
     * Reuses editDelegate as a fetch by passing four nulls where edit() passes the form values. On
     * a value of "1" it stores the returned user and fills the form with it; otherwise it shows
     * the server message.
     */
    fun getProfile(){
        showProgressDialog(getString(R.string.please_wait))
        val client = Client.getClient()
        if (client != null) {
            val service = client.create(Service::class.java)
            val call = service?.editDelegate(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,null,
                    null,null,null)
            call?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")){
                            // The stored user is replaced before the views are filled, so later
                            // calls read the id from the fresh copy.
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
    /**
     * Sends the validated form through editDelegate. On success it stores the returned user, opens
     * MainActivity and finishes this screen; on failure it shows the server message and the form
     * keeps its edits.
     */
    fun edit(){
        showProgressDialog(getString(R.string.please_wait))
        val client = Client.getClient()
        if (client != null) {
            val service = client.create(Service::class.java)
            val call = service?.editDelegate(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,user_name.text.toString(),
                    phone.text.toString(),description.text.toString(),description_en.text.toString())
            call?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")){
                            mSharedPrefManager.userData = response.body()?.data!!
                            startActivity(Intent(this@ProfileActivity,MainActivity::class.java))
                            finish()
                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)

                        }
                    }
                }
            })
        }
    }

    /**
     * Only request code 100 with non-null data is handled, and resultCode is not checked. The
     * chosen image is shown in the circle at once, before the upload finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // With count set to 1, the result list holds the single chosen path at index 0.
            ImageBasePath = returnValue!![0]
            Glide.with(mContext).load(ImageBasePath).into(image)
            if (ImageBasePath!=null) {
                upLoad(ImageBasePath!!)
            }
        }
    }
    fun upLoad(path:String){
        showProgressDialog(getString(R.string.please_wait))

        val file = File(path)
        val lImage = RequestBody.create(MediaType.parse("*/*"), file)
        val lImages = MultipartBody.Part.createFormData("avatar", file.getName(), lImage)
        val client = Client.getClient()
        if (client != null) {
            val service = client.create(Service::class.java)
            val call = service?.EditAvatar(mLanguagePrefManager.appLanguage,
                    mSharedPrefManager.userData.id!!,lImages)
            call?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")){
                            mSharedPrefManager.userData = response.body()?.data!!
                            // SetData reloads the avatar from the URL the server returns,
                            // replacing the local preview that onActivityResult loaded.
                            SetData(response.body()?.data!!)
                        }else{
                            CommonUtil.makeToast(mContext,response.body()?.msg!!)

                        }
                    }
                }
            })
        }
    }
}
