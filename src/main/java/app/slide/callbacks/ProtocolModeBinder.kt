/*
 * Wires up each protocol mode row on the protocol screen: it finds the row's radio button, makes
 * the activity its click listener and appends it to the activity's shared radioButtons list. For
 * the four known rows it also fills in the row's name and description and gives the button a tag
 * and a new id. The tags are strings that ProtocolSelectHandler logs events for and that
 * ProtocolResultHandler compares with the saved proxy mode when restoring checks.
 */
package app.slide.callbacks

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity
import wifisecurity.ufovpn.android.R

class ProtocolModeBinder(
    private val activity: ProtocolActivity
) : (View) -> Unit {

    /**
     * Each row must contain a radio_btn view; the lookup is not null-checked before the listener
     * is set.
     */
    fun bindModeItem(itemView: View) {
        val r = itemView.findViewById<RadioButton>(R.id.radio_btn)
        r.setOnClickListener(activity)
        activity.radioButtons.add(r)
        // Rows are matched by identity against the activity's own mode views. Any other row still
        // gets the listener and joins radioButtons, but keeps its original tag and id.
        if (itemView == activity.findViewById<View>(R.id.mode_auto)) {
            val mode = activity.findViewById<View>(R.id.mode_auto)
            val modeName = mode.findViewById<TextView>(R.id.mode_name)
            modeName.text = activity.getString(R.string.auto)
            val modeDesc = mode.findViewById<TextView>(R.id.mode_desc)
            modeDesc.text = activity.getString(R.string.auto_desc)
            // After the id is replaced, looking up radio_btn on this row no longer finds the
            // button, so a second bind of the same row would fail.
            r.tag = "mode_auto"
            r.id = R.id.protocol_auto
        } else if (itemView == activity.findViewById<View>(R.id.mode_a)) {
            val mode = activity.findViewById<View>(R.id.mode_a)
            val modeName = mode.findViewById<TextView>(R.id.mode_name)
            modeName.text = activity.getString(R.string.mode_a)
            val modeDesc = mode.findViewById<TextView>(R.id.mode_desc)
            modeDesc.text = activity.getString(R.string.mode_a_desc)
            r.tag = "A"
            r.id = R.id.protocol_a
        } else if (itemView == activity.findViewById<View>(R.id.mode_b)) {
            val mode = activity.findViewById<View>(R.id.mode_b)
            val modeName = mode.findViewById<TextView>(R.id.mode_name)
            modeName.text = activity.getString(R.string.mode_b)
            val modeDesc = mode.findViewById<TextView>(R.id.mode_desc)
            modeDesc.text = activity.getString(R.string.mode_b_desc)
            r.tag = "B"
            r.id = R.id.protocol_b
        } else if (itemView == activity.findViewById<View>(R.id.mode_d)) {
            val mode = activity.findViewById<View>(R.id.mode_d)
            val modeName = mode.findViewById<TextView>(R.id.mode_name)
            modeName.text = activity.getString(R.string.mode_d)
            val modeDesc = mode.findViewById<TextView>(R.id.mode_desc)
            modeDesc.text = activity.getString(R.string.mode_d_desc)
            r.tag = "D"
            r.id = R.id.protocol_d
        }
    }

    /**
     * Lets the binder be passed wherever a (View) -> Unit is expected, running bindModeItem once
     * per row.
     */
    override fun invoke(itemView: View) {
        bindModeItem(itemView)
    }
}
