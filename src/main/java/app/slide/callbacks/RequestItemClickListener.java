/*
 * Reports a tap on a feedback request-type row to the adapter's listener. The row's position picks
 * the label from the adapter's requestTypes array. The listener is told whether the first row was
 * tapped, along with that label.
 */
package app.slide.callbacks;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class RequestItemClickListener implements View.OnClickListener {
    public final FeedbackActivity.RequestTypeAdapter requestData;
    public final int position;

    @Override
    public final void onClick(View view) {
        FeedbackActivity.RequestTypeAdapter requestData = this.requestData;
        int position = this.position;
        FeedbackActivity.RequestTypeListener requestTypeListener = requestData.listener;
        // With no listener set the click is ignored. The listener is cast to RatingPromptHandler,
        // so only that type may be installed.
        if (requestTypeListener != null) {
            int i = this.position;
            String[] requestList = this.requestData.requestTypes;
            Intrinsics.checkExpressionValueIsNotNull(requestList[position], "requestList[position]");
            ((RatingPromptHandler) requestTypeListener).onResult(i == 0, requestList[position]);
        }
    }

    public RequestItemClickListener(FeedbackActivity.RequestTypeAdapter adapter, int position) {
        this.requestData = adapter;
        this.position = position;
    }
}
