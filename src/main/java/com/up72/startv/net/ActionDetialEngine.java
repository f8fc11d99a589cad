/*
 * Requests the details of one activity and turns the JSON reply into a NewsDetialModel holding the
 * title, date, read count and first body block.
 */
package com.up72.startv.net;

import android.text.TextUtils;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.NewsDetialModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动详情
 */
public class ActionDetialEngine extends BaseEngine {

    public ActionDetialEngine(String requestTag) {
        super(requestTag, "http://www.app-host.example/interface/jx/member/activityInfo.jsp");
    }

    /**
     * The user id and language come from UserManager, not from the caller, and an empty stored
     * language falls back to "zh".
     */
    public void setParams(String activityId) {
        putParams("activityId", activityId);
        putParams("userId", UserManager.getInstance().getUserId());
        String language = TextUtils.isEmpty(UserManager.getInstance().getLanguage()) ? "zh" : UserManager.getInstance().getLanguage();
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_ACTION_DETIAL_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_ACTION_DETIAL_FAILURE;
    }

    /**
     * The model is created only after the outer object parses, so malformed text returns null. A
     * failure inside the body list still returns the model with its title, date and read count
     * set. Date and read count default to "0" when missing or null, and only the first entry of
     * newsContentDtoList supplies the content type and text.
     */
    @Override
    protected Object parseResult(String data) {
        NewsDetialModel model = null;
        try {
            JSONObject obj = new JSONObject(data);
            model = new NewsDetialModel();
            model.setTitle(obj.isNull("title") ? "" : obj.optString("title", ""));  //标题
            model.setDataTime(obj.isNull("dataTime") ? "0" : obj.optString("dataTime", "0"));  //日期
            model.setReadNum(obj.isNull("readNum") ? "0" : obj.optString("readNum", "0")); //阅读量
            JSONArray bodyArray = obj.optJSONArray("newsContentDtoList");
            if (null != bodyArray && bodyArray.length() > 0) {
                JSONObject bodyObj = bodyArray.getJSONObject(0);
                model.setDataType(bodyObj.isNull("dataType") ? "" : bodyObj.optString("dataType", ""));
                model.setDataContent(bodyObj.isNull("dataContent") ? "" : bodyObj.optString("dataContent", ""));
            }
        } catch (JSONException e) {
            log.e(e);
        }
        return model;
    }
}
