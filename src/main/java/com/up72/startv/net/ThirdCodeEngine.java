/*
 * Requests a verification code for a phone number paired with an id. The reply string is returned
 * as is, or null when empty.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;

public class ThirdCodeEngine extends BaseEngine {
    public ThirdCodeEngine(String tag) {
        super(tag, "http://api.sample-service.example/interface/jx/member/thridVeriftyCell.jsp");
    }

    public void setParams(String cell, String id) {
        putParams("cell", cell);
        putParams("id", id);
    }

    /**
     * Only the cell and id parameters feed getEncrypValue for the header. Both must be set through
     * setParams before the request is built.
     */
    @Override
    protected String buildEncrypHeader() {
        return super.getEncrypValue("cell", "id");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.THIRD_CODE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.THIRD_CODE_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return StringUtil.isEmpty(data) ? null : data;
    }
}
