/*
 * Requests the score records for one schedule name and turns the JSON array in the response into a
 * list of EyeListModel objects. The caller creates the engine with a request tag and calls
 * setParams before the request goes out. The success and failure hooks name the DataEvent types
 * tied to this request. Every field is copied as a string, so numeric values such as times or
 * rates are left unparsed.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.EyeListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EyeListDetailEngine extends BaseEngine {

    public EyeListDetailEngine(String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/homeworkScore.jsp");
    }

    /**
     * The schedule name is the only request parameter this engine adds.
     */
    public void setParams(String scheduleName) {
        putParams("scheduleName", scheduleName);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_EYELIST_DETIAL_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_EYE_LIST_DETIAL_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // The list is created outside the try block, so malformed JSON yields an empty list rather
        // than null. An error part-way through the array returns the records already added.
        ArrayList<EyeListModel> lists = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EyeListModel model = new EyeListModel();
                // isNull is true both for a missing key and for a JSON null, so either case stores
                // an empty string; the same guard repeats for every field below.
                model.setScheduleName(jsonObject.isNull("scheduleName") ? "" : jsonObject.optString("scheduleName", ""));
                model.setDurationTime(jsonObject.isNull("durationTime") ? "" : jsonObject.optString("durationTime", ""));
                model.setCreationTime(jsonObject.isNull("creationTime") ? "" : jsonObject.optString("creationTime", ""));
                model.setSuccessRate(jsonObject.isNull("successRate") ? "" : jsonObject.optString("successRate", ""));
                model.setTrainScoreId(jsonObject.isNull("trainScoreId") ? "" : jsonObject.optString("trainScoreId", ""));
                model.setTrainScheduleName(jsonObject.isNull("trainScheduleName") ? "" : jsonObject.optString("trainScheduleName", ""));
                model.setQuestionName(jsonObject.isNull("questionName") ? "" : jsonObject.optString("questionName", ""));
                model.setUserName(jsonObject.isNull("userName") ? "" : jsonObject.optString("userName", ""));
                model.setUserId(jsonObject.isNull("userId") ? "" : jsonObject.optString("userId", ""));
                model.setIsChallenge(jsonObject.isNull("isChallenge") ? "" : jsonObject.optString("isChallenge", ""));
                model.setTrainTimes(jsonObject.isNull("trainTimes") ? "" : jsonObject.optString("trainTimes", ""));
                model.setStartTime(jsonObject.isNull("startTime") ? "" : jsonObject.optString("startTime", ""));
                model.setEndTime(jsonObject.isNull("endTime") ? "" : jsonObject.optString("endTime", ""));
                model.setGuanQia(jsonObject.isNull("guanQia") ? "" : jsonObject.optString("guanQia", ""));
                lists.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }
}
