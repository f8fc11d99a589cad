/*
 * Loads the list of past courses for one star and maps each array entry to a CourseModel holding
 * the id, image, name, type, director and star name. setParams fills starId and the current user's
 * id before BaseEngine sends the request.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程回顾数据
 */
public class CourseReviewEngine extends BaseEngine {
    public CourseReviewEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/courseLookBack.jsp");
    }

    public void setParams(String starId) {
        putParams("starId", starId);
        putParams("userId", UserManager.getInstance().getUserId());
        // The language is always sent as a fixed value here, unlike CourseEngine, which takes it
        // from UserManager.
        putParams("language", "zh");//语言
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_COURSEREVIEW_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_COURSEREVIEW_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // The list is created before parsing, so an empty array gives an empty list and a
        // JSONException keeps the entries already added. This method never returns null.
        ArrayList<CourseModel> openLessons = new ArrayList<>();
        try {
            JSONArray lessionlist = new JSONArray(result);
            for (int i = 0; i < lessionlist.length(); i++) {
                JSONObject lession = lessionlist.getJSONObject(i);
                CourseModel model = new CourseModel();
                // A missing or null key becomes an empty string through the isNull check before
                // optString.
                model.setCourseId(lession.isNull("id") ? "" : lession.optString("id", ""));
                model.setLiveImg(lession.isNull("liveImg") ? "" : lession.optString("liveImg", ""));
                model.setCurriculumName(lession.isNull("curriculumName") ? "" : lession.optString("curriculumName", ""));
                model.setCurriculumType(lession.isNull("curriculumType") ? "" : lession.optString("curriculumType", ""));
                model.setDirectorName(lession.isNull("directorName") ? "" : lession.optString("directorName", ""));
                model.setStarName(lession.isNull("starName") ? "" : lession.optString("starName", ""));
                openLessons.add(model);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return openLessons;
    }
}
