/*
 * Tracks only which way the camera faces. Both toggles report success at once and post their
 * completion event to the main looper, so subscribers see it after the caller's current
 * main-thread work. The on/off state is not kept anywhere; it is only echoed in the event.
 */
package com.up72.startv.ilvb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.up72.startv.event.QAVEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the local camera's facing (front/back). Switching the camera on, off or round answers
 * AV_OK (0) at once and the outcome follows on the main thread as a QAVEvent, as the camera's completion would:
 * CAMERA_ENABLE_COMPLETE with a map {"result": 0, "enable": on/off}, and CAMERA_SWITCH_COMPLETE with 0.
 */
public class AVVideoControl {

    private static final int AV_OK = 0;

    private boolean mIsFrontCamera = true;

    public AVVideoControl(Context context) {
    }

    /**
     * Camera starts facing front.
     */
    public void initAVVideo() {
        // Every init resets the facing to front, whatever earlier toggles did.
        mIsFrontCamera = true;
    }

    public int toggleEnableCamera(final boolean isEnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("result", AV_OK);
                // "enable" echoes the argument and "result" is always AV_OK, so this never reports
                // a failure.
                resultMap.put("enable", isEnable);
                EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CAMERA_ENABLE_COMPLETE, resultMap));
            }
        });
        return AV_OK;
    }

    public int toggleSwitchCamera() {
        // The flag flips before the event is posted, so getIsFrontCamera already gives the new
        // facing when the event arrives. Starting from front, one call gives back and a second
        // gives front again.
        mIsFrontCamera = !mIsFrontCamera;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new QAVEvent(QAVEvent.Type.CAMERA_SWITCH_COMPLETE, AV_OK));
            }
        });
        return AV_OK;
    }

    public boolean getIsFrontCamera() {
        return mIsFrontCamera;
    }
}
