/*
 * Fetches one page of the current user's attention list and converts each JSON entry into a
 * StarModel with id, name, head image and fan count. setParams must run before the request,
 * because it reads the user id and language from UserManager at that moment. An empty array or an
 * unparsable body gives null, not an empty list.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.StarModel;
import com.up72.startv.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowEngine extends BaseEngine {
    public FollowEngine(String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/attentionList.jsp");
    }

    public void setParams(@UserModel.Type int type, int pageIndex) {
        // Page numbers start at 1, and zero or negative input is raised to 1, so pageIndex 0
        // requests page 1.
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("pageNum", String.valueOf(pageIndex));
        // The type is remapped rather than sent as is: 2 is sent as "3", and every other value,
        // for example 1, is sent as "2".
        if (type==2) {
            putParams("type",  "3");
        }else{
            putParams("type",  "2");
        }
        putParams("language",UserManager.getInstance().getLanguage());

    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.FOLLOW_SUCCESSS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.FOLLOW_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            if (length > 0) {
                List<StarModel> models = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StarModel model = new StarModel();
                    model.setStarId(jsonObject.isNull("id") ? "" : jsonObject.optString("id", ""));
                    model.setName(jsonObject.isNull("name") ? "" : jsonObject.optString("name", ""));
                    model.setImage(jsonObject.isNull("headImg") ? "" : jsonObject.optString("headImg", ""));
                    // Unlike the other fields, a missing or null fansNum becomes "0" rather than
                    // an empty string.
                    model.setFanCount(jsonObject.isNull("fansNum") ? "0" : jsonObject.optString("fansNum", "0"));
                    models.add(model);
                }

                return models;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
