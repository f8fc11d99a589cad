/*
 * Fetches the list of channel types and turns each entry into a LabelModel that holds the type id
 * and its name. These ids are the ones GetChannelsEngine sends as channelType. The request needs
 * no parameters, so this engine has no setParams.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.LabelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelLabelsEngine extends BaseEngine {

    public GetChannelLabelsEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/channelTypeList.jsp");
    }


    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_CHANNEL_LABELS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_CHANNEL_LABELS_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            // An empty array returns null instead of an empty list, the same result as a parse
            // failure, so callers cannot tell the two apart from the return value.
            if (length > 0) {
                List<LabelModel> models = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    LabelModel model = new LabelModel();
                    model.setId(parseInt(jsonObject, "channelType"));
                    model.setName(parseString(jsonObject, "channelName"));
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
