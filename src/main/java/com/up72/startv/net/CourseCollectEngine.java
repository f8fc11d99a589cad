/*
 * Collects or un-collects a course for the current user, with the action chosen by the caller's
 * type value. The header encrypts the empty string. The success event carries the data text, or
 * null when it is empty.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 收藏/取消收藏
 */

public class CourseCollectEngine extends BaseEngine {
    public CourseCollectEngine(String requestTag) {
        super(requestTag, "http://api.service.example/interface/jx/member/collectCourse.jsp");
    }

    /**
     * type is forwarded unchanged, so the caller must pass whatever value the server expects for
     * each action.
     */
    public void setParams(String courseId, String type){
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("type", type);
    }
    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.COURSE_COLLECT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.COURSE_COLLECT_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        return StringUtil.isEmpty(string) ? null : string;
    }
}
