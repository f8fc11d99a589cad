/*
 * Asks how many unread messages and unread work notices the current user has. parseResult always
 * returns a MessageReadModel, so it never hands null to success handlers.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.MessageReadModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否有未阅读信息
 */
public class HaveReadMessageEngine extends BaseEngine {
    public HaveReadMessageEngine(@NonNull String tag) {
        super(tag, "http://www.app.example/interface/jx/member/getNoreadMessageNum.jsp");
        putParams("userId", UserManager.getInstance().getUserId());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.HAVE_READ_MESSAGE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.HAVE_READ_MESSAGE_FAILURE;
    }


    @Override
    protected Object parseResult(String response) {
        MessageReadModel model = new MessageReadModel();
        try {
            JSONObject json = new JSONObject(response);
            // Both counts stay strings, with "0" for missing or null values.
            model.setNoreadMessageNum(json.isNull("noreadMessageNum") ? "0" : json.optString("noreadMessageNum", "0"));
            model.setNoreadWorkNum(json.isNull("noreadWorkNum") ? "0" : json.optString("noreadWorkNum", "0"));
        } catch (JSONException e) {
            // On bad JSON the model is still returned, holding whatever fields were set before the
            // error.
            e.printStackTrace();
        }
        return model;
    }
}
