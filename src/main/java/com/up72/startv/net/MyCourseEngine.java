/*
 * Requests one page of the member's courses in a given language and maps each array element to a
 * CourseModel, posted as a MYCOURSE success or failure event. setParams must run first and adds
 * the member id from UserManager.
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
 *描述：我的课程
 */
public class MyCourseEngine extends BaseEngine {

    public  MyCourseEngine(String requestTag)
    {
        super(requestTag, "http://www.startv.example/interface/jx/member/myCourse.jsp");
    }
    /**
     * The language value is forwarded unchanged; this method does not check it.
     */
    public void setParams(String curPageNumber,String language){
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("pageNum",curPageNumber);
        putParams("language",language);

    }
    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {

        return DataEvent.Type.MYCOURSE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.MYCOURSE_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // Always returns a list: empty for an empty array, and holding the rows parsed before any
        // element that throws.
        ArrayList<CourseModel> arrayList =new ArrayList<CourseModel>()  ;
        try {
            JSONArray array=new JSONArray(data);
            JSONObject obj = null;

            for(int i=0;i<array.length();i++){
                obj=array.getJSONObject(i);

                CourseModel ma =new CourseModel();
                // Key mapping matches MyCollectionEngine: courserId to courseId, courseTitle to
                // curriculumName, courseImg to liveImg.
                ma.setCourseId(obj.isNull("courserId")?"":obj.optString("courserId",""));
                ma.setCurriculumName(obj.isNull("courseTitle")?"":obj.optString("courseTitle", ""));
                ma.setLiveImg(obj.isNull("courseImg")?"":obj.optString("courseImg",""));
                ma.setDirectorName(obj.isNull("directorName") ? "" : obj.optString("directorName",""));
                ma.setStarName(obj.isNull("starName") ? "" : obj.optString("starName",""));
                // type fills curriculumType, userNum fills scanCount with a "0" fallback, and
                // courseStatus fills curriculumStatus.
                ma.setCurriculumType(obj.isNull("type") ? "" : obj.optString("type",""));
                ma.setScanCount(obj.isNull("userNum") ? "0" : obj.optString("userNum","0"));
                ma.setCurriculumStatus(obj.isNull("courseStatus") ? "" : obj.optString("courseStatus",""));
                // These four skip the isNull check, so only the optString fallback applies: an
                // absent key gives "0".
                ma.setLiveRoomId(obj.optString("roomId","0"));
                ma.setMemberIdentifier(obj.optString("memberMark","0"));//用户标识
                ma.setStarIdentifier(obj.optString("starMark","0"));//明星标识
                ma.setDirectorIdentifier(obj.optString("directorMark","0"));//导演标识
                arrayList.add(ma);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
