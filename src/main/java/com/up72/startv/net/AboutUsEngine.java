/*
 * Builds the request for one of four static text pages (service terms, privacy policy, legal
 * terms, about us) and turns the reply into a NewsDetialModel. The constructor fixes the endpoint
 * and maps the page constant to the server's type code, and setParams adds the language. The
 * overridden hooks give BaseEngine the success and failure event types and the parser for the
 * reply body.
 */
package com.up72.startv.net;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.NewsDetialModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取关于我们
 */
public class AboutUsEngine extends BaseEngine {

    @IntDef({PACT, POLICY, CLAUSE, ABOUT})
    public @interface Type {
    }

    // 服务条款 模块代码 1
    public static final int PACT = 101;

    // 隐私政策 模块代码 2
    public static final int POLICY = 102;

    // 法律条款 模块代码 3
    public static final int CLAUSE = 103;

    // 关于我们 模块代码 4
    public static final int ABOUT = 104;

    public AboutUsEngine(@NonNull String requestTag, @Type int type) {
        super(requestTag, "http://www.app-host.example/interface/jx/member/aboutUs.jsp");
        switch (type) {
            case PACT:
                putParams("type", "1");
                break;
            case POLICY:
                putParams("type", "2");
                break;
            case CLAUSE:
                putParams("type", "3");
                break;
            case ABOUT:
                putParams("type", "4");
                break;
        }

    }

    public void setParams(String language) {
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_ABOUTUS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_ABOUTUS_FAILURE;
    }

    /**
     * Expects a JSON array and reads only its first object. An empty array gives null, and so does
     * malformed text, after it is logged. isNull is tested before optString, so a missing key and
     * an explicit JSON null both give an empty string.
     */
    @Override
    protected Object parseResult(String data) {
        NewsDetialModel model = null;
        try {
            JSONArray array = new JSONArray(data);
            if (array.length() > 0) {
                model = new NewsDetialModel();
                JSONObject object = array.getJSONObject(0);
                model.setNewsId(object.isNull("id") ? "" : object.optString("id", ""));
                model.setDataContent(object.isNull("content") ? "" : object.optString("content", ""));
                model.setLanguage(object.isNull("language") ? "" : object.optString("language", ""));
                model.setDataType(object.isNull("contentType") ? "" : object.optString("contentType", ""));
            }
        } catch (JSONException e) {
            log.e(e);
        }
        return model;
    }
}
