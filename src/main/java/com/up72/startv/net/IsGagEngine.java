/*
 * Asks whether the current user is gagged in a given room and returns the answer in a LiveModel
 * with only isGag set. The base class is given the CHECK_USER_IS_GAG event types for success and
 * failure.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.LiveModel;

import org.json.JSONException;
import org.json.JSONObject;

public class IsGagEngine extends BaseEngine {

    public IsGagEngine(String requestTag) {
        super(requestTag, "http://www.streamhub.example/interface/jx/director/queryGag.jsp");
    }

    /**
     * The user id is read when this method is called, so it must run after the user is known and
     * before the request is sent.
     */
    public void setParams(String roomId) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("roomId", roomId);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.CHECK_USER_IS_GAG_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.CHECK_USER_IS_GAG_FAILURE;
    }

    /**
     * Both an empty reply and unparseable JSON return null. A missing or null isGag field still
     * returns a model, with isGag set to "".
     */
    @Override
    protected Object parseResult(String result) {
        if (StringUtil.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            LiveModel liveModel = new LiveModel();
            liveModel.setIsGag(jsonObject.isNull("isGag") ? "" : jsonObject.optString("isGag", ""));
            return liveModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
