/*
 * Fetches one system notice by its id and maps its title, time, read count and first content block
 * into a NewsDetialModel, posted as a GET_MESSAGEDETAIL success or failure event. setParams must
 * supply systemNewsId before the request.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.NewsDetialModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailEngine extends BaseEngine {
    public MessageDetailEngine(String requestTag) {
        super(requestTag,  "http://www.startv.example/interface/jx/member/systemNewsInfo.jsp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_MESSAGEDETAIL_SUCCESS;
        }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_MESSAGEDETAIL_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // Stays null when the result is not a valid JSON object, so callers get null on that
        // failure.
        NewsDetialModel NewsDetialModel = null ;
        try {
            JSONObject obj = new JSONObject(result) ;

            NewsDetialModel = new NewsDetialModel() ;
            NewsDetialModel.setTitle(obj.isNull("title")?"":obj.optString("title","")) ;
            // dataTime and readNum fall back to "0" rather than an empty string, keeping them
            // usable as numbers.
            NewsDetialModel.setDataTime(obj.isNull("dataTime")?"0":obj.optString("dataTime","0"));
            NewsDetialModel.setReadNum(obj.isNull("readNum")?"0":obj.optString("readNum","0"));
            JSONArray bodyArray = obj.optJSONArray("systemNewsContentDtoList");

            // Only the first element of systemNewsContentDtoList is read; further blocks are
            // ignored, and a missing or empty list leaves dataType and dataContent unset.
            if (bodyArray != null && bodyArray.length() > 0) {
                JSONObject bodyObj = bodyArray.getJSONObject(0);
                NewsDetialModel.setDataType(bodyObj.isNull("dataType")?"":bodyObj.optString("dataType", ""));
                NewsDetialModel.setDataContent(bodyObj.isNull("dataContent")?"":bodyObj.optString("dataContent", ""));
            }

        } catch (JSONException e) {
            // If getJSONObject(0) throws, the model already holds title, time and read count and
            // is still returned.
            log.e(e);
           }
        return NewsDetialModel ;
    }

    public void setParams(String systemNewsId){
        putParams("systemNewsId", systemNewsId);
    }
}
