/*
 * Requests a verification code for the phone number stored as "cell". The endpoint URL comes from
 * the caller. The header signs the cell value alone, and the data text goes to the success event
 * unchanged.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;

/**
 * 验证码
 */

public class CodeEngine extends BaseEngine {
    /**
     * Because the URL is a parameter, one engine class serves several code endpoints, each
     * reporting through the same CODE event types.
     */
    public CodeEngine(String requestTag,  String url) {
        super(requestTag, url);
    }
    public void setParams(String cell){
        putParams("cell", cell);
    }

    @Override
    protected String buildEncrypHeader() {
        return super.getEncrypValue("cell");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.CODE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.CODE_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        return string;
    }
}
