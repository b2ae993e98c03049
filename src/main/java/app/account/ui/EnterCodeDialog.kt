/*
 * Builds the code-redemption dialog from one inflated layout. Its input, tip and loading views are
 * public fields that the separate listener classes read and toggle. setupViews must run once after
 * construction to attach the content and the listeners and show the dialog.
 */
package app.account.ui

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import java.lang.ref.WeakReference
import wifisecurity.ufovpn.android.R

/**
 * Dialog for redeeming a code. SubmitClickListener sends the code, ActivationAction handles the
 * answer and HideErrorTextWatcher hides the error tip while typing.
 */
class EnterCodeDialog(activity: Activity) {

    /**
     * Weak so that a dialog outliving its activity does not keep the activity alive; readers must
     * handle a cleared reference.
     */
    @JvmField
    val weakActivity: WeakReference<Activity> = WeakReference(activity)

    @JvmField
    val dialog: Dialog = Dialog(activity, R.style.MyDialog)

    /**
     * True while a code may be submitted; cleared while an activation request runs.
     */
    @JvmField
    var textWatcherAdded = false

    @JvmField
    val inputEditText: EditText

    @JvmField
    val tipText: View

    @JvmField
    val loadingLayout: View

    /**
     * Inflated with a null parent, so the root's layout parameters are not applied until
     * setContentView attaches it.
     */
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_enter_code, null)

    /**
     * Views are looked up once from the inflated layout, before setupViews attaches it to the
     * dialog.
     */
    init {
        inputEditText = contentView.findViewById(R.id.et_code)
        tipText = contentView.findViewById(R.id.tv_code_tip)
        loadingLayout = contentView.findViewById(R.id.layout_loading)
    }

    /**
     * Builds and shows the dialog. onSubmit runs once an accepted code's success dialog is
     * dismissed.
     */
    fun setupViews(onSubmit: () -> Unit) {
        dialog.setContentView(contentView)
        tipText.visibility = View.GONE
        loadingLayout.visibility = View.GONE
        inputEditText.addTextChangedListener(HideErrorTextWatcher(this))
        textWatcherAdded = true
        contentView.findViewById<View>(R.id.btn_submit).setOnClickListener(SubmitClickListener(this, onSubmit))
        contentView.findViewById<View>(R.id.img_close).setOnClickListener { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun getTipText(d: EnterCodeDialog): View = d.tipText

        @JvmStatic
        fun getInputEditText(d: EnterCodeDialog): EditText = d.inputEditText
    }
}
