/*
 * Asks for the current audience count of one course's live room and hands back the raw string from
 * audienceNum.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveMemberNumEngine extends BaseEngine {

    public GetLiveMemberNumEngine(String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/roomUserNum.jsp");
    }

    public void setParams(int liveId) {
        // Only the course id is sent; no user id is added for this count.
        putParams("courseId", String.valueOf(liveId));
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_LIVE_MEMBER_NUM_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_LIVE_MEMBER_NUM_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String num = parseString(jsonObject, "audienceNum");
            // An empty count returns null, as a parse failure does, so callers receive either a
            // non-empty string or null.
            if (num.length() > 0) {
                return num;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
