/*
 * Reports the start or the end of watching a course for the current user. setParams fills in the
 * course id and a fixed userType of "1". Depending on the START or END flag, it also adds a begin
 * or end timestamp taken from the device clock. The reply is passed on unparsed as
 * UPDATE_COURSERECORDER events.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 课程播放，页面停留记录
 */
public class PlayRecorderEngine extends BaseEngine {

    /**
     * Flag values for setParams; the Type annotation limits callers to these two.
     */
    public static final int START = 1;
    public static final int END = 2;

    public PlayRecorderEngine(@NonNull String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/coursePlayRecord.jsp");
    }

    public void setParams(int courseId, @Type int type) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("userType", "1");
        putParams("courseId", String.valueOf(courseId));
        // Only one of the two time fields carries a value and the other is sent as an empty
        // string. A value outside START and END sends all three fields empty.
        switch (type) {
            case START:
                // Milliseconds since the epoch, read when setParams runs, not when the request
                // goes out.
                putParams("watchBeginTime", String.valueOf(System.currentTimeMillis()));
                putParams("watchEndTime", "");
                putParams("type", "1");
                break;
            case END:
                putParams("watchBeginTime", "");
                putParams("watchEndTime", String.valueOf(System.currentTimeMillis()));
                putParams("type", "2");
                break;
            default:
                putParams("watchBeginTime", "");
                putParams("watchEndTime", "");
                putParams("type", "");
                break;
        }
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.UPDATE_COURSERECORDER_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.UPDATE_COURSERECORDER_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        return result;
    }

    /**
     * Lint-checked annotation that restricts int arguments to START or END; it has no effect at
     * runtime.
     */
    @android.support.annotation.IntDef({START, END})
    public @interface Type {}
}
