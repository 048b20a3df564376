/*
 * Lets a user fill in a form for a new delegate, attach one picked image, and upload it all as a
 * multipart request. Tapping the image label opens the Pix picker if camera and storage
 * permissions are held, or requests them first. onActivityResult stores the picked path in
 * ImageBasePath and changes the label's text. The add button relies on that stored path once every
 * field passes validation. A successful server reply, or either back action, reopens
 * DelegatesActivity and finishes this screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Provider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Network.Service
import com.brareto.cleanappprovider.R
import com.brareto.cleanappprovider.Uitls.CommonUtil
import com.brareto.cleanappprovider.Uitls.PermissionUtils
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.fxn.utility.ImageQuality

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddDelegateActivity() : Parent_Activity() {

    lateinit var title : TextView
    lateinit var back : ImageView
    lateinit var name : EditText
    lateinit var image : TextView
    lateinit var description : EditText
    lateinit var description_en : EditText
    lateinit var phone : EditText
    lateinit var password : EditText
    lateinit var add : Button

    /**
     * Stays null until onActivityResult receives a pick, and is the only source of the path handed
     * to addDelegate.
     */
    private var ImageBasePath: String? = null
    internal var returnValue: ArrayList<String>? = ArrayList<String>()
    /**
     * The request code 100 here is the one onActivityResult matches, and a count of 1 makes the
     * picker return a single path. The pre-selected list is the ArrayList returnValue holds at
     * construction, so reassigning returnValue later does not change what options refers to.
     */
    internal var options = Options.init().setRequestCode(100).setCount(1)
        .setFrontfacing(false).setImageQuality(ImageQuality.HIGH).setPreSelectedUrls(returnValue)
        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).setPath("/pix/images")

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_delegate
    }

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        name = findViewById(R.id.name)
        image = findViewById(R.id.image)
        description = findViewById(R.id.description)
        description_en = findViewById(R.id.description_en)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        add = findViewById(R.id.add)

        title.text = getString(R.string.add_delegate)

        back.setOnClickListener {
            startActivity(
                Intent(this, DelegatesActivity::class.java)
            )
            finish()
        }

        // When the PermissionUtils version check passes, the picker opens only if all three
        // permissions are already held. Otherwise, on API 23 and above, the permissions are
        // requested with code 400 and this tap does not open the picker, so the user has to tap
        // again after granting.
        image.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (
                    (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) &&
                            PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ) {
                    Pix.start(this, options)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }

        add.setOnClickListener {
            // Each check returns true on an error, so the chain is negated, and && stops at the
            // first failing field. For example, an 8-character phone fails checkLength with 9 and
            // the password is never checked. The image check looks only at the label text, which
            // onActivityResult replaces after a pick.
            if (!CommonUtil.checkEditError(name, getString(R.string.enter_name)) &&
                !CommonUtil.checkTextError(image,getString(R.string.add_image)) &&
                !CommonUtil.checkEditError(description,getString(R.string.enter_description)) &&
                !CommonUtil.checkEditError(description_en,getString(R.string.enter_description)) &&
                !CommonUtil.checkEditError(phone, getString(R.string.enter_phone)) &&
                !CommonUtil.checkLength(phone, getString(R.string.phone_length), 9) &&
                !CommonUtil.checkEditError(password,getString(R.string.password)) &&
                !CommonUtil.checkLength(password, getString(R.string.password_length), 6)
            ) {
                addDelegate(ImageBasePath!!)
            }
        }

    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code set on options. Any result code other than RESULT_CANCELED
        // counts as a pick, and only the first path is kept because options limits the picker to
        // one image.
        if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED) {
            returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath = returnValue!![0]
            // Replacing the label text is what lets the image check in the add handler pass.
            if (ImageBasePath !=null)
                image.text = getString(R.string.Image_attached)
        }
    }

    /**
     * Like the back icon, this starts a fresh DelegatesActivity and finishes this one rather than
     * relying only on the back stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(
            Intent(this,
                DelegatesActivity::class.java)
        )
        finish()
    }

    fun addDelegate(path: String) {

        showProgressDialog(getString(R.string.please_wait))
        val image_path = File(path)
        val imageFileBody = RequestBody.create(MediaType.parse("*/*"), image_path)
        val image = MultipartBody.Part.createFormData("avatar", image_path.getName(), imageFileBody)
        val client = Client.getClient()
        client?.let {
            val service = client.create(Service::class.java)
            service?.let {
                val call = service.addDelegate(
                    mLanguagePrefManager?.getAppLanguage()!!,
                    mSharedPrefManager.userData.id!!,
                    name.text.toString(),
                    phone.text.toString(),
                    description.text.toString(),
                    description_en.text.toString(),
                    RequestBody.create(MediaType.parse("text/plain"), password.text.toString()),
                    image)
                // The request runs asynchronously, and this screen stays open with the dialog
                // showing until a callback arrives.
                call?.enqueue(object : Callback<AboutAppResponse>{
                    override fun onFailure(call: Call<AboutAppResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext,t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<AboutAppResponse>, response: Response<AboutAppResponse>) {
                        hideProgressDialog()
                        // Success needs both an HTTP success and a body value of "1", which shows
                        // data as a toast and navigates back. Any other value shows msg instead. A
                        // non-success HTTP status only hides the dialog.
                        if (response.isSuccessful){
                            if (response.body()?.value.equals("1")){
                                CommonUtil.makeToast(mContext,response.body()?.data!!)
                                startActivity(Intent(this@AddDelegateActivity,
                                    DelegatesActivity::class.java))
                                finish()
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
