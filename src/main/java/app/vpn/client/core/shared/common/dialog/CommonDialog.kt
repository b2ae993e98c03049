/*
 * Aliases TipDialog and adds extension properties that read and write its public fields under the
 * home screen's names. No property stores anything of its own: each getter and setter forwards to
 * exactly one TipDialog field, so code using either set of names changes the same dialog state.
 * Each field must be set before the dialog reads it for the value to show.
 */
package app.vpn.client.core.shared.common.dialog

import app.dialog.TipDialog

/**
 * The home screen's name for the app's tip dialog (app.dialog.TipDialog), with the dialog's
 * public fields under the names the home screen sets them by.
 */
typealias CommonDialog = TipDialog

var TipDialog.titleText: String?
    get() = title
    set(value) { title = value }
var TipDialog.titleColor: Int
    get() = titleColorRes
    set(value) { titleColorRes = value }
var TipDialog.iconRes: Int
    get() = titleIconRes
    set(value) { titleIconRes = value }
var TipDialog.messageText: String?
    get() = detail
    set(value) { detail = value }
var TipDialog.messageAlignment: Int
    get() = detailGravity
    set(value) { detailGravity = value }
var TipDialog.showPositive: Boolean
    get() = showConfirm
    set(value) { showConfirm = value }
var TipDialog.showNegative: Boolean
    get() = showCancel
    set(value) { showCancel = value }
var TipDialog.positiveText: String?
    get() = confirmText
    set(value) { confirmText = value }
var TipDialog.positiveColor: Int
    get() = confirmColorRes
    set(value) { confirmColorRes = value }
var TipDialog.negativeText: String?
    get() = cancelText
    set(value) { cancelText = value }
var TipDialog.negativeColor: Int
    get() = cancelColorRes
    set(value) { cancelColorRes = value }
var TipDialog.clickListener: TipDialog.Listener?
    get() = listener
    set(value) { listener = value }
