/*
 * Stores a live stream push address for a course. setParams converts the int course id to text and
 * always sends userType "1". parseResult ignores the reply and returns null, so success listeners
 * receive only the event type and no data.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;

/**
 * 上传推流地址
 */
public class UploadPushUrlEngine extends BaseEngine {
    public UploadPushUrlEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.sample-service.example/interface/jx/member/updateLivePath.jsp");
    }

    /**
     * 设置参数
     */
    public void setParams(int courseId, String pushUrl) {
        putParams("courseId", String.valueOf(courseId));
        putParams("path", pushUrl);
        putParams("userType", "1");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.UPLOAD_PUSH_URL_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.UPLOAD_PUSH_URL_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return null;
    }
}
