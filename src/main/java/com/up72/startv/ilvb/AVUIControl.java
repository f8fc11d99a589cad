/*
 * Holds only the root view and the host id, and accepts the layout, rotation, mirror and member
 * calls without acting on them, so callers can make them in any order. The one visible effect is a
 * single SURFACE_CREATED event on the bus, sent shortly after construction.
 */
package com.up72.startv.ilvb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.up72.startv.event.QAVEvent;

import de.greenrobot.event.EventBus;

/**
 * The video layout of a live room. It draws into nothing beyond the root view it is given, which
 * is a plain view, so the layout calls change nothing; it keeps the host id, and once the root view
 * is ready it posts QAVEvent SURFACE_CREATED on the main thread, as the video surface would.
 */
public class AVUIControl {

    private View mRootView;
    private String mHostId;

    public AVUIControl(Context context, View rootView) {
        mRootView = rootView;
        // Posting to the main looper, rather than posting to the bus at once, lets the constructor
        // return first. A caller on the main thread can therefore register on the bus before the
        // event arrives.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If onDestroy runs before the posted task, mRootView is null and no event is
                // sent.
                if (mRootView != null) {
                    EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.SURFACE_CREATED, null));
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Clearing the view also stops a SURFACE_CREATED event that is still pending.
        mRootView = null;
    }

    /**
     * Puts the given member's video in the background (the big view).
     */
    public void switchVideowithBackground(String identifier) {
    }

    /**
     * Opens or closes a remote member's video at the given channel.
     */
    public void setSmallVideoViewLayout(boolean isRemoteHasVideo, String identifier, int channel) {
    }

    /**
     * Opens or closes the local video.
     */
    public void setLocalHasVideo(boolean isLocalHasVideo, boolean isScreenShare, String selfIdentifier, int channel) {
    }

    public void setRotation(int rotation) {
    }

    public void setRotation(int rotation, String identifier) {
    }

    public void setSelfId(String id) {
    }

    public void setHostId(String id) {
        // The id is only stored; getHostId returns null until this has been called.
        mHostId = id;
    }

    public String getHostId() {
        return mHostId;
    }

    public void closeMemberVideoView(String identifier) {
    }

    public void setMirror(boolean isMirror, String identifier) {
    }
}
