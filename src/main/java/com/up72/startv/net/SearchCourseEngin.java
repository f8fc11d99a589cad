/*
 * Searches courses by keyword for the current user and splits the hits into two groups. Each
 * element of the JSON array reply becomes a CourseModel. A curriculumStatus of "4" puts the course
 * in the play group, and any other status puts it in the live group. The result is two rows,
 * SEARCHER_LIVE then SEARCHER_PLAY, each holding its group even when that group is empty.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.ItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索课程
 */
public class SearchCourseEngin extends BaseEngine {
    public SearchCourseEngin(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/searchCourse.jsp");
    }

    public void setParams(String search, String language) {
        // The keyword is put with the true flag, unlike userId and language.
        putParams("keyword", search,true);
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.SEARCHER_COURSE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.SEARCHER_COURSE_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        CourseModel bean = null;
        JSONArray ja;
        ArrayList<ItemModel> list = new ArrayList<>();
        ArrayList<CourseModel> liveList = new ArrayList<>();
        ArrayList<CourseModel> playList = new ArrayList<>();
        try {
            ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                bean = new CourseModel();
                JSONObject countryObject = ja.getJSONObject(i);
                // Absent or null fields become "" for text fields and "0" for counts, ids, marks
                // and launch time.
                bean.setCourseId(countryObject.isNull("id") ? "" : countryObject.optString("id"));
                bean.setCurriculumType(countryObject.isNull("curriculumType") ? "" : countryObject.optString("curriculumType", ""));
                bean.setAuctionType(countryObject.isNull("auctionType") ? "" : countryObject.optString("auctionType", ""));
                bean.setCurriculumStatus(countryObject.isNull("curriculumStatus") ? "" : countryObject.optString("curriculumStatus", ""));
                bean.setLiveImg(countryObject.isNull("liveImg") ? "" : countryObject.optString("liveImg", ""));
                bean.setStarName(countryObject.isNull("starName") ? "" : countryObject.optString("starName", ""));
                bean.setCurriculumName(countryObject.isNull("curriculumName") ? "" : countryObject.optString("curriculumName", ""));
                bean.setScanCount(countryObject.isNull("scanNum") ? "0" : countryObject.optString("scanNum", "0"));
                bean.setLiveRoomId(countryObject.isNull("liveRoomId") ? "0" : countryObject.optString("liveRoomId", "0"));
                bean.setStarIdentifier(countryObject.isNull("starMark") ? "0" : countryObject.optString("starMark", "0"));
                bean.setDirectorIdentifier(countryObject.isNull("directorMark") ? "0" : countryObject.optString("directorMark", "0"));
                bean.setMemberIdentifier(countryObject.isNull("memberMark") ? "0" : countryObject.optString("memberMark", "0"));
                bean.setLaunchTime(countryObject.isNull("launchTime") ? "0" : countryObject.optString("launchTime", "0"));
                // curriculumStatus is read again with getString, which throws when the key is
                // absent and ends the whole parse through the catch. Example: statuses "1", "4",
                // "2" put two courses in the live group and one in the play group.
                if (!countryObject.getString("curriculumStatus").equals("4")) {


                    liveList.add(bean);

                } else {

                    playList.add(bean);
                }
            }
            // The group rows are added only after the whole array parses; if any element fails,
            // neither row is added.
            list.add(new ItemModel(ItemModel.SEARCHER_LIVE, liveList));
            list.add(new ItemModel(ItemModel.SEARCHER_PLAY, playList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null; an empty list means the reply could not be parsed, while "[]" gives two rows
        // with empty groups.
        return list;
    }
}
