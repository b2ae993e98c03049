/*
 * A VideoView that tracks player state in a bit set and reports completion, errors and preparation
 * to the PromotionAdActivity given as its Marker. Every constructor calls setupListeners, which
 * resets the bits and registers this view as its own prepared, error, completion and info
 * listener. On completion the activity gets result 4 with a "done" extra and finishes. On error it
 * only finishes.
 */
package calbevex.free.unblock.proxy.vpn.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import kotlin.jvm.internal.Intrinsics;

import app.marker.Marker;

import calbevex.free.unblock.proxy.vpn.home.ui.PromotionAdActivity;

public class VideoViewPlayer extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    /**
     * Set through setMediaListener. Every callback casts it to PromotionAdActivity, so only that
     * activity may be passed. While it is null, the callbacks only update flags.
     */
    public Marker mediaListener;
    /**
     * Bit set of player states, read with hasFlag and changed with updateFlags.
     */
    public int flags;

    // Clears the first set of state bits, then sets the second
    public final void updateFlags(int removedFlags, int addedFlags) {
        // Example: flags 6 with updateFlags(2, 8192) gives 6 & ~2 = 4, then 4 | 8192 = 8196.
        flags = flags & ~removedFlags | addedFlags;
    }

    public final boolean hasFlag(int flag) {
        // True only when every bit of flag is set, so hasFlag(8194) needs both 8192 and 2.
        return (flags & flag) == flag;
    }

    public final void setupListeners() {
        // Overwrites any earlier state with 32768 alone.
        flags = 32768;
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if(mediaListener != null) {
            Activity activity = (PromotionAdActivity) mediaListener;
            Intent intent = new Intent();
            intent.putExtra("done", true);
            activity.setResult(4, intent);
            activity.finish();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.skew(0.2F, -0.8F);
        invalidate();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and the completion result is never set.
        updateFlags(0, 2048);
        if(mediaListener != null) {
            Marker marker = mediaListener;
            String format = String.valueOf(extra);
            Activity activity = (PromotionAdActivity) marker;
            activity.finish();
        }
        return true;
    }

    // Bit 4 is set while the player is buffering (701 starts it, 702 ends it)
    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        boolean handled = false;
        if (what != 702) {
            if (what == 701 && !this.hasFlag(4)) {
                this.updateFlags(0, 4);
                if (this.mediaListener != null) {
                    handled = true;
                }
            }
        } else if (this.hasFlag(4)) {
            this.updateFlags(4, 0);
            if (this.mediaListener != null) {
                handled = true;
            }
        }

        // True only when the buffering bit actually changed and a listener is set. A repeated
        // start or end event leaves the bits alone and returns false.
        return handled;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Trace when the activity's player is this view: after setupListeners flags are 32768;
        // here they become 40960, then 40961 after updateFlags(4096, 1). Bit 2 has just been
        // cleared, so hasFlag(8194) fails and hasFlag(8192) holds, which calls start().
        updateFlags(2, 8192);
        if(mediaListener != null) {
            Marker marker = mediaListener;
            PromotionAdActivity promotionAdActivity = (PromotionAdActivity) marker;
            VideoViewPlayer videoPlayer = promotionAdActivity.videoPlayer;
            if (videoPlayer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVideoPlayer");
                throw null;
            }
            videoPlayer.updateFlags(4096, 1);
            if (videoPlayer.hasFlag(8194)) {
                videoPlayer.resume();
            } else if (videoPlayer.hasFlag(8192)) {
                videoPlayer.start();
            }
        }
    }

    public void setMediaListener(Marker mediaListener) {
        this.mediaListener = mediaListener;
    }

    public VideoViewPlayer(Context context) {
        super(context);
        this.setupListeners();
    }

    public VideoViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupListeners();
    }

    public VideoViewPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupListeners();
    }
}
