/*
 * Adds a comment to a course for the current user. Only the content is URL-encoded. The header
 * encrypts the empty string. The success event carries the data text, or null when the server
 * returns no data.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

/**
 * 课程评论接口
 */

public class CourseCommentEngine extends BaseEngine {
    public CourseCommentEngine(String requestTag) {
        super(requestTag, "http://api.service.example/interface/jx/member/addCourseComment.jsp");
    }

    /**
     * dateTime is sent exactly as given, and a second call overwrites every key, including
     * content.
     */
    public void setParams(String courseId, String dateTime, String content){
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("dateTime", dateTime);
        putParams("content", content, true);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.COURSE_COMMENT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.COURSE_COMMENT_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        return StringUtil.isEmpty(string) ? null : string;
    }
}
