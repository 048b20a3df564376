/*
 * Runs the sign-up screen for a delegate. It collects text fields and seven photos, checks them,
 * and sends them as one multipart sign-up request. initializeComponents binds the views and wires
 * the taps. Each image label starts the Pix picker with its own Options and request code, and
 * onActivityResult uses that code to store the chosen path in a matching ImageBasePath field and
 * to relabel the view. The register button checks the fields in a fixed order and then calls
 * register(), which reads all seven stored paths, builds the upload and enqueues it. On success it
 * opens the activation screen.
 */
package com.brareto.cleanappprovider.UI.Activities.Delegate

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Build
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.cleanappprovider.Base.Parent_Activity
import com.brareto.cleanappprovider.Client
import com.brareto.cleanappprovider.Models.UserResponse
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

/**
 * Uses these members from Parent_Activity: mContext, which the listeners and callbacks
 * force-unwrap with !!, the showProgressDialog and hideProgressDialog pair around the network
 * call, and mLanguagePrefManager, which supplies the language sent with the request.
 */
class RegisterActivity : Parent_Activity() {
    lateinit var phone: EditText
    lateinit var password: EditText
    lateinit var confirm_password: EditText
    lateinit var register: Button
    /**
     * Tap target that switches confirm_password between masked and visible text.
     */
    lateinit var view_confirm: ImageView
    /**
     * Tap target that switches password between masked and visible text.
     */
    lateinit var view: ImageView
    lateinit var name: EditText
    lateinit var another_phone: EditText
    lateinit var home_phone: EditText
    lateinit var home_address: EditText
    /**
     * An EditText, but the register check reads it with checkTextError, as it does the image
     * labels.
     */
    lateinit var model: EditText
    /**
     * Image label for the picker with request code 100. Its path goes into ImageBasePath and is
     * uploaded as personal_id.
     */
    lateinit var ID: TextView
    lateinit var profile: TextView
    lateinit var medical: TextView
    lateinit var bank_account: TextView
    lateinit var license: TextView
    lateinit var car_image: TextView
    /**
     * Each of the seven paths is written only in onActivityResult for one request code and read
     * only when register() is called. They stay null until the user picks that image.
     */
    private var ImageBasePath: String? = null
    private var ImageBasePath1: String? = null
    private var ImageBasePath2: String? = null
    private var ImageBasePath3: String? = null
    private var ImageBasePath4: String? = null
    private var ImageBasePath5: String? = null
    private var ImageBasePath6: String? = null
    lateinit var login: LinearLayout
    lateinit var form: TextView
    /**
     * Holds the list the picker returned for request code 100. It is also the list handed to
     * options as preselected URLs when the options are built.
     */
    internal var returnValue: ArrayList<String>? = ArrayList()
    /**
     * Picker settings for the ID label: request code 100, one image, back camera, high quality,
     * portrait, images under /pix/images. The request code is the only thing that lets
     * onActivityResult tell this pick apart from the other six.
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
     * Same settings with request code 200, tied to the profile label, ImageBasePath1 and the
     * avatar upload field.
     */
    internal var returnValue1: ArrayList<String>? = ArrayList()
    internal var options1 = Options.init()
            .setRequestCode(200)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue1)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
    /**
     * Request code 300, tied to the medical label, ImageBasePath2 and the checkup_medical field.
     */
    internal var returnValue2: ArrayList<String>? = ArrayList()
    internal var options2 = Options.init()
            .setRequestCode(300)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue2)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
    /**
     * Request code 400, tied to the bank_account label, ImageBasePath3 and the bank_account field.
     */
    internal var returnValue3: ArrayList<String>? = ArrayList()
    internal var options3 = Options.init()
            .setRequestCode(400)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue3)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
    /**
     * Request code 500, tied to the license label, ImageBasePath4 and the license_image field.
     */
    internal var returnValue4: ArrayList<String>? = ArrayList()
    internal var options4 = Options.init()
            .setRequestCode(500)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue4)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
    /**
     * Request code 600, tied to the form label, ImageBasePath5 and the image_form field.
     */
    internal var returnValue5: ArrayList<String>? = ArrayList()
    internal var options5 = Options.init()
            .setRequestCode(600)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue5)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
    /**
     * Request code 700, tied to the car_image label, ImageBasePath6 and the car_image field.
     */
    internal var returnValue6: ArrayList<String>? = ArrayList()
    internal var options6 = Options.init()
            .setRequestCode(700)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue6)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")

    /**
     * Every id looked up in initializeComponents must exist in this layout.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_delegate_register
    }

    /**
     * Binds every view before any listener is set, because the listeners read the lateinit fields
     * when they are tapped.
     */
    override fun initializeComponents() {
        phone = findViewById(R.id.phone)
        name = findViewById(R.id.name)
        another_phone = findViewById(R.id.another_phone)
        home_phone = findViewById(R.id.home_phone)
        ID = findViewById(R.id.ID)
        profile = findViewById(R.id.profile)
        medical = findViewById(R.id.medical)
        home_address = findViewById(R.id.home_address)
        bank_account = findViewById(R.id.bank_account)
        license = findViewById(R.id.license)
        car_image = findViewById(R.id.car_image)
        model = findViewById(R.id.model)
        password = findViewById(R.id.password)
        confirm_password = findViewById(R.id.confirm_password)
        view = findViewById(R.id.view)
        view_confirm = findViewById(R.id.view_confirm)
        register = findViewById(R.id.register)
        login = findViewById(R.id.login)
        form = findViewById(R.id.form)

        // Opens the picker only when the camera and both storage permissions are held. Otherwise
        // it asks for PermissionUtils.IMAGE_PERMISSIONS and does not start the picker on that tap.
        ID.setOnClickListener {
            // When canMakeSmores reports false for LOLLIPOP_MR1, the else branch opens the picker
            // at once without checking any permission.
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The runtime request exists only from Android M up, hence the SDK
                            // check. Its result goes to the permission callback, not to
                            // onActivityResult, so code 400 here is not confused with the picker's
                            // code 400.
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }
        // Same permission flow as the ID label, but it opens options1, so the result fills
        // ImageBasePath1.
        profile.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options1)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)

                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options1)
            }
        }
        // Same permission flow, opening options2, which fills ImageBasePath2.
        medical.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options2)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options2)
            }
        }
        // Same permission flow, opening options3 (picker code 400), which fills ImageBasePath3.
        bank_account.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options3)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options3)
            }
        }
        // Same permission flow, opening options4, which fills ImageBasePath4.
        license.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options4)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options4)
            }
        }
        // Same permission flow, opening options5, which fills ImageBasePath5.
        form.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options5)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options5)
            }
        }
        // Same permission flow, opening options6, which fills ImageBasePath6.
        car_image.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext!!, CAMERA)) {
                    if (PermissionUtils.hasPermissions(mContext!!, READ_EXTERNAL_STORAGE) &&
                            PermissionUtils.hasPermissions(mContext!!, WRITE_EXTERNAL_STORAGE)) {
                        Pix.start(this, options6)
                        CommonUtil.PrintLogE("Permission is granted before")
                    } else {
                        CommonUtil.PrintLogE("Permission not granted")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                        }

                    }
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }

                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options6)
            }
        }
        // Only the first failing check acts on each tap, so the order of the branches below is the
        // order in which the user is told about problems.
        register.setOnClickListener {

            when {
                // A true result from a check helper ends the tap. register() is reached only when
                // every check returns false and the passwords match.
                CommonUtil.checkEditError(phone, getString(R.string.enter_phone)) -> return@setOnClickListener

                // The same helper and the bound 9 are applied to all three phone fields. The
                // password uses 6 further down.
                CommonUtil.checkLength(phone, getString(R.string.phone_length), 9) -> return@setOnClickListener

                CommonUtil.checkEditError(name, getString(R.string.enter_name)) -> return@setOnClickListener

                CommonUtil.checkEditError(another_phone, getString(R.string.enter_phone)) -> return@setOnClickListener

                CommonUtil.checkLength(another_phone, getString(R.string.phone_length), 9) -> return@setOnClickListener

                CommonUtil.checkEditError(home_phone, getString(R.string.enter_phone)) -> return@setOnClickListener

                CommonUtil.checkLength(home_phone, getString(R.string.phone_length), 9) -> return@setOnClickListener

                // The image labels are checked through their text, because picking an image
                // replaces that text in onActivityResult.
                CommonUtil.checkTextError(ID, getString(R.string.enter_image)) -> return@setOnClickListener

                CommonUtil.checkTextError(profile, getString(R.string.enter_image)) -> return@setOnClickListener

                CommonUtil.checkTextError(medical, getString(R.string.enter_image)) -> return@setOnClickListener

                CommonUtil.checkEditError(home_address, getString(R.string.Please_specify_the_housing_address_in_detail)) -> return@setOnClickListener

                CommonUtil.checkTextError(bank_account, getString(R.string.Please_enter_the_account_picture)) -> return@setOnClickListener

                CommonUtil.checkTextError(license, getString(R.string.Please_enter_the_license_image)) -> return@setOnClickListener

                CommonUtil.checkTextError(form, getString(R.string.Please_enter_the_form_image)) -> return@setOnClickListener

                CommonUtil.checkTextError(car_image, getString(R.string.Please_enter_the_car_image)) -> return@setOnClickListener

                CommonUtil.checkTextError(model, getString(R.string.Please_select_the_vehicle_type)) -> return@setOnClickListener

                CommonUtil.checkEditError(password, getString(R.string.enter_password)) -> return@setOnClickListener

                CommonUtil.checkLength(password, getString(R.string.password_length), 6) -> return@setOnClickListener

                CommonUtil.checkEditError(confirm_password, getString(R.string.enter_password)) -> return@setOnClickListener

                // A mismatch only shows a toast. The fields keep their contents so the user can
                // correct them.
                password.text.toString() != confirm_password.text.toString() -> {
                    CommonUtil.makeToast(mContext!!, getString(R.string.password_not_match))
                }
                else -> {
                    // The !! on each path throws if that image was never picked, so all seven
                    // picks must have gone through onActivityResult before this point.
                    register(ImageBasePath!!, ImageBasePath1!!, ImageBasePath2!!, ImageBasePath3!!, ImageBasePath4!!, ImageBasePath5!!,
                            ImageBasePath6!!)
                }

            }


        }
        // The login screen is started without finishing this one, so Back returns to the partly
        // filled form.
        login.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        view_confirm.setOnClickListener {
            // This tests whether the last tap switched the field to the visible-password type.
            // Each tap flips between visible and masked text password types. The first
            // state comes from the layout.
            if (confirm_password.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                confirm_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                confirm_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }

        }
        // Same toggle for the main password field. The check is exact equality of the combined
        // int: TYPE_CLASS_TEXT (1) or VISIBLE_PASSWORD (144) gives 145, and masking sets 1 or
        // PASSWORD (128), which gives 129.
        view.setOnClickListener {
            if (password.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }
    }

    /**
     * Maps the picker's request code back to the matching path field and label. Codes outside 100
     * to 700 fall through every branch and change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker delivers no data when it is closed without a selection
        if (data == null) {
            return
        }

        if (requestCode == 100) {
            // Replacing the field cannot change the list object the options received when they
            // were built. A later pick reads its own fresh result.
            returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // Each Options asks for one image, so the single path is at index 0. Picking again for
            // the same label replaces the earlier path.
            ImageBasePath = returnValue!![0]
            if (ImageBasePath != null) {
                // The label text changes only after a path is stored, which is what the
                // checkTextError step in the register listener then sees.
                ID.text = getString(R.string.Image_attached)

            }
        } else if (requestCode == 200) {
            returnValue1 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath1 = returnValue1!![0]
            if (ImageBasePath1 != null) {
                profile.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 300) {
            returnValue2 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath2 = returnValue2!![0]
            if (ImageBasePath2 != null) {
                medical.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 400) {
            returnValue3 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath3 = returnValue3!![0]
            if (ImageBasePath3 != null) {
                bank_account.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 500) {
            returnValue4 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath4 = returnValue4!![0]
            if (ImageBasePath4 != null) {
                license.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 600) {
            returnValue5 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath5 = returnValue5!![0]
            if (ImageBasePath5 != null) {
                form.text = getString(R.string.Image_attached)
            }
        } else if (requestCode == 700) {
            returnValue6 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath6 = returnValue6!![0]
            if (ImageBasePath6 != null) {
                car_image.text = getString(R.string.Image_attached)
            }
        }
    }

    /**
     * Called only from the register listener after validation. It shows the progress dialog,
     * builds one form part per image, and sends everything with the text fields through
     * Service.singUpDelegate. Each callback path hides the dialog again.
     */
    fun register(path: String, path1: String, path2: String, path3: String, path4: String, path5: String, path6: String) {
        showProgressDialog(getString(R.string.please_wait))

        // The path from the picker becomes a File streamed as the request body. The file's own
        // name is sent as the part's filename.
        val file = File(path)

        val reqFile = RequestBody.create(MediaType.parse("*/*"), file)
        // Despite its variable name, this part carries the ID image (path) under the server field
        // personal_id.
        val imageProfile = MultipartBody.Part.createFormData("personal_id", file.name, reqFile)

        val file1 = File(path1)

        val reqFile1 = RequestBody.create(MediaType.parse("*/*"), file1)
        // imageLogo carries the profile picture (path1) as avatar.
        val imageLogo = MultipartBody.Part.createFormData("avatar", file1.name, reqFile1)

        val file2 = File(path2)

        val reqFile2 = RequestBody.create(MediaType.parse("*/*"), file2)
        // imageid carries the medical image (path2) as checkup_medical.
        val imageid = MultipartBody.Part.createFormData("checkup_medical", file2.name, reqFile2)


        val file3 = File(path3)

        val reqFile3 = RequestBody.create(MediaType.parse("*/*"), file3)
        // imageNat carries the bank account image (path3) as bank_account.
        val imageNat = MultipartBody.Part.createFormData("bank_account", file3.name, reqFile3)

        val file4 = File(path4)

        val reqFile4 = RequestBody.create(MediaType.parse("*/*"), file4)
        // img carries the license image (path4) as license_image.
        val img = MultipartBody.Part.createFormData("license_image", file4.name, reqFile4)

        val file5 = File(path5)

        val reqFile5 = RequestBody.create(MediaType.parse("*/*"), file5)
        // img1 carries the form image (path5) as image_form.
        val img1 = MultipartBody.Part.createFormData("image_form", file5.name, reqFile5)

        val file6 = File(path6)

        val reqFile6 = RequestBody.create(MediaType.parse("*/*"), file6)
        // img2 carries the car image (path6) as car_image.
        val img2 = MultipartBody.Part.createFormData("car_image", file6.name, reqFile6)


        // If getClient returns null, the ?. chain gives a null Call and nothing is enqueued.
        val mStoreService = Client.getClient()?.create(Service::class.java)
        // Arguments are positional and must keep the order of the Service method's parameters. The
        // password alone is wrapped as a text/plain RequestBody. The other text fields go in as
        // Strings, followed by the seven parts, the vehicle model and the current app language.
        val Call = mStoreService?.singUpDelegate(
                phone.text.toString(),
                name.text.toString(),
                RequestBody.create(MediaType.parse("text/plain"), password.text.toString()), "dfghjkl./,mnbv", "android",
                another_phone.text.toString(),
                home_phone.text.toString(),
                home_address.text.toString(), imageProfile,
                imageLogo, imageid,
                imageNat, img, img1, img2,
                model.text.toString(), mLanguagePrefManager.appLanguage
        )
        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread,
        // which is why they can touch views and start activities.
        Call?.enqueue(object : Callback<UserResponse> {
            // A network or conversion failure is reported through CommonUtil.handleException, and
            // the dialog is then closed so the form can be used again.
            override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                CommonUtil.handleException(mContext!!, t)
                t!!.printStackTrace()

                hideProgressDialog()

            }

            // The dialog is hidden first, so it closes for every HTTP outcome, including
            // non-success codes, which show nothing else.
            override fun onResponse(call: Call<UserResponse>?, response: Response<UserResponse>?) {
                hideProgressDialog()

                if (response!!.isSuccessful) {
                    // The nullable equals gives false when the body or its value is null, so only
                    // a value of exactly "1" counts as a successful sign-up.
                    if (response.body()?.value.equals("1")) {
                        val intent = Intent(this@RegisterActivity, AcivateActivity::class.java)
                        // The returned user data is passed on under the key "user".
                        intent.putExtra("user", response.body()?.data)
                        startActivity(intent)
                        // Finishing removes the form from the back stack, so Back from the
                        // activation screen does not return to a submitted registration.
                        finish()
                    } else
                        CommonUtil.makeToast(mContext!!, response.body()?.msg!!)
                }

            }

        })
    }

}
