/*
 * Signs the logged-in user up for a public course. setParams stores userId, courseId and price.
 * The encrypted header signs these three values together with the userApp default. A successful
 * reply is reduced to two data fields joined with an underscore.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名公开课
 */

public class BuyPublicCourseEngine extends BaseEngine {

    public BuyPublicCourseEngine(String requestTag) {
        super(requestTag, "http://api.service.example/interface/jx/member/buyPublicCourse.jsp");
    }

    /**
     * Same keys as the String overload, so whichever overload was called last decides what is
     * sent.
     */
    public void setParams(int liveId, long price) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", String.valueOf(liveId));
        putParams("price", String.valueOf(price));
    }

    public void setParams(String courseId, String price) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("price", price);
    }

    @Override
    protected String buildEncrypHeader() {
        // The key order here fixes the order in which the values are concatenated before
        // encryption.
        return super.getEncrypValue("userId", "courseId", "price", "userApp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.PUBLIC_COURSE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.PUBLIC_COURSE_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        String s = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            s = parseString(jsonObject, "memberDivide") + "_" + parseString(jsonObject, "buyCourseDivide");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
}
