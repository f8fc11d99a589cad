/*
 * Fetches the auction details of one course for the current user and parses the JSON reply into an
 * AuctionModel. setParams sends the course id, course type and language, taking the user id from
 * UserManager. The overridden hooks name the success and failure event types that go with this
 * request, and parseResult turns the reply body into the model or null.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.AuctionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AutionEngine extends BaseEngine {

    public AutionEngine(String requestTag) {
        super(requestTag, "http://www.app-host.example/interface/jx/member/buyCourseDetail.jsp");
    }

    public void setParams(String courseId, String courseType, String language) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("courseType", courseType);
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.AUTION_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.AUTION_FAILURER;
    }

    /**
     * Empty data or malformed JSON returns null, and the exception's stack trace is printed
     * instead of going to the engine log.
     */
    @Override
    protected Object parseResult(String data) {
        boolean isNull = StringUtil.isEmpty(data);
        try {
            if (!isNull) {
                JSONObject jsonObject = new JSONObject(data);
                AuctionModel auctionModel = new AuctionModel();
                // Each text field is tested with isNull first, so a missing key or JSON null gives
                // "" for text fields and "0" for time fields.
                auctionModel.setCourseImg(jsonObject.isNull("courseImg") ? "" : jsonObject.optString("courseImg", ""));
                auctionModel.setCourseTitle(jsonObject.isNull("courseTitle") ? "" : jsonObject.optString("courseTitle", ""));
                auctionModel.setStarCNName(jsonObject.isNull("starCNName") ? "" : jsonObject.optString("starCNName", ""));
                auctionModel.setDirectorName(jsonObject.isNull("directorName") ? "" : jsonObject.optString("directorName", ""));
                auctionModel.setCourseProject(jsonObject.isNull("courseProject") ? "" : jsonObject.optString("courseProject", ""));
                auctionModel.setCourseTotalTime(jsonObject.isNull("courseTotalTime") ? "0" : jsonObject.optString("courseTotalTime", "0"));
                auctionModel.setStartLiveTime(jsonObject.isNull("startLiveTime") ? "0" : jsonObject.optString("startLiveTime", "0"));
                auctionModel.setStartAuctionTime(jsonObject.isNull("startAuctionTime") ? "0" : jsonObject.optString("startAuctionTime", "0"));
                auctionModel.setEndAuctionTime(jsonObject.isNull("endAuctionTime") ? "0" : jsonObject.optString("endAuctionTime", "0"));
                auctionModel.setCourseInfo(jsonObject.isNull("courseInfo") ? "" : jsonObject.optString("courseInfo", ""));
                // The rank is read through the inherited parseInt helper instead of through
                // optInt.
                auctionModel.setAuctionRank(parseInt(jsonObject, "auctionRank"));
                // Prices use optDouble with 0 as the default, so "coursePrice": null and a missing
                // "myPrice" both yield 0.0.
                auctionModel.setCoursePrice(jsonObject.isNull("coursePrice") ? 0 : jsonObject.optDouble("coursePrice", 0));
                auctionModel.setMyPrice(jsonObject.isNull("myPrice") ? 0 : jsonObject.optDouble("myPrice", 0));
                auctionModel.setFromLaunchTime(jsonObject.isNull("fromLaunchTime") ? "0" : jsonObject.optString("fromLaunchTime", "0"));
                auctionModel.setAuctionPrice(jsonObject.isNull("auctionPrice") ? 0 : jsonObject.optDouble("auctionPrice", 0));
                return auctionModel;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
