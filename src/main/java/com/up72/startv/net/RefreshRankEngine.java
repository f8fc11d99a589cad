/*
 * Reloads a course's details for the current user, including its auction state, and builds one
 * AuctionModel from the JSON object reply. setParams sends course id, course type and language.
 * Results go out as GET_REFRESHRANK events, with null as the result when nothing could be parsed.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.AuctionModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新课程详情
 */
public class RefreshRankEngine extends BaseEngine {

    public RefreshRankEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/buyCourseDetail.jsp");
    }

    public void setParams(String courseId, String courseType, String language) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("courseType", courseType);
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_REFRESHRANK_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_REFRESHRANK_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                AuctionModel model = new AuctionModel();
                // Text fields default to "" when the key is absent or null.
                model.setCourseImg(jsonObject.isNull("courseImg") ? "" : jsonObject.optString("courseImg", ""));
                model.setCourseTitle(jsonObject.isNull("courseTitle") ? "" : jsonObject.optString("courseTitle", ""));
                model.setStarCNName(jsonObject.isNull("starCNName") ? "" : jsonObject.optString("starCNName", ""));
                model.setDirectorName(jsonObject.isNull("directorName") ? "" : jsonObject.optString("directorName", ""));
                model.setCourseProject(jsonObject.isNull("courseProject") ? "" : jsonObject.optString("courseProject", ""));
                // Durations and times are kept as strings but default to "0" rather than "", so a
                // missing value still reads as a number.
                model.setCourseTotalTime(jsonObject.isNull("courseTotalTime") ? "0" : jsonObject.optString("courseTotalTime", "0"));
                model.setStartLiveTime(jsonObject.isNull("startLiveTime") ? "0" : jsonObject.optString("startLiveTime", "0"));
                model.setStartAuctionTime(jsonObject.isNull("startAuctionTime") ? "0" : jsonObject.optString("startAuctionTime", "0"));
                model.setEndAuctionTime(jsonObject.isNull("endAuctionTime") ? "0" : jsonObject.optString("endAuctionTime", "0"));
                model.setCourseInfo(jsonObject.isNull("courseInfo") ? "" : jsonObject.optString("courseInfo", ""));
                // auctionRank is read through the inherited parseInt helper instead of an opt
                // method.
                model.setAuctionRank(parseInt(jsonObject, "auctionRank"));
                // Prices are doubles; absent or null keys become 0.
                model.setCoursePrice(jsonObject.isNull("coursePrice") ? 0 : jsonObject.optDouble("coursePrice", 0));
                model.setMyPrice(jsonObject.isNull("myPrice") ? 0 : jsonObject.optDouble("myPrice", 0));
                // fromLaunchTime uses the same string "0" default as the other time fields.
                model.setFromLaunchTime(jsonObject.isNull("fromLaunchTime") ? "0" : jsonObject.optString("fromLaunchTime", "0"));
               model.setAuctionPrice(jsonObject.isNull("auctionPrice") ? 0 : jsonObject.optDouble("auctionPrice", 0));

                return model;
            } catch (JSONException e) {
                // A malformed reply falls through to the null return; no partly filled model is
                // returned.
                e.printStackTrace();
            }
        }
        return null;
    }
}
