/*
 * Lets the user supply photos of both sides of an identity card, by camera or from the gallery,
 * and uploads them. Each side is held as a local File plus a deleted flag. The click handler
 * records which side is being edited in identitySurface. The bottom dialog then opens the camera
 * or the picker, first asking for permission if needed. onActivityResult stores the resulting file
 * and redraws the images, delete buttons and submit button based on which files exist. When both
 * files exist, submit uploads the portrait side, then the emblem side, then sends the returned
 * URLs to the server in one call.
 */
package com.zenvora.qst.ui.activity

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.wildma.idcardcamera.camera.IDCardCamera
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.dialog.IdentityCardUploadDialog
import com.zenvora.qst.ui.dialog.UploadPictureTipsDialog
import com.zenvora.qst.util.FileUtils
import com.zenvora.qst.util.PictureUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.UriUtil
import com.zenvora.qst.util.parseJSONObject

import io.reactivex.rxkotlin.subscribeBy

import java.io.File

import kotlin.concurrent.thread

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Registered with ARouter under this path; callers may pass portraitUrl and emblemUrl string
 * extras so that earlier pictures are shown.
 */
@Route(path = "/mine/identity-card-upload")
class IdentityCardUploadActivity : BaseActivity(), android.view.View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Local image for the portrait side; submit and the redraw in onActivityResult both need it to
     * be non-null and to exist on disk.
     */
    private var filePortrait: File? = null
    private var fileEmblem: File? = null
    /**
     * Set once the user removes a side, so a background download in getPicture that finishes later
     * does not put the removed file back.
     */
    private var portraitDeleted = false
    private var emblemDeleted = false
    /**
     * Recreated on every submit; each holds one multipart form with a file part and a filename
     * part.
     */
    private var builderPortrait: MultipartBody.Builder? = null
    private var builderEmblem: MultipartBody.Builder? = null
    private var identityCardUploadDialog: IdentityCardUploadDialog? = null
    /**
     * URLs returned by the two uploads, portrait first, then emblem, sent together as the urls
     * entry.
     */
    private var urlList = ArrayList<String>()

    /**
     * Read from the intent in getPicture; the prefilled state is shown only when both are
     * non-empty.
     */
    private var portraitUrl: String? = null
    private var emblemUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_card_upload)
        initDialog()
        // initView must run before getPicture, because setOnClickListener makes a view clickable
        // again and would undo the isClickable = false that getPicture sets.
        initView()
        getPicture()
    }

    //获取图片
    private fun getPicture() {
        ARouter.getInstance().inject(this)
        portraitUrl = intent.getStringExtra("portraitUrl")
        emblemUrl = intent.getStringExtra("emblemUrl")
        if (portraitUrl != null && portraitUrl!!.isNotEmpty()
                && emblemUrl != null && emblemUrl!!.isNotEmpty()) {
            // Glide's submit().get() blocks until the file is ready, so both downloads run on a
            // plain background thread; if either throws, neither file is assigned and only the
            // stack trace is printed.
            thread {
                try {
                    val portrait = Glide.with(this@IdentityCardUploadActivity).asFile().load(portraitUrl).submit().get()
                    val emblem = Glide.with(this@IdentityCardUploadActivity).asFile().load(emblemUrl).submit().get()
                    // The writes are posted to the UI thread, where the delete handlers also run,
                    // and are skipped for any side that was already deleted.
                    runOnUiThread {
                        if (!portraitDeleted) filePortrait = portrait
                        if (!emblemDeleted) fileEmblem = emblem
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Glide.get(this@IdentityCardUploadActivity).clearMemory()
            findViewById<ImageView>(R.id.iv_identity_portrait).setImageUrl(portraitUrl)
            findViewById<ImageView>(R.id.iv_identity_emblem).setImageUrl(emblemUrl)
            // Prefilled images can't be replaced until their delete button is pressed; the submit
            // button starts gray and disabled, and only a delete or a new picture enables it
            // again.
            findViewById<ImageView>(R.id.iv_identity_portrait).isClickable = false
            findViewById<ImageView>(R.id.iv_identity_emblem).isClickable = false
            findViewById<ImageView>(R.id.iv_delete_portrait).show()
            findViewById<ImageView>(R.id.iv_delete_emblem).show()
            findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_gray)
            findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = false
        }
    }

    //初始化底部弹窗
    private fun initDialog() {
        identityCardUploadDialog = IdentityCardUploadDialog(this)
        // The dialog only reports the user's choice; the side it applies to comes from
        // identitySurface, set in onClick just before show().
        identityCardUploadDialog?.setOnclickListener(
                object : IdentityCardUploadDialog.OnclickListener {
                    override fun onclickTackAPhone() {
                        takePhone()
                    }

                    override fun openAlbum() {
                        choosePhone()
                    }

                })
    }

    //初始化view
    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_delete_portrait).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete_emblem).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_identity_portrait).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_identity_emblem).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit_identity_info).setOnClickListener(this)
    }

    /**
     * Which side the pending camera or gallery action is for: PORTRAIT, EMBLEM, or null before any
     * image view was tapped; takePhone and onActivityResult act only on the two named values.
     */
    private var identitySurface: String? = null

    //点击事件
    override fun onClick(p0: View?) {
        // A null view matches no branch, so nothing happens.
        when (p0?.id) {
            R.id.iv_identity_portrait -> {
                identitySurface = PORTRAIT
                identityCardUploadDialog?.show()
            }
            R.id.iv_identity_emblem -> {
                identitySurface = EMBLEM
                identityCardUploadDialog?.show()
            }
            R.id.iv_delete_portrait -> {
                // Clearing the field makes the later exists() checks fail. Submit is then blocked
                // and onActivityResult treats this side as empty.
                portraitDeleted = true
                filePortrait = null
                // After a delete, submit stays clickable with a pink background; the submit branch
                // below then decides whether to upload or show the tips dialog.
                findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = true
                findViewById<ImageView>(R.id.iv_identity_portrait).isClickable = true
                findViewById<ImageView>(R.id.iv_identity_portrait).setImageResource(R.drawable.ic_identity_portrait)
                findViewById<ImageView>(R.id.iv_delete_portrait).gone()
                findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
            }
            R.id.iv_delete_emblem -> {
                // Same steps as the portrait delete, applied to the emblem side.
                emblemDeleted = true
                fileEmblem = null
                findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = true
                findViewById<ImageView>(R.id.iv_identity_emblem).isClickable = true
                findViewById<ImageView>(R.id.iv_identity_emblem).setImageResource(R.drawable.ic_identity_emblem)
                findViewById<ImageView>(R.id.iv_delete_emblem).gone()
                findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
            }
            R.id.tv_submit_identity_info -> {
                // Both sides must point at existing files; a null or missing file on either side
                // shows the tips dialog instead of uploading.
                if (filePortrait?.exists() == true && fileEmblem?.exists() == true) {
                    submitIdentityInfo()
                } else {
                    UploadPictureTipsDialog(this).show()
                }
            }
        }
    }

    companion object {
        /**
         * TAKE_PHONE is used only as the camera permission request code, because the camera itself
         * is opened with request codes 1 and 2; CHOOSE_PHOTO is both the storage permission code
         * and the gallery request code.
         */
        const val TAKE_PHONE = 22
        const val CHOOSE_PHOTO = 23
        /**
         * The two values identitySurface can take.
         */
        const val PORTRAIT = "Portrait"
        const val EMBLEM = "Emblem"
    }

    //拍照
    private fun takePhone() {
        // Without the camera permission this only asks for it; onRequestPermissionsResult calls
        // takePhone again on grant, and that call then passes this check.
        if (ContextCompat.checkSelfPermission(this@IdentityCardUploadActivity,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@IdentityCardUploadActivity,
                    arrayOf(Manifest.permission.CAMERA), TAKE_PHONE)
        } else {
            if (identitySurface == PORTRAIT) {
                // Request code 1 is for the portrait side and 2 for the emblem side;
                // onActivityResult picks the preview view by these numbers.
                IDCardCamera.create(this).openCamera(1)//拍照
            } else if (identitySurface == EMBLEM) {
                IDCardCamera.create(this).openCamera(2)//拍照
            }
        }
    }

    //选择图片
    private fun choosePhone() {
        if (ContextCompat.checkSelfPermission(this@IdentityCardUploadActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@IdentityCardUploadActivity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), CHOOSE_PHOTO)
        } else {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.type = "image/*"
            startActivityForResult(intent, CHOOSE_PHOTO) // 打开相册
        }
    }

    /**
     * Each holds the url parsed from its own upload's response, or null when the response has
     * none.
     */
    private var urlPortrait: String? = null
    private var urlEmblem: String? = null

    /**
     * @Description: 上传身份证图片到服务器
     */
    private fun submitIdentityInfo() {
        val index: String?
        val indexEmblem: String?
        //头像面
        builderPortrait = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The name is kept if it already ends with .jpg, or if it is null (null != false is true);
        // otherwise .jpg is appended, so IMG_01.png becomes IMG_01.png.jpg while 1.jpg stays
        // 1.jpg.
        index = if (filePortrait?.name?.endsWith(".jpg") != false) {
            filePortrait?.name
        } else {
            filePortrait?.name + ".jpg"

        }
        //国徽面
        indexEmblem = if (fileEmblem?.name?.endsWith(".jpg") != false) {
            fileEmblem?.name
        } else {
            fileEmblem?.name + ".jpg"
        }
        // The uploaded name is the current user's token followed by that name, used for both the
        // file part and the separate filename field.
        builderPortrait?.addFormDataPart("file",
                User.currentUser?.token + index,
                RequestBody.create(MediaType.parse("image/png"), filePortrait))
        builderPortrait?.addFormDataPart("filename",
                User.currentUser?.token + index)

        //国徽面
        builderEmblem = MultipartBody.Builder().setType(MultipartBody.FORM)
        builderEmblem?.addFormDataPart("file",
                User.currentUser?.token + indexEmblem,
                RequestBody.create(MediaType.parse("image/png"), fileEmblem))
        builderEmblem?.addFormDataPart("filename",
                User.currentUser?.token + indexEmblem)
        showProgress()
        // The calls run in sequence: the emblem upload starts only after the portrait response
        // arrives, and urlToServer runs only after both; a failure at any step goes straight to
        // onError, which hides the progress shown above.
        RetrofitManager.model.upLoadFile(builderPortrait?.build() as RequestBody?)
                .flatMap {
                    // Cleared here so a retry after a failed submit does not carry URLs from the
                    // previous attempt.
                    urlList.clear()
                    // The info field is itself a JSON string that is parsed again to read url; if
                    // url is missing nothing is added, so urls may end up with fewer than two
                    // entries.
                    urlPortrait = it.optString("info").parseJSONObject()?.optString("url")
                    if (urlPortrait != null) {
                        urlList.add(urlPortrait!!)
                    }
                    RetrofitManager.model.upLoadFile(builderEmblem?.build() as RequestBody?)
                }.flatMap { info ->
                    urlEmblem = info.optString("info").parseJSONObject()?.optString("url")
                    if (urlEmblem != null) {
                        urlList.add(urlEmblem!!)
                    }
                    val resultInfo = HashMap<String, Any>()
                    resultInfo["urls"] = urlList
                    // Sends the map {urls: [portrait, emblem]} under the ID_CARD type;
                    // bindUntilEvent below disposes the chain at ON_DESTROY, so the callbacks stop
                    // once the activity is destroyed.
                    RetrofitManager.model.urlToServer("ID_CARD", resultInfo)
                }.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy(
                        onError = {
                            hideProgress()
                            showLongToast("上传失败，请重新上传")
                        },
                        onNext = {
                            hideProgress()
                            showLongToast("上传成功")
                            finish()
                        }
                )
    }


    //权限回调
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray) {
        // A grant calls the method that asked again, so the original action goes on; a denial or
        // an empty result does nothing, and unknown codes go to the superclass.
        when (requestCode) {
            TAKE_PHONE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhone()
            }
            CHOOSE_PHOTO -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhone()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    //拍照，选择照片结果回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a RESULT_OK gallery result and result code 17, whose path is read with
        // IDCardCamera.getImagePath, change a file; every other result, a cancel included, falls
        // through to the redraw below.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_PHOTO) {
                try {
                    val path: String
                    val uri = data?.data
                    if(uri != null){
                        // UriUtil returns a file path when it can; an empty path means the picture
                        // can only be reached through the content resolver.
                        path = UriUtil.getPath(uri,this)
                        // The bitmap is decoded from the URI in every case, both for the preview
                        // and for the empty-path copy.
                        val bm: Bitmap? = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                        if (identitySurface == PORTRAIT) {
                            findViewById<ImageView>(R.id.iv_identity_portrait).setImageBitmap(bm)//显示选择的图片
                            if(path.isEmpty()){
                                // With no usable path, the bitmap is written to a fixed cache file
                                // (1.jpg for the portrait, 2.jpg for the emblem), and any earlier
                                // copy is deleted first so the new picture replaces it.
                                filePortrait = File(FileUtils.getCacheDir(),"1.jpg")
                                if(filePortrait?.exists() == true) filePortrait?.delete()
                                filePortrait = PictureUtil.saveBitmapFile(bm,filePortrait?.absolutePath)
                            }else {
                                filePortrait = File(path)
                            }
                        } else if (identitySurface == EMBLEM) {
                            findViewById<ImageView>(R.id.iv_identity_emblem).setImageBitmap(bm)//显示选择的图片
                            if(path.isEmpty()){
                                fileEmblem = File(FileUtils.getCacheDir(),"2.jpg")
                                if (fileEmblem?.exists() == true) fileEmblem?.delete()
                                fileEmblem = PictureUtil.saveBitmapFile(bm,fileEmblem?.absolutePath)
                            }else {
                                fileEmblem = File(path)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while reading the URI or saving the copy shows a retry toast;
                    // fields set before the throw keep their new values.
                    showLongToast("获取照片失败，请重新选取")
                    e.printStackTrace()
                }
            }
        } else if (resultCode == 17) {
            //获取图片路径，显示图片
            val path: String? = IDCardCamera.getImagePath(data)
            // The file is chosen by identitySurface, but the preview below is chosen by the camera
            // request code, 1 or 2, that was passed to openCamera.
            if (identitySurface == PORTRAIT) {
                filePortrait = File(path)
            } else if (identitySurface == EMBLEM) {
                fileEmblem = File(path)
            }
            if (!TextUtils.isEmpty(path)) {
                when (requestCode) {
                    1 -> //身份证正面
                        findViewById<ImageView>(R.id.iv_identity_portrait).setImageBitmap(BitmapFactory.decodeFile(path))
                    2 -> //身份证反面
                        findViewById<ImageView>(R.id.iv_identity_emblem).setImageBitmap(BitmapFactory.decodeFile(path))
                    else -> {
                    }
                }
            }
        }
        // From here the screen is redrawn from the files alone: submit is always made clickable,
        // each side whose file exists is locked with its delete button shown, and the button is
        // red only when both files exist, pink otherwise.
        findViewById<TextView>(R.id.tv_submit_identity_info).isClickable = true
        if (filePortrait?.exists() == true && fileEmblem?.exists() == true) {
            findViewById<ImageView>(R.id.iv_identity_portrait).isClickable = false
            findViewById<ImageView>(R.id.iv_identity_emblem).isClickable = false
            findViewById<ImageView>(R.id.iv_delete_portrait).show()
            findViewById<ImageView>(R.id.iv_delete_emblem).show()
            findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_red)
        } else if (filePortrait?.exists() == true) {
            findViewById<ImageView>(R.id.iv_identity_portrait).isClickable = false
            findViewById<ImageView>(R.id.iv_delete_portrait).show()
            findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
        } else if (fileEmblem?.exists() == true) {
            findViewById<ImageView>(R.id.iv_identity_emblem).isClickable = false
            findViewById<ImageView>(R.id.iv_delete_emblem).show()
            findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
        } else {
            findViewById<TextView>(R.id.tv_submit_identity_info).setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
