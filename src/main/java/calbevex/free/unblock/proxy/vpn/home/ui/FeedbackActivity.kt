/*
 * Runs a feedback form where the user picks a request type, writes a message, gives an email and
 * may attach a photo. On submit the input is validated, written as JSON to content.json in the
 * feedback folder, and that folder is zipped. The form fields and photo then go out through
 * FeedbackApi, and the zip goes out through LogManager, both tagged with the same txid. A draft is
 * kept as JSON in FeedbackDraftStore and loaded back on create. A rate prompt appears after five
 * seconds unless a submit first clears the handler's pending callbacks. One reusable tip panel
 * reports success, failure or lost network.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.gallarel.framework.ex.ActivityEx
import com.gallarel.framework.ex.ResourceEx
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.util.NetworkUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import lib.app.core.data.common.network.api.FeedbackApi
import lib.app.core.data.common.storage.prefs.FeedbackDraftStore

import org.json.JSONObject

import calbevex.free.unblock.proxy.vpn.account.AccountManager
import calbevex.free.unblock.proxy.vpn.base.UriFileBitmapTool
import analytics.EventTracker as AnalyticsManager
import calbevex.free.unblock.proxy.vpn.base.manager.IpManager
import calbevex.free.unblock.proxy.vpn.base.manager.LogManager
import calbevex.free.unblock.proxy.vpn.base.utils.AppUtils
import calbevex.free.unblock.proxy.vpn.base.utils.FileUtils
import calbevex.free.unblock.proxy.vpn.base.utils.ZipUtils

import wifisecurity.ufovpn.android.R

class FeedbackActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Static accessors that read or write this instance's private fields and call its private
     * methods for callers holding only a reference to it.
     */
    companion object {
        fun getErrorInfo(c: FeedbackActivity): String? {
            return c.errorInfo
        }

        /**
         * The !! throws if handler is null; no shown code ever sets it to null.
         */
        fun getHandler(c: FeedbackActivity): android.os.Handler {
            return c.handler!!
        }

        fun setSubmitting(c: FeedbackActivity, v: Boolean) {
            c.submitting = v
        }

        fun getDeleteButton(c: FeedbackActivity): android.widget.ImageView {
            return c.imgDelete
        }

        fun getPhotoView(c: FeedbackActivity): android.widget.ImageView {
            return c.imgPhoto
        }

        fun getLoadingLayout(c: FeedbackActivity): android.widget.RelativeLayout {
            return c.layoutLoading
        }

        fun getRvLayout(c: FeedbackActivity): android.widget.RelativeLayout {
            return c.layoutRv
        }

        fun getProgressBar(c: FeedbackActivity): androidx.core.widget.ContentLoadingProgressBar {
            return c.progressBar
        }

        fun getStateFailed(c: FeedbackActivity): Int {
            return c.stateFailed
        }

        fun getLogTag(c: FeedbackActivity): String {
            return c.getLogTag()
        }

        fun getPhotoFile(c: FeedbackActivity): File? {
            return c.photoFile
        }

        fun getRequestTypeView(c: FeedbackActivity): android.widget.TextView {
            return c.tvRequestType
        }

        fun getSendingFlag(c: FeedbackActivity): java.util.concurrent.atomic.AtomicBoolean {
            return c.sending
        }

        fun showRatePromptFor(c: FeedbackActivity) {
            c.showRatePrompt()
        }

        fun onSendSuccessFor(c: FeedbackActivity) {
            c.onSendSuccess()
        }

        fun setPhotoFile(c: FeedbackActivity, f: File?) {
            c.photoFile = f
        }

        fun animateArrowOf(c: FeedbackActivity, s: Boolean) {
            c.animateArrow(s)
        }

        fun showErrorTipFor(c: FeedbackActivity, t: Int, s1: String?, s2: String?) {
            c.showErrorTip(t, s1, s2)
        }

        fun saveDraftFor(c: FeedbackActivity) {
            c.saveDraft()
        }
    }

    /**
     * pickRequestCode must match the check in onActivityResult; the three state values pick the
     * branch taken in showErrorTip.
     */
    private val pickRequestCode = 100
    private val stateSuccess = 1
    private val stateNoNetwork = 2
    private val stateFailed = 3

    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread; passing a null
     * token to removeCallbacksAndMessages drops every pending runnable at once.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    private lateinit var imgPhoto: ImageView
    private lateinit var editEmail: EditText
    private lateinit var editContent: EditText
    private lateinit var imgDelete: ImageView
    private lateinit var tvRequestType: TextView
    /**
     * Nullable because these views are looked up lazily, on the first showErrorTip call only.
     */
    private var layoutErrorTip: View? = null
    private var tvErrorTitle: TextView? = null
    private var tvErrorContent: TextView? = null

    private lateinit var rvRequestType: RecyclerView
    private lateinit var requestAdapter: RequestTypeAdapter
    private lateinit var layoutRv: RelativeLayout
    private lateinit var imgArrow: ImageView
    private lateinit var layoutLoading: RelativeLayout
    private lateinit var progressBar: androidx.core.widget.ContentLoadingProgressBar

    private var photoFile: File? = null
    /**
     * Blocks a second submit while one is in flight; set in submitFeedback, and cleared in the
     * shown code only through the companion setSubmitting.
     */
    private var submitting = false
    /**
     * Stays null until showRatePrompt inflates its ViewStub.
     */
    private var layoutRatePrompt: View? = null

    /**
     * Set only for the no-network tip, and read when the tip's button is pressed to decide whether
     * the screen closes.
     */
    private var finishOnDismiss = false
    /**
     * Comes from the intent extra, else from the saved draft, else from AppUtils.getExtraInfo at
     * submit time; it is sent as extra_info.
     */
    private var errorInfo: String? = null
    /**
     * Set to false before each upload and exposed through getSendingFlag.
     */
    @Volatile
    private var sending = AtomicBoolean(false)

    private lateinit var checkBox: CheckBox

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be bound before restoreDraft writes into them, and errorInfo is read from the
        // intent first so that a value passed in wins over the draft's copy.
        initViews()
        errorInfo = intent.getStringExtra("errorInfo")

        restoreDraft()

        // Shows the rate prompt after 5000 ms; submitFeedback removes this runnable if the user
        // submits sooner.
        handler?.postDelayed(ShowRatePromptRunnable(this), 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending runnables so none of them touches the views after the activity is
        // destroyed.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun getStatusBarColor(): Int {
        return ActivityEx.statusBarColor(this, this, R.color.colorPrimaryDark)
    }

    private fun initViews() {
        findViewById<View>(R.id.layout_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.feedback_title)

        checkBox = findViewById(R.id.id_checkbox)
        // It starts checked, and a draft can only set it to true, so it stays checked until the
        // user unchecks it.
        checkBox.isChecked = true

        imgPhoto = findViewById(R.id.img_photo)
        imgPhoto.setOnClickListener(this)

        imgDelete = findViewById(R.id.img_delete)
        imgDelete.setOnClickListener(this)
        // INVISIBLE rather than GONE, so the photo row keeps its layout while no photo is
        // attached.
        imgDelete.visibility = View.INVISIBLE

        editEmail = findViewById(R.id.edit_email)
        imgArrow = findViewById(R.id.img_arrow)
        editContent = findViewById(R.id.edit_content)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        layoutRv = findViewById(R.id.rv_parent)
        findViewById<View>(R.id.layout_request).setOnClickListener(this)
        tvRequestType = findViewById(R.id.id_request_type)

        layoutLoading = findViewById(R.id.layout_loading)
        progressBar = findViewById(R.id.progress_bar)

        rvRequestType = findViewById(R.id.rv_type)
        rvRequestType.setHasFixedSize(true)
        rvRequestType.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        requestAdapter = RequestTypeAdapter(this)
        // Selections from the list are reported back through RequestTypeListener, which holds this
        // activity.
        requestAdapter.setListener(RequestTypeListener(this))
        rvRequestType.adapter = requestAdapter
    }

    /**
     * Fills the account email first, so a non-empty email saved in the draft replaces it. An empty
     * or unparsable draft returns after that step and restores nothing else.
     */
    private fun restoreDraft() {
        val email2 = AccountManager.getInstance().getEmail()
        if (!TextUtils.isEmpty(email2)) {
            editEmail.setText(email2)
        }
        val draft = FeedbackDraftStore.getInstance().getDraft()
        if (TextUtils.isEmpty(draft)) {
            return
        }
        val json = try {
            JSONObject(draft)
        } catch (ex: Exception) {
            null
        } ?: return

        val type = json.optString("type")
        val content = json.optString("content")
        val dir = json.optString("dir")
        if (TextUtils.isEmpty(errorInfo)) {
            // The null fallback leaves errorInfo null when the draft has no "error" key, rather
            // than setting an empty string.
            val error = json.optString("error", null)
            errorInfo = error
        }

        val check = json.optBoolean("check", false)
        if (check) {
            checkBox.isChecked = true
        }

        val savedEmail = json.optString("email")
        if (!TextUtils.isEmpty(savedEmail)) {
            editEmail.setText(savedEmail)
        }

        // The saved photo path is reloaded only if the file still exists, 50 ms later, through
        // LoadDraftFileRunnable.
        if (!TextUtils.isEmpty(dir) && File(dir).exists()) {
            Handler().postDelayed(LoadDraftFileRunnable(this, dir), 50)
        }

        if (!TextUtils.isEmpty(type)) {
            // The restored label must match an entry in the adapter's array; otherwise
            // convertRequestType falls back to the count code on submit.
            tvRequestType.text = type
        }

        if (!TextUtils.isEmpty(content)) {
            editContent.setText(content)
        }
    }

    /**
     * Checks run in order and stop at the first failure. No network shows the tip panel, and every
     * other failure shows a toast.
     */
    private fun submitFeedback() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorTip(stateNoNetwork)
            return
        }
        // The label still reads as the placeholder string, so no type has been picked yet.
        if (tvRequestType.text == getString(R.string.feedback_request_type)) {
            showToast(getString(R.string.feedback_tip_request))
            return
        }
        val content = editContent.text.toString()
        // Accepted lengths are 2 to 1000 inclusive: "a" is rejected and exactly 1000 characters
        // pass.
        if (content.length < 2) {
            showToast(getString(R.string.feedback_tip_length2))
            return
        }
        if (content.length > 1000) {
            showToast(getString(R.string.feedback_tip_length1000))
            return
        }
        val email = editEmail.text.toString()
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.feedback_tip_email))
            return
        } else if (!email.contains("@") || email.length < 6) {
            showToast(getString(R.string.feedback_tip_email_error))
            return
        }
        // 邮箱不能是官方邮箱
        if (email.endsWith("@support.example")) {
            showToast(getString(R.string.feedback_tip_email_invalid))
            return
        }

        // Validation runs before this guard, so a repeated tap while sending still re-validates
        // but returns here.
        if (submitting) return
        submitting = true
        // Shows the loading overlay that covers the form during the upload.
        progressBar.b()
        layoutLoading.visibility = View.VISIBLE

        // Also cancels the pending five-second rate prompt, so it cannot appear over the loading
        // overlay.
        handler?.removeCallbacksAndMessages(null)
        val photoFiles = HashMap<String, File>()
        if (photoFile != null) {
            // The photo is keyed by the file type derived from its path, so only one file per type
            // can be sent.
            val prefix = UriFileBitmapTool.getFileType(photoFile!!.absolutePath)
            photoFiles[prefix] = photoFile!!
        }
        if (errorInfo == null) {
            errorInfo = AppUtils.getExtraInfo(this, null)
        }
        val txid = UUID.randomUUID().toString()
        val localTime = System.currentTimeMillis().toString()
        val extraInfo = errorInfo ?: ""
        val userType = AccountManager.getInstance().getUserType()

        // The shown label is turned into a numeric code before sending; see convertRequestType.
        var requestType = tvRequestType.text.toString()
        requestType = requestAdapter.convertRequestType(requestType)

        // The same fields are written to content.json in FEEDBACK_DIR, which is then included in
        // the zip beside the saved photo.
        val json = JSONObject()
        json.put("email", email)
        json.put("type", requestType)
        json.put("content", content)
        json.put("os", "android")
        json.put("client_ip", IpManager.getClientIp())
        json.put("ip_country", IpManager.getIpCountry())
        json.put("txid", txid)
        json.put("localtime", localTime)
        json.put("app_product", "PRO")
        json.put("user_type", userType)
        json.put("extra_info", extraInfo)
        saveContentFile(json.toString())

        // A zip failure is only printed, and the log upload below still runs with whatever file
        // createFile returned.
        val zipFile = ZipUtils.createFile(LogManager.ZIP_DIR, "z.zip", true)
        try {
            ZipUtils.zip(LogManager.FEEDBACK_DIR, zipFile.absolutePath)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        sending.set(false)

        // The form API uses feedback_-prefixed keys in place of the JSON's email, type and content
        // keys.
        val dataValues = HashMap<String, String>()
        dataValues["feedback_email"] = email
        dataValues["feedback_type"] = requestType
        dataValues["feedback_content"] = content
        dataValues["txid"] = txid
        dataValues["localtime"] = localTime
        dataValues["user_type"] = userType
        dataValues["extra_info"] = extraInfo
        dataValues["app_product"] = "PRO"
        // Two separate requests follow: the form and photo through UploadCallback, and the zip
        // through SendFeedbackCallback, sharing one txid.
        uploadFeedback(dataValues, photoFiles)

        LogManager.getInstance()
            .uploadLog(LogManager.getUploadUrl(), zipFile.absolutePath, txid, SendFeedbackCallback(this))
    }

    /**
     * Puts back the placeholder icon and drops the reference; the file saved on disk is left in
     * place.
     */
    private fun clearPhoto() {
        imgDelete.visibility = View.INVISIBLE
        imgPhoto.setImageResource(R.mipmap.feedback_photo_icon)
        photoFile = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> finish()
            R.id.img_photo -> {
                // Opens the system picker limited to images; the result comes back through
                // onActivityResult with pickRequestCode.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, pickRequestCode)
            }
            R.id.img_delete -> clearPhoto()
            R.id.layout_request -> {
                // Toggles the type list, turning the arrow to 90° when opening and back to 0° when
                // closing.
                rvRequestType.adapter?.notifyDataSetChanged()
                if (layoutRv.visibility == View.VISIBLE) {
                    layoutRv.visibility = View.GONE
                    animateArrow(false)
                } else {
                    layoutRv.visibility = View.VISIBLE
                    animateArrow(true)
                }
            }
            // When finishOnDismiss is true (the no-network tip), the flag is reset and the screen
            // stays open; after a success or failure tip the activity finishes.
            R.id.btn_i_know -> {
                layoutErrorTip!!.visibility = View.GONE
                val finish = finishOnDismiss
                if (finish) {
                    finishOnDismiss = false
                } else {
                    finish()
                }
            }
            // tv_feedback and tv_ok belong to the rate prompt; only tv_ok also opens the market
            // page for this package.
            R.id.tv_feedback -> layoutRatePrompt?.visibility = View.GONE
            R.id.tv_ok -> {
                layoutRatePrompt?.visibility = View.GONE
                AppUtils.openMarket(packageName)
            }
            R.id.tv_submit -> submitFeedback()
        }
    }

    /**
     * resultCode is not checked, so any result that carries data is processed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickRequestCode && data != null) {
            val uri = data.data
            // Decodes the picked image bounded to 500 by 500, then turns it by the degree
            // readPictureDegree returns for its path.
            val bitmap = UriFileBitmapTool.getBitmapFromUri(this, uri, 500f, 500f)
            if (bitmap != null) {
                val path = UriFileBitmapTool.getPathFromUri(this, uri)
                val angle = UriFileBitmapTool.readPictureDegree(path)
                var target = bitmap
                if (angle != 0) {
                    target = UriFileBitmapTool.rotateBitmapByDegree(bitmap, angle)
                }
                imgPhoto.setImageBitmap(target)
                imgDelete.visibility = View.VISIBLE
                // Writes the image as feedback.png in FEEDBACK_DIR, so it is included in the zip
                // made on submit.
                photoFile = UriFileBitmapTool.saveBitmap(File(LogManager.FEEDBACK_DIR), "feedback.png", bitmap, true)
            }
        }
    }

    /**
     * Marks the support email inside the failure text; tapping it hands the server code, error
     * content and current photo path to AppUtils.sendFeedbackEmail. Until setLinkArgs runs, null
     * is passed for both arguments.
     */
    inner class ErrorLinkSpan : ClickableSpan() {

        private var url: String? = null
        private var tag: String? = null

        fun setLinkArgs(url: String?, tag: String?) {
            this.url = url
            this.tag = tag
        }

        override fun onClick(widget: View) {
            AppUtils.sendFeedbackEmail(this@FeedbackActivity, url, photoFile?.absolutePath, tag)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Overrides the default link style: blue text, no underline.
            ds.color = ResourceEx.getColor(this@FeedbackActivity, R.color.home_blue_text)
            ds.isUnderlineText = false
        }
    }

    /**
     * Each animation starts from a fixed angle, not from the arrow's current rotation, and runs
     * for 200 ms.
     */
    private fun animateArrow(show: Boolean) {
        val animator: ObjectAnimator
        if (show) {
            animator = ObjectAnimator.ofFloat(imgArrow, "rotation", 0f, 90f)
        } else {
            animator = ObjectAnimator.ofFloat(imgArrow, "rotation", 90f, 0f)
        }
        animator.duration = 200
        animator.start()
    }

    /**
     * The panel is found once and then reused, so the colour and visibility of the content text
     * are reset on each call before the branch for this type is applied. A type matching no branch
     * shows the panel with whatever texts it held last.
     */
    private fun showErrorTip(type: Int, serverCode: String? = null, errorContent: String? = null) {
        if (layoutErrorTip == null || tvErrorTitle == null || tvErrorContent == null) {
            layoutErrorTip = findViewById(R.id.layout_error_tip)
            layoutErrorTip!!.apply {
                tvErrorTitle = findViewById(R.id.tv_failed)
                tvErrorContent = findViewById(R.id.tv_limit)
                findViewById<TextView>(R.id.btn_i_know).setOnClickListener(this@FeedbackActivity)
            }
        }
        tvErrorContent!!.visibility = View.VISIBLE
        tvErrorTitle!!.setTextColor(ResourceEx.getColor(this, R.color.error_tip_title))
        if (type == stateSuccess) {
            tvErrorTitle!!.text = getString(R.string.send_success)
            tvErrorTitle!!.setTextColor(ResourceEx.getColor(this, R.color.account_text))
            // On success only the title is shown, in the account text colour.
            tvErrorContent!!.visibility = View.GONE
        } else if (type == stateFailed) {
            // 发送失败
            tvErrorTitle!!.text = getString(R.string.connection_failed)

            val content = getString(R.string.ufo_server_fail)
            val email = getString(R.string.home_email)
            // Links only the first place the email appears: if the email is 3 characters and
            // starts at index 8, characters 8 to 10 become clickable.
            if (!TextUtils.isEmpty(content) && content.contains(email)) {
                val spannable = SpannableString(content)
                val index = content.indexOf(email)
                val span = ErrorLinkSpan()
                span.setLinkArgs(serverCode, errorContent)
                spannable.setSpan(span, index, index + email.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // Without LinkMovementMethod the TextView would not send taps to the
                // ClickableSpan.
                tvErrorContent!!.movementMethod = LinkMovementMethod.getInstance()
                tvErrorContent!!.text = spannable
            } else {
                tvErrorContent!!.text = content
            }
        } else if (type == stateNoNetwork) {
            // Makes the button on this tip keep the screen open instead of finishing it.
            finishOnDismiss = true
            tvErrorTitle!!.text = getString(R.string.connection_failed)
            tvErrorContent!!.text = getString(R.string.no_network)
        }
        layoutErrorTip!!.visibility = View.VISIBLE
    }

    private fun showToast(msg: String?) {
        Toast.makeText(this, msg ?: "", Toast.LENGTH_LONG).show()
    }

    /**
     * Replaces content.json with the given text as UTF-8. A null or empty text writes nothing, and
     * errors are only printed, with the stream closed in finally.
     */
    private fun saveContentFile(info: String?) {
        if (info.isNullOrEmpty()) return
        var fos: FileOutputStream? = null
        try {
            val file = File(LogManager.FEEDBACK_DIR, "content.json")
            if (file.exists()) {
                // 直接删除旧文件
                FileUtils.deleteFile(file)
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            fos = FileOutputStream(file)
            fos.write(info.toByteArray(charset("utf-8")))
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

    private fun uploadFeedback(values: HashMap<String, String>, photoFiles: HashMap<String, File>) {
        FeedbackApi.submit(values, photoFiles, UploadCallback(this))
    }

    /**
     * With clear set, an empty string is stored, which restoreDraft treats as having no draft.
     * Otherwise the keys written match those restoreDraft reads; a null errorInfo makes
     * JSONObject.put drop the "error" key.
     */
    private fun saveDraft(clear: Boolean = false) {
        if (clear) {
            FeedbackDraftStore.getInstance().saveDraft("")
            return
        }
        val json = JSONObject()
        json.put("type", tvRequestType.text)
        json.put("content", editContent.text)
        val photoPath = if (photoFile != null) photoFile!!.absolutePath else ""
        json.put("dir", photoPath)
        json.put("error", errorInfo)

        json.put("check", checkBox.isChecked)

        json.put("email", editEmail.text.toString())

        FeedbackDraftStore.getInstance().saveDraft(json.toString())
    }

    /**
     * The ViewStub is inflated once; later calls only make the prompt visible again. Buttons are
     * looked up and relabelled on each call, the close icon is hidden, and both buttons route taps
     * to onClick.
     */
    private fun showRatePrompt() {
        Log.i(getLogTag(), "--------------------------------")
        if (layoutRatePrompt == null) {
            val stub = findViewById<ViewStub>(R.id.stub_rate_prompt)
            stub.inflate()
            layoutRatePrompt = findViewById(R.id.layout_rate_prompt)
        }
        layoutRatePrompt?.visibility = View.VISIBLE
        val imgClose = findViewById<ImageView>(R.id.img_close)
        val tvFeedback = findViewById<TextView>(R.id.tv_feedback)
        val tvStars = findViewById<TextView>(R.id.tv_ok)
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.setText(R.string.feedback_rating)
        tvFeedback.setText(com.aiming.mdt.R.string.cancel)
        tvStars.setText(com.aiming.mdt.R.string.ok)
        imgClose.visibility = View.GONE
        tvFeedback.setOnClickListener(this)
        tvStars.setOnClickListener(this)
    }

    /**
     * Runs after a send succeeds: logs the event, shows the success tip, clears the stored draft
     * and deletes the feedback and zip folders, so the next submit starts from empty folders.
     */
    private fun onSendSuccess() {
        AnalyticsManager.getInstance().logEvent("feedback_send_success")

        showErrorTip(stateSuccess)
        saveDraft(true)
        LogManager.getInstance().deleteFiles(arrayOf(LogManager.FEEDBACK_DIR, LogManager.ZIP_DIR))
    }

    /**
     * Lists the request-type labels from a string array resource. Each row gets a
     * RequestTypeClickListener holding this adapter and the row position.
     */
    class RequestTypeAdapter(private val context: Context) :
        RecyclerView.Adapter<RequestTypeViewHolder>() {

        /**
         * Exposes the listener and label array of an adapter instance to callers outside it.
         */
        companion object {
            fun getListener(adapter: RequestTypeAdapter): OnRequestTypeListener? {
                return adapter.listener
            }

            fun getRequestTypes(adapter: RequestTypeAdapter): Array<String> {
                return adapter.requestTypes
            }
        }

        private val requestTypes: Array<String>
        private var listener: OnRequestTypeListener? = null

        init {
            // Loaded once, so the list order here decides the codes convertRequestType returns.
            requestTypes = context.resources.getStringArray(R.array.feedback_request_type)
        }

        fun setListener(lser: OnRequestTypeListener) {
            listener = lser
        }

        override fun getItemCount(): Int {
            return requestTypes.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RequestTypeViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_request_type, parent, false)
            val holder = RequestTypeViewHolder(view)
            return holder
        }

        // Maps the selected type to its code: first "1", second "1.1", later ones position - 1
        fun convertRequestType(request: String): String {
            // For five labels: index 0 gives "1", index 1 gives "1.1", index 2 gives "2" and index
            // 4 gives "4"; a label matching none of them gives "5".
            val count = requestTypes.size
            for (i in 0 until count) {
                if (requestTypes[i] == request) {
                    val refinedRequest = i + 1
                    if (refinedRequest == 1) {
                        return "1"
                    }
                    if (refinedRequest == 2) {
                        return "1.1"
                    }
                    if (refinedRequest > 2) {
                        return (refinedRequest - 1).toString()
                    }
                }
            }
            return requestTypes.size.toString()
        }

        override fun onBindViewHolder(holder: RequestTypeViewHolder, position: Int) {
            holder.textView.text = requestTypes[position]
            // A new listener is set on each bind, so a recycled row always reports its current
            // position.
            holder.textView.setOnClickListener(RequestTypeClickListener(this, position))
        }
    }

    /**
     * Holds the single label view of a row in the type list.
     */
    class RequestTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(R.id.tv_content)
    }

    /**
     * Callback for a pick from the type list, carrying a selected flag and the chosen label.
     */
    interface OnRequestTypeListener {
        fun onTypeSelected(selected: Boolean, requestType: String)
    }
}
