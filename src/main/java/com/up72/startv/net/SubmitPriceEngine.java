/*
 * Submits a price for a course on behalf of the current user. setParams fills userId from
 * UserManager plus the course id and price. An empty reply becomes null; otherwise the raw string
 * is returned.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

public class SubmitPriceEngine extends BaseEngine {
    public SubmitPriceEngine(String tag) {
        super(tag, "http://api.sample-service.example/interface/jx/member/submitPrice.jsp");
    }

    public void setParams(String courseId, String price) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("price", price);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.SUBMIT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.SUBMIT_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // A reply that StringUtil.isEmpty reports as empty maps to null, so listeners must check
        // for null rather than for an empty string.
        return StringUtil.isEmpty(data) ? null : data;
    }
}
