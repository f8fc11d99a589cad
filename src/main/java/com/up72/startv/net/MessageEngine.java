/*
 * Requests one page of the current member's messages of a given type and maps each array element
 * to a MessageModel, posted as a GETMESSAGE success or failure event. setParams must run first and
 * takes the member id from UserManager.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.MessageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageEngine extends BaseEngine {
    public MessageEngine(String requestTag) {
        super(requestTag, "http://www.startv.example/interface/jx/member/messageList.jsp");
    }

    /**
     * type and pageNum are forwarded as given strings.
     */
    public void setParams(String type,String pageNum) {
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("type", type);
        putParams("pageNum", pageNum);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GETMESSAGE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GETMESSAGE_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        //这里的value是一个数组，这里采用集合来代表这个数组
        ArrayList<MessageModel> messageModels =new ArrayList<MessageModel>();
        // The list is returned even when parsing fails, holding the rows built before the error:
        // if element 3 of 5 is not an object, getJSONObject throws and the list keeps elements 0
        // to 2. An empty array gives an empty list, not null.
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i=0;i<jsonArray.length();i++)
            {
                MessageModel model=new MessageModel();
                JSONObject obj = jsonArray.getJSONObject(i);

                // Missing or JSON-null keys become empty strings so the model never holds null
                // text.
                model.setMsgId(obj.isNull("msgId")?"":obj.optString("msgId","")) ;
                model.setContent(obj.isNull("content")?"":obj.optString("content","")) ;
                model.setMsgTitle(obj.isNull("msgTitle") ? "" : obj.optString("msgTitle",""));
                // dateTime falls back to "0" while the other fields fall back to an empty string.
                model.setDateTime(obj.isNull("dateTime") ? "0" : obj.optString("dateTime","0"));
                model.setMsgImg(obj.isNull("msgImg") ? "" : obj.optString("msgImg",""));
                model.setMsgType(obj.isNull("msgType") ? "" : obj.optString("msgType",""));
                model.setIsRead(obj.isNull("isRead") ? "" : obj.optString("isRead",""));
                messageModels.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageModels;
    }
}
