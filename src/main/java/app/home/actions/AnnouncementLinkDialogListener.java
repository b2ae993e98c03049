/*
 * Listens to an announcement dialog and, on the positive button, opens the announcement's button
 * link in WebViewActivity from the presenter's activity. A missing button info or empty link makes
 * the click do nothing, and link taps and dismissal are ignored.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.connect.api.entity.AnnouncementInfo;
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity;

// 公告弹窗：点击按钮时打开公告链接
public final class AnnouncementLinkDialogListener implements TipDialog.Listener {

    public final ConnectPresenter owner;

    /**
     * The announcement whose button link is opened; it is fixed at construction.
     */
    public final AnnouncementInfo announcement;

    public AnnouncementLinkDialogListener(ConnectPresenter owner, AnnouncementInfo announcement) {
        this.owner = owner;
        this.announcement = announcement;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {
        // 是否进入跳转 Url
        String url = null;
        // The link comes from the optional BtnInfo. Without it, url stays null, and
        // TextUtils.isEmpty treats null as empty.
        AnnouncementInfo.BtnInfo btnInfo = announcement.getBtnInfo();
        if (btnInfo != null) {
            url = btnInfo.getLink();
        }
        if (isPositive && !TextUtils.isEmpty(url))
        {
            WebViewActivity.Companion companion = WebViewActivity.Companion;
            Activity activity = owner.activity;
            // url has already passed the isEmpty check, so the else branch cannot be reached from
            // here.
            if (url != null) {
                WebViewActivity.Companion.startWithUrl(activity, url, null, -1);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    @Override
    public void onLinkClick(@Nullable String key) {

    }

    @Override
    public void onDismiss() {

    }

}
