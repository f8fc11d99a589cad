/*
 * Requests a page of messages for one work item and turns the JSON array reply into list rows for
 * display. setParams fills the request fields. The two event-type overrides give the base class
 * the success and failure types to report. parseResult builds one WorkReplyModel per message and
 * wraps it in an ItemModel whose view type depends on the message's sendUserType.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.WorkReplyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HawkeyeWorkEngine extends BaseEngine {

    public HawkeyeWorkEngine(String requestTag) {
        super(requestTag, "http://www.streamhub.example/interface/jx/member/hawkeyeWorkMessageList.jsp");
    }

    /**
     * All three values are sent exactly as given, with no defaults or range checks, so the caller
     * must supply valid page numbers.
     */
    public void setParams(String workId, String pageNum, String pageSize) {
        putParams("workId", workId);
        putParams("pageNum", pageNum);
        putParams("pageSize", pageSize);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_HAWKEYEWORK_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_HAWKEYEWORK_FAILYRE;
    }

    /**
     * Only entries whose sendUserType is "1" or "2" become rows, so the returned list can be
     * shorter than the JSON array. An empty array gives an empty list, never null.
     */
    @Override
    protected Object parseResult(String result) {
        JSONArray jsonArray;
        WorkReplyModel sendmodel;
        ArrayList<ItemModel> model = new ArrayList<ItemModel>();
        try {
            jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                sendmodel = new WorkReplyModel();
                JSONObject obj = jsonArray.getJSONObject(i);
                // A missing sendUserType makes getString throw, which ends the loop through the
                // catch below. Type "1" rows keep the sender's name and image, while type "2" rows
                // keep the receiver's name, image and voice length.
                if (obj.getString("sendUserType").equals("1")) {
                    sendmodel.setId(obj.isNull("id") ? "" : obj.optString("id", ""));
                    sendmodel.setContent(obj.isNull("content") ? "" : obj.optString("content", ""));
                    sendmodel.setContentType(obj.isNull("contentType") ? "" : obj.optString("contentType", ""));
                    sendmodel.setSendUserType(obj.isNull("sendUserType") ? "" : obj.optString("sendUserType", ""));
                    // messageTime falls back to "0" rather than "", so later code that reads it as
                    // a number still gets a value.
                    sendmodel.setMessageTime(obj.isNull("messageTime") ? "0" : obj.optString("messageTime", "0"));
                    sendmodel.setReceiveUserType(obj.isNull("receiveUserType") ? "" : obj.optString("receiveUserType", ""));
                    sendmodel.setSendUserName(obj.isNull("sendUserName") ? "" : obj.optString("sendUserName", ""));
                    sendmodel.setSendUserImg(obj.isNull("sendUserImg") ? "" : obj.optString("sendUserImg", ""));
                    ItemModel userModel = new ItemModel(ItemModel.USER_HAWKEYE, sendmodel);
                    model.add(userModel);
                } else if (obj.getString("sendUserType").equals("2")) {
                    sendmodel.setId(obj.isNull("id") ? "" : obj.optString("id", ""));
                    sendmodel.setContent(obj.isNull("content") ? "" : obj.optString("content", ""));
                    sendmodel.setContentType(obj.isNull("contentType") ? "" : obj.optString("contentType", ""));
                    sendmodel.setSendUserType(obj.isNull("sendUserType") ? "" : obj.optString("sendUserType", ""));
                    sendmodel.setMessageTime(obj.isNull("messageTime") ? "0" : obj.optString("messageTime", "0"));
                    sendmodel.setReceiveUserType(obj.isNull("receiveUserType") ? "" : obj.optString("receiveUserType", ""));
                    sendmodel.setReceiveUserName(obj.isNull("receiveUserName") ? "" : obj.optString("receiveUserName", ""));
                    sendmodel.setReceiveUserImg(obj.isNull("receiveUserImg") ? "" : obj.optString("receiveUserImg", ""));
                    // voiceLength is read only on this branch and defaults to "0" when it is null
                    // or absent.
                    sendmodel.setVoiceLength(obj.isNull("voiceLength") ? "0" : obj.optString("voiceLength", "0"));
                    ItemModel startModel = new ItemModel(ItemModel.STAR_HAWKEYE, sendmodel);
                    model.add(startModel);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
