/*
 * Collects a feedback form (request type, message, contact email and an optional photo) and
 * submits it together with a zipped copy of a local files directory. onCreate restores a JSON
 * draft kept in FeedbackConfig, then reschedules saveDraft every five seconds on a main-thread
 * Handler until submit or onDestroy removes the callbacks. Picking an image goes through
 * onActivityResult, which downsamples, recompresses and EXIF-rotates the picture, shows it, and
 * writes it into StorageConfig.filesDirPath as photoFile. Submit validates the fields, writes
 * content.json next to that photo, and zips the directory. It then starts an HTTP request off the
 * main thread and a LogZipper coroutine, each given a handler object bound to this activity.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import app.util.FileUtils

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import app.account.ui.MainConfig
import app.backend.LogZipper
import app.backend.StorageConfig
import app.support.device.AppUtils
import app.support.device.SupportHelper
import app.account.tasks.HttpRequestLambda
import app.account.tasks.UserAccount
import app.config2.ProfileConfig
import app.ads.prefs.FeedbackConfig
import app.slide.callbacks.RequestItemClickListener
import app.slide.callbacks.FeedbackResultHandler
import app.slide.callbacks.PhotoLoadTask
import app.slide.callbacks.RatingPromptHandler
import app.slide.callbacks.FeedbackEventHandler

import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.base.view.RtlEditView
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView

import wifisecurity.ufovpn.android.R

class FeedbackActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate and shown on submit; must not be touched before onCreate runs.
     */
    lateinit var loadingLayout: RelativeLayout
    lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var adapter: RequestTypeAdapter
    /**
     * Looked up lazily by the first showTip call, which also wires its dismiss button to onClick.
     */
    private var errorTipView: View? = null
    /**
     * Hidden by the tv_ok and tv_feedback clicks when set; nothing in this class assigns it.
     */
    var hintView: View? = null
    /**
     * The compressed PNG copy of the picked photo inside filesDirPath, or null when no photo is
     * attached. Read by saveDraft and by ErrorLinkSpan.
     */
    private var photoFile: File? = null

    /**
     * Set to true when a submit starts, so later taps on submit return early.
     */
    @JvmField var submitting = false
    /**
     * Set by the no-network tip, so that dismissing that tip keeps the activity open rather than
     * finishing it.
     */
    private var networkErrorShown = false
    /**
     * Error text sent as extra_info. It comes from the intent, then from the draft, and otherwise
     * from device info built at submit time.
     */
    @JvmField var errorInfo: String? = null

    /**
     * Bound to the main looper, so the draft timer runs on the UI thread and may read views
     * directly.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Reset to false just before the upload work is started.
     */
    @Volatile
    @JvmField var uploading = AtomicBoolean(false)

    /**
     * Request code that ties the gallery pick in onClick to onActivityResult.
     */
    private val REQUEST_PICK = 100

    /**
     * Tip kinds understood by showTip; any other value only makes the tip visible without changing
     * its texts.
     */
    private val TYPE_SUCCESS = 1
    private val TYPE_NO_NETWORK = 2
    @JvmField val TYPE_FAILED = 3

    companion object {
        const val INITIAL_STATE = 0

        // Shows the success tip, clears the saved draft and removes the uploaded files
        @JvmStatic
        fun onUploadSuccess(activity: FeedbackActivity) {
            activity.showTip(activity.TYPE_SUCCESS, null, null)
            activity.saveDraft(true)
            val dirs = arrayOf(StorageConfig.filesDirPath, StorageConfig.affixDirPath)
            // Both filesDirPath (photo and content.json) and affixDirPath (z.zip) are passed.
            StorageConfig.INSTANCE.ensureDirectories(true, dirs)
        }
    }

    /**
     * Clickable part of the connection-failure text. showTip fills in the error code and detail
     * before attaching it. A click opens a feedback email with those values and the current photo
     * path.
     */
    inner class ErrorLinkSpan : ClickableSpan() {
        var errorCode: String? = null
        var errorDetail: String? = null

        override fun onClick(widget: View) {
            SupportHelper.sendFeedbackEmail(
                this@FeedbackActivity,
                errorCode,
                photoFile?.absolutePath,
                errorDetail
            )
        }

        /**
         * Draws the link in the app's blue with no underline, instead of the default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(this@FeedbackActivity, R.color.home_blue_text)
            ds.isUnderlineText = false
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Animates from fixed start values (0 to 90 when opening, 90 to 0 when closing) over 200 ms,
     * so the arrow snaps to the start angle even if an earlier animation is still running.
     */
    fun rotateArrow(rotateDown: Boolean) {
        val objectAnimator = if (rotateDown) {
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_arrow), "rotation", 0f, 90f)
        } else {
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_arrow), "rotation", 90f, 0f)
        }
        objectAnimator.duration = 200
        objectAnimator.start()
    }

    /**
     * Wires the click targets and the request-type list, applies the intent extras, restores any
     * draft over the defaults, and starts the autosave loop.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.layout_back).setOnClickListener(this)
        (findViewById<View>(R.id.tv_title) as TextView).text =
            getString(R.string.feedback_title)
        findViewById<View>(R.id.img_photo).setOnClickListener(this)
        findViewById<View>(R.id.img_delete).setOnClickListener(this)
        findViewById<View>(R.id.img_delete).visibility = View.INVISIBLE
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        findViewById<View>(R.id.layout_request).setOnClickListener(this)
        loadingLayout = findViewById(R.id.layout_loading)
        progressBar = findViewById(R.id.progress_bar)
        findViewById<RecyclerView>(R.id.recyclerview_type).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerview_type).layoutManager =
            LinearLayoutManager(this)
        adapter = RequestTypeAdapter(this)
        // The RatingPromptHandler receives this activity and becomes the adapter's listener for
        // item picks.
        adapter.listener = RatingPromptHandler(this)
        findViewById<RecyclerView>(R.id.recyclerview_type).adapter = adapter
        // When opened with key_from_result, the listener is sent a negative result for the ninth
        // request type (index 8). This requires the string array to hold at least nine entries.
        if (intent.getBooleanExtra("key_from_result", false)) {
            val listener = adapter.listener
            if (listener != null) {
                val body = adapter.requestTypes[8]
                (listener as RatingPromptHandler).onResult(false, body)
            }
        }
        // The account email is only a default; a non-empty email from the draft below overwrites
        // it.
        val email = MainConfig.getInstance().userEmail
        if (!TextUtils.isEmpty(email)) {
            findViewById<EditText>(R.id.edit_email).setText(email)
        }
        errorInfo = intent.getStringExtra("errorInfo")
        // Despite its key name, this preference holds the whole draft JSON written by saveDraft,
        // not only the image path.
        val imgPath =
            FeedbackConfig.getInstance().prefs.getString("feedback_img_path", "")
        if (!TextUtils.isEmpty(imgPath)) {
            var js: JSONObject? = null
            // A malformed draft is treated as no draft at all.
            js = try {
                JSONObject(imgPath)
            } catch (e: Exception) {
                null
            }
            if (js != null) {
                val type = js.optString("type")
                val content = js.optString("content")
                val dir = js.optString("dir")
                // The draft's error text is taken only when the intent brought none.
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo = js.optString("error", null)
                }
                val email2 = js.optString("email")
                if (!TextUtils.isEmpty(email2)) {
                    findViewById<EditText>(R.id.edit_email).setText(email2)
                }
                if (!TextUtils.isEmpty(dir)) {
                    // The photo is restored only if the saved file still exists. PhotoLoadTask
                    // runs 50 ms later on this thread's looper, after the layout is set up.
                    if (File(dir).exists()) {
                        Handler().postDelayed(PhotoLoadTask(this, dir), 50)
                    }
                }
                if (!TextUtils.isEmpty(type)) {
                    findViewById<RtlTextView>(R.id.tv_request_type).text = type
                }
                if (!TextUtils.isEmpty(content)) {
                    findViewById<RtlEditView>(R.id.edit_content).setText(content)
                }
            }
        }
        // Save the form as a draft every five seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                saveDraft(false)
                // Reposting from inside run keeps the five-second cycle going. Only
                // removeCallbacksAndMessages on submit or destroy ends it.
                handler.postDelayed(this, 5000)
            }
        }, 5000)
    }

    fun saveDraft(clear: Boolean) {
        var dir: String? = ""
        if (clear) {
            FeedbackConfig.getInstance().putString2("feedback_img_path", "")
            return
        }
        val json = JSONObject()
        json.put("type", findViewById<RtlTextView>(R.id.tv_request_type).text)
        json.put("content", findViewById<RtlEditView>(R.id.edit_content).text.toString())
        if (photoFile != null) {
            dir = photoFile!!.absolutePath
        }
        json.put("dir", dir)
        // org.json removes a key when it is put with a null value, so a null errorInfo leaves no
        // error key in the draft.
        json.put("error", errorInfo)
        json.put("email", findViewById<EditText>(R.id.edit_email).text.toString())
        FeedbackConfig.getInstance().putString2("feedback_img_path", json.toString())
    }

    /**
     * Handles only the gallery pick, with any result code as long as data is present. The stream
     * is opened twice: once to read the bounds and once to decode the sampled bitmap.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && data != null) {
            val uri = data.data
            val inputStream = contentResolver.openInputStream(uri!!)
            val bounds = BitmapFactory.Options()
            // The first pass reads only the width and height, without allocating pixels.
            bounds.inJustDecodeBounds = true
            bounds.inDither = true
            bounds.inPreferredConfig = Bitmap.Config.ARGB_8888
            if (inputStream != null) {
                BitmapFactory.decodeStream(inputStream, null, bounds)
                inputStream.close()
            }
            val imageW = bounds.outWidth
            val imageH = bounds.outHeight
            // The decoder reports -1 sizes when the stream could not be read as an image; in that
            // case nothing is shown or saved.
            if (imageW != -1 && imageH != -1) {
                var ratio = 1
                // Only the longer side above 500 sets the sample size, e.g. 2000x1500 gives 4 and
                // decodes to about 500x375. Square images are sampled by their width.
                ratio = if (imageW >= imageH && imageW > 500) {
                    (imageW / 500f).toInt()
                } else if (imageW < imageH && imageH > 500) {
                    (imageH / 500f).toInt()
                } else {
                    1
                }
                if (ratio <= 0) {
                    ratio = 1
                }
                val opt = BitmapFactory.Options()
                // The decoder uses a power of two at or below inSampleSize, so a ratio of 3 (a
                // 1600-pixel side) samples by 2 and gives 800 pixels.
                opt.inSampleSize = ratio
                opt.inDither = true
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888
                val inputStream2 = contentResolver.openInputStream(uri)
                var bitmap: Bitmap? =
                    BitmapFactory.decodeStream(inputStream2, null, opt)
                if (inputStream2 != null) {
                    inputStream2.close()
                }
                val baos = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                var options = 100
                // Lowers JPEG quality in steps of 10 until the output is at most 100 KB or quality
                // 0 has been tried. The qualities tried are 100, then 100 again, 90, 80 and so on
                // down to 0.
                while (baos.toByteArray().size / 1024 > 100 && options >= 0) {
                    baos.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                    options -= 10
                }
                // Decoding the JPEG bytes again means the shown and saved bitmap carries the
                // compression loss.
                bitmap =
                    BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
                if (bitmap != null) {
                    var path: String? = null
                    val scheme = uri.scheme
                    // Finds a file path for the EXIF read. A missing or file scheme uses the URI
                    // path, a content scheme queries the DATA column, and any other scheme leaves
                    // path null.
                    if (scheme == null) path =
                        uri.path else if (ContentResolver.SCHEME_FILE == scheme) path =
                        uri.path else if (ContentResolver.SCHEME_CONTENT == scheme) {
                        val cursor = contentResolver.query(
                            uri,
                            arrayOf(MediaStore.Video.Media.DATA),
                            null,
                            null,
                            null
                        )
                        if (null != cursor) {
                            if (cursor.moveToFirst()) {
                                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                                if (index > -1) {
                                    path = cursor.getString(index)
                                }
                            }
                            cursor.close()
                        }
                    }
                    // The rotation stays 0 when there is no path or the EXIF data cannot be read,
                    // so the image is used as decoded.
                    var degree = 0
                    try {
                        if (path != null) {
                            val exifInterface = ExifInterface(path)
                            val orientation =
                                exifInterface.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )
                            degree = when (orientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                                else -> 0
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (degree != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(degree.toFloat())
                        var newBitmap: Bitmap? = null
                        // If rotating runs out of memory, newBitmap stays null and the unrotated
                        // bitmap is kept.
                        try {
                            newBitmap = Bitmap.createBitmap(
                                bitmap, 0, 0,
                                bitmap.width, bitmap.height,
                                matrix, true
                            )
                        } catch (error: OutOfMemoryError) {
                        }
                        val temp: Bitmap = newBitmap ?: bitmap
                        // The old bitmap is recycled only when a rotated copy replaced it, never
                        // the one still in use.
                        if (bitmap !== temp) {
                            bitmap.recycle()
                        }
                        bitmap = temp
                    }
                    val photoView =
                        findViewById<ImageView>(R.id.img_photo)
                    photoView.setImageBitmap(bitmap)
                    findViewById<View>((R.id.img_delete)).visibility = View.VISIBLE
                    val parent =
                        File(StorageConfig.filesDirPath)
                    var imageFile: File? = null
                    try {
                        // A fixed file name means each new pick overwrites the previous photo.
                        // Android's PNG encoder ignores the quality value of 30.
                        imageFile = File(parent, "feedback.png")
                        if (imageFile.exists()) {
                            imageFile.delete()
                        }
                        imageFile.createNewFile()
                        val out = BufferedOutputStream(FileOutputStream(imageFile))
                        bitmap.compress(Bitmap.CompressFormat.PNG, 30, out)
                        out.flush()
                        out.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    photoFile = imageFile
                }
            }
        }
    }

    /**
     * Uses the application context so the toast does not depend on this activity. A null tip shows
     * an empty toast.
     */
    fun showToast(tip: String?) {
        Toast.makeText(CalbeVex.getAppContext(), tip ?: "", Toast.LENGTH_LONG).show()
    }

    /**
     * The tip view is reused between calls, so the limit line's visibility and the title colour
     * are reset first. For TYPE_FAILED, the first case-sensitive occurrence of the home_email
     * string inside the failure text becomes an ErrorLinkSpan. The whole text stays plain if that
     * email is absent. TYPE_NO_NETWORK also sets networkErrorShown.
     */
    fun showTip(type: Int, errorCode: String?, errorInfo: String?) {
        if (errorTipView == null) {
            errorTipView = findViewById(R.id.layout_error_tip)
            errorTipView?.findViewById<TextView>(R.id.btn_i_know)?.setOnClickListener(this)
        }
        val tvFailed =
            errorTipView!!.findViewById<TextView>(R.id.tv_failed)
        val tvLimit =
            errorTipView!!.findViewById<TextView>(R.id.tv_limit)
        tvLimit.visibility = View.VISIBLE
        tvFailed.setTextColor(ContextCompat.getColor(this, R.color.error_tip_title))
        if (type == TYPE_SUCCESS) {
            tvFailed.text = getString(R.string.send_success)
            tvFailed.setTextColor(ContextCompat.getColor(this, R.color.account_text))
            tvLimit.visibility = View.GONE
        } else if (type == TYPE_FAILED) {
            tvFailed.text = getString(R.string.connection_failed)
            val connFailTip =
                getString(R.string.ufo_server_fail)
            val email = getString(R.string.home_email)
            if (!TextUtils.isEmpty(connFailTip) && connFailTip.contains(email)) {
                val span = SpannableString(connFailTip)
                val index = connFailTip.indexOf(email, 0, false)
                val errorLinkSpan = ErrorLinkSpan()
                errorLinkSpan.errorCode = errorCode
                errorLinkSpan.errorDetail = errorInfo
                span.setSpan(
                    errorLinkSpan,
                    index,
                    index + email.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                tvLimit.movementMethod = LinkMovementMethod.getInstance()
                tvLimit.text = span
            } else {
                tvLimit.text = connFailTip
            }
        } else if (type == TYPE_NO_NETWORK) {
            networkErrorShown = true
            tvFailed.text = getString(R.string.connection_failed)
            tvLimit.text = getString(R.string.no_network)
        }
        errorTipView!!.visibility = View.VISIBLE
    }

    /**
     * Dispatches every click target wired in onCreate and showTip. A null view maps to -1 and
     * falls into the empty branch.
     */
    override fun onClick(v: View?) {
        val helper = SupportHelper
        when ((v?.id ?: -1)) {
            R.id.layout_back -> finish()
            R.id.img_photo -> {
                // Set before handing off to the external picker activity.
                CalbeVex.skipStartCheck = true
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_PICK)
            }
            R.id.layout_request -> {
                // Rebinds the list before showing or hiding it, then toggles layout_rv and turns
                // the arrow to match.
                var recyclerView = findViewById<RecyclerView>(R.id.recyclerview_type)
                if (recyclerView.adapter != null) {
                    recyclerView.adapter!!.notifyDataSetChanged()
                }
                val layout = findViewById<RelativeLayout>(R.id.layout_rv)
                if (layout.visibility == View.VISIBLE) {
                    findViewById<View>((R.id.layout_rv)).visibility = View.GONE
                    rotateArrow(false)
                } else {
                    findViewById<View>((R.id.layout_rv)).visibility = View.VISIBLE
                    rotateArrow(true)
                }
            }
            R.id.tv_ok -> {
                if (hintView != null) hintView!!.visibility = View.GONE
                helper.openInStore(packageName)
            }
            R.id.tv_feedback -> if (hintView != null) hintView!!.visibility = View.GONE
            // Checks run in this order: network, request type, content length, email. The first
            // failure shows a message and returns before anything is written or sent.
            R.id.tv_submit -> {
                val utils = FileUtils.instance
                val connManager = DarkmagicApplication.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val active = connManager!!.activeNetworkInfo
                if (active == null || !active.isConnectedOrConnecting) {
                    showTip(TYPE_NO_NETWORK, null, null)
                    return
                }
                val typeName = findViewById<RtlTextView>(R.id.tv_request_type).text
                // While the label still shows the placeholder string, no request type has been
                // chosen.
                if (typeName == getString(R.string.feedback_request_type)) {
                    showToast(getString(R.string.feedback_tip_request))
                    return
                }
                val content = findViewById<RtlEditView>(R.id.edit_content).text.toString()
                // Content must be 2 to 1000 characters inclusive.
                if (content.length < 2) {
                    showToast(getString(R.string.feedback_tip_length2))
                    return
                } else if (content.length > 1000) {
                    showToast(getString(R.string.feedback_tip_length1000))
                    return
                }
                val email = findViewById<EditText>(R.id.edit_email).text.toString()
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.feedback_tip_email))
                    return
                } else if (!(email.contains("@") && email.length >= 6)) {
                    showToast(getString(R.string.feedback_tip_email_error))
                    return
                }
                // Addresses with this fixed domain suffix are refused.
                if (email.endsWith("@company.example")) {
                    showToast(getString(R.string.feedback_tip_email_invalid))
                    return
                }
                if (submitting) {
                    return
                }
                submitting = true
                progressBar.show()
                loadingLayout.visibility = View.VISIBLE

                // Stopping the autosave timer here keeps the draft from being rewritten while and
                // after the form is sent.
                handler.removeCallbacksAndMessages(null)
                val fileMap: HashMap<String, File> =
                    HashMap<String, File>()

                if (errorInfo == null) {
                    errorInfo = helper.buildDeviceInfo(this, null)
                }
                val txid = UUID.randomUUID().toString()
                // Local copy of the field, never null, used for both the JSON file and the request
                // fields.
                val errorInfo = this.errorInfo ?: ""
                val localTime = System.currentTimeMillis().toString()
                val userType = MainConfig.getInstance().userType

                // Converts the shown type name to the server code; see getTypeIndex for worked
                // values.
                val typeIndex: String =
                    adapter.getTypeIndex(findViewById<RtlTextView>(R.id.tv_request_type).text.toString())
                    val jobj = JSONObject()
                    jobj.put ("email",email)
                    jobj.put ("type",typeIndex)
                    jobj.put ("content",content)
                    jobj.put ("os","android")
                    jobj.put ("client_ip", ProfileConfig.getInstance().adminQueryIp)

                    jobj.put ("ip_country", UserAccount.ipCountryCode)
                    jobj.put ("txid",txid)
                    jobj.put ("localtime",localTime)
                    jobj.put ("app_product","Pro")
                    jobj.put ("user_type",userType)
                    jobj.put ("extra_info",errorInfo)

                // Written into filesDirPath, the same folder as feedback.png, so it is zipped and
                // added to fileMap below.
                val contentFile =
                    File(StorageConfig.filesDirPath, "content.json")


                val keyStore = jobj.toString()
                if (keyStore.isNotEmpty()) {
                    var fos: FileOutputStream? = null
                    try {
                        if (contentFile.exists()) {
                            utils.deleteRecursively(contentFile)
                        }
                        if (!contentFile.exists()) {
                            contentFile.createNewFile()
                        }
                        fos = FileOutputStream(contentFile)
                        fos.write(keyStore.toByteArray())
                        fos.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            fos?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The archive lives in affixDirPath, outside the folder being zipped, so it is not
                // packed into itself. An existing z.zip is deleted first.
                var zipFile: File? = null
                val filesDirPath = StorageConfig.affixDirPath
                val zipName = "z.zip"
                if (!TextUtils.isEmpty(filesDirPath) && !TextUtils.isEmpty(zipName)) {
                    zipFile = File(filesDirPath, zipName)
                    if (zipFile.exists()) {
                        utils.deleteRecursively(zipFile)
                    } else {
                        try {
                            zipFile.createNewFile()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }


                val srcFilePath = StorageConfig.filesDirPath
                try {
                    val dstFilePath = zipFile!!.absolutePath
                    AppUtils.zipDirectory(srcFilePath, dstFilePath)
                    val filesFolder = File(srcFilePath)
                    val files = filesFolder.list()
                    if (files != null) {
                        // Each file in filesDirPath becomes a part keyed named0, named1 and so on,
                        // in the order File.list returns. That order is not specified.
                        for (i in files.indices) {
                            val fn = files[i]
                            val f =
                                File(filesFolder, fn)
                            fileMap["named$i"] = f
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                uploading.set(false)
                val dataMap: HashMap<String, String> =
                    HashMap<String, String>()
                dataMap["feedback_email"] = email
                dataMap["feedback_type"] = typeIndex
                dataMap["feedback_content"] = content
                dataMap["txid"] = txid
                dataMap["localtime"] = localTime
                dataMap["app_product"] = "Pro"
                dataMap["user_type"] = userType
                dataMap["extra_info"] = errorInfo
                // HttpRequestLambda receives the form fields, the file map and a
                // FeedbackEventHandler bound to this activity, and runs off the main thread.
                AppUtils.runOffMainThread(
                    false, null, -1, HttpRequestLambda(
                        dataMap,
                        FeedbackEventHandler(this),
                        fileMap
                    ), 0
                )

                val storageConfig = StorageConfig.INSTANCE
                val uploadType = StorageConfig.feedbackPath
                val zipPath = zipFile!!.absolutePath
                val feedbackResultHandler: FeedbackResultHandler =
                    FeedbackResultHandler(this)


                // GlobalScope is not tied to this activity, so the zip task can outlive it.
                // Nothing here orders this task against the HTTP request above.
                GlobalScope.launch {
                    LogZipper(
                        storageConfig,
                        uploadType,
                        txid,
                        feedbackResultHandler,
                        zipPath
                    ).zip()
                }

            }
            R.id.img_delete -> {
                findViewById<View>((R.id.img_delete)).visibility = View.INVISIBLE
                (findViewById<View>(R.id.img_photo) as ImageView).setImageResource(R.mipmap.feedback_photo_icon)
                // The saved photo is removed from filesDirPath so it is not zipped or listed on
                // submit.
                photoFile?.delete()
                photoFile = null
            }
            // After a no-network tip the flag is cleared and the form stays open. After any other
            // tip the activity finishes.
            R.id.btn_i_know -> {
                errorTipView!!.visibility = View.GONE
                if (networkErrorShown) {
                    networkErrorShown = false
                } else {
                    finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Removes the pending autosave runnable so it does not run against a destroyed activity.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Callback for a picked request type; the handlers in this file receive a positive flag and
     * the chosen category text.
     */
    interface RequestTypeListener {
        fun onResult(isPositive: Boolean, category: String?)
    }

    class RequestTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_content)
    }

    /**
     * Lists the request types from the feedback_request_type string array, in resource order, one
     * clickable row each.
     */
    class RequestTypeAdapter(val context: Context) :
        RecyclerView.Adapter<RequestTypeViewHolder>() {
        @JvmField val requestTypes = context.resources.getStringArray(R.array.feedback_request_type)
        @JvmField var listener: RequestTypeListener? = null

        override fun getItemCount(): Int {
            return requestTypes.size
        }

        // Type code sent to the server: first entry "1", second "1.1", later ones shifted down by one
        fun getTypeIndex(typeName: String):String{
            // Starts as the entry count and is returned unchanged when the name is not found; with
            // 5 entries an unknown name gives "5". A matching name maps its 1-based position: 1
            // gives "1", 2 gives "1.1", 3 gives "2" and 5 gives "4".
            var index = requestTypes.size.toString()
            for( i in requestTypes.indices){
                if( requestTypes[i] == typeName) {
                    val position = i + 1
                    index = when {
                        position == 1 -> {
                            "1"
                        }
                        position == 2 -> {
                            "1.1"
                        }
                        position > 2 -> {
                            "${position - 1}"
                        }
                        else -> return index
                    }
                    break
                }
            }
            return index
        }

        /**
         * A new RequestItemClickListener is created on every bind, carrying this adapter and the
         * bound position.
         */
        override fun onBindViewHolder(holder: RequestTypeViewHolder, position: Int) {
            holder.titleView.text = requestTypes[position]
            holder.titleView.setOnClickListener(RequestItemClickListener(this,position))
        }

        /**
         * Inflated without attaching to the parent; the RecyclerView adds the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestTypeViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.layout_item_request_type, parent, false)
            return RequestTypeViewHolder(view)
        }
    }
}
