/*
 * Sends an activity sign-up carrying member id, activity id, phone number and name, and reports
 * ENROLL_SUCCESS or ENROLL_FAILURE.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;

/**
 * 活动报名
 */
public class AnrollEngine extends BaseEngine {

    public AnrollEngine(String requestTag) {
        super(requestTag, "http://www.app-host.example/interface/jx/member/enroll.jsp");
    }

    public void setParams(String memberId, String activityId, String cellphone, String name) {
        putParams("memberId", memberId);
        putParams("activityId", activityId);
        putParams("cellphone", cellphone);
        putParams("name", name);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.ENROLL_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.ENROLL_FAILURE;
    }

    /**
     * Passes the reply on as raw text; a body that StringUtil.isEmpty treats as empty becomes null
     * instead.
     */
    @Override
    protected Object parseResult(String data) {
        if (!StringUtil.isEmpty(data)){
            return data;
        }else {
            return null;
        }
    }
}
