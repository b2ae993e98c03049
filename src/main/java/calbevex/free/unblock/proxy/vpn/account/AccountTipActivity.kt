/*
 * Shows a confirmation screen after registration or after a reset mail is sent, taking the image,
 * title and text from the "type" extra; either back control closes it.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import wifisecurity.ufovpn.android.R

//注册密码重置提示页
class AccountTipActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    private var type = ""
    override fun getLayoutResId(): Int = R.layout.activity_account_tip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required, and !! throws if the caller leaves out "type". "register" selects
        // the registration texts, and any other value selects the mail-sent texts.
        type = intent.getStringExtra("type")!!
        val imgBack = findViewById<ImageView>(R.id.img_back)
        val imgTip = findViewById<ImageView>(R.id.img_tip)
        val tvTip = findViewById<TextView>(R.id.tv_tip)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val btnBack = findViewById<Button>(R.id.btn_back)
        imgBack.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        if (type == "register") {
            imgTip.setImageResource(R.drawable.ic_register_tip)
            tvTitle.text = getString(R.string.register_successful)
            tvTip.text = getString(R.string.register_successful_tip)
        } else {
            imgTip.setImageResource(R.drawable.ic_forgot_tip)
            tvTitle.text = getString(R.string.mail_sent_successful)
            tvTip.text = getString(R.string.mail_sent_tip)
        }
    }

    /**
     * Both back controls share this listener, and either one just closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

}
