package com.up72.startv.ilvb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.up72.startv.event.QAVEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the video layout state of a live room: the host and self ids, the rotation, which member
 * videos are open (identifier -> channel) and mirrored, and whose video is in the background.
 * It draws into nothing beyond the root view it is given, which is a plain view; once that view is
 * ready it posts QAVEvent SURFACE_CREATED on the main thread, as the video surface would.
 */
public class AVUIControl {

    private Context mContext;
    private View mRootView;
    private String mHostId;
    private String mSelfId;
    private String mBackgroundId;
    private int mRotation = 0;
    private boolean mLocalHasVideo = false;
    private boolean mPaused = false;
    /** Open member videos: identifier -> channel (position), -1 when no channel was given. */
    private Map<String, Integer> mOpenVideos = new HashMap<>();
    private Map<String, Integer> mRotations = new HashMap<>();
    private Map<String, Boolean> mMirrors = new HashMap<>();

    public AVUIControl(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null) {
                    EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.SURFACE_CREATED, null));
                }
            }
        });
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mOpenVideos.clear();
        mRotations.clear();
        mMirrors.clear();
        mBackgroundId = null;
        mRootView = null;
    }

    /**
     * Puts the given member's video in the background (the big view).
     */
    public void switchVideowithBackground(String identifier) {
        mBackgroundId = identifier;
    }

    /**
     * Opens or closes a remote member's video at the given channel.
     */
    public void setSmallVideoViewLayout(boolean isRemoteHasVideo, String identifier, int channel) {
        if (isRemoteHasVideo) {
            mOpenVideos.put(identifier, channel);
        } else {
            closeMemberVideoView(identifier);
        }
    }

    /**
     * Opens or closes the local video. isScreenShare is not shown differently.
     */
    public void setLocalHasVideo(boolean isLocalHasVideo, boolean isScreenShare, String selfIdentifier, int channel) {
        mLocalHasVideo = isLocalHasVideo;
        setSmallVideoViewLayout(isLocalHasVideo, selfIdentifier, channel);
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setRotation(int rotation, String identifier) {
        mRotations.put(identifier, rotation);
    }

    public void setSelfId(String id) {
        mSelfId = id;
    }

    public void setHostId(String id) {
        mHostId = id;
    }

    public String getHostId() {
        return mHostId;
    }

    public void closeMemberVideoView(String identifier) {
        mOpenVideos.remove(identifier);
        mMirrors.remove(identifier);
        if (identifier != null && identifier.equals(mBackgroundId)) {
            mBackgroundId = null;
        }
    }

    public void setMirror(boolean isMirror, String identifier) {
        mMirrors.put(identifier, isMirror);
    }
}
