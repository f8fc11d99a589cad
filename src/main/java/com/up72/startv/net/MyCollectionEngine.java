/*
 * Requests one page of the member's collection list of a given type and maps each array element to
 * a CourseModel, posted as a GET_COLLECTIONLIST success or failure event. setParams must run
 * before the request and adds the member id from UserManager.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionEngine extends BaseEngine {

    public  MyCollectionEngine(String requestTag) {
        super(requestTag, "http://www.startv.example/interface/jx/member/collectionList.jsp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_COLLECTIONLIST_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_COLLECTIONLIST_FAILURE;
    }

    /**
     * The page number comes first and the type second, the reverse of MessageEngine.setParams.
     */
    public void setParams( String curPageNumber,String type){
        putParams("memberId",UserManager.getInstance().getUserId());
        putParams("pageNum",curPageNumber);
        putParams("type",type);

    }

    @Override
    protected Object parseResult(String result) {

        // Always returns a list: empty for an empty array, and holding the rows parsed so far if
        // an element fails to parse.
        ArrayList<CourseModel> curModels=new ArrayList<CourseModel>();


        try {
            JSONArray array=new JSONArray(result);
            JSONObject obj = null;

            for(int i=0;i<array.length();i++){
                obj=array.getJSONObject(i);

                CourseModel courseModel =new CourseModel();
                // The server key is spelled courserId and fills courseId; courseTitle fills
                // curriculumName and courseImg fills liveImg.
                courseModel.setCourseId(obj.isNull("courserId")?"":obj.optString("courserId",""));
                courseModel.setCurriculumName(obj.isNull("courseTitle")?"":obj.optString("courseTitle", ""));
                courseModel.setLiveImg(obj.isNull("courseImg")?"":obj.optString("courseImg",""));
                courseModel.setDirectorName(obj.isNull("directorName")?"":obj.optString("directorName",""));
                courseModel.setStarName(obj.isNull("starName")?"":obj.optString("starName",""));

                // The room id and the three mark fields fall back to an empty string here, whereas
                // MyCourseEngine uses "0" for the same keys.
                courseModel.setLiveRoomId(obj.isNull("roomId")?"":obj.optString("roomId",""));
                courseModel.setMemberIdentifier(obj.isNull("memberMark")?"":obj.optString("memberMark",""));
                courseModel.setStarIdentifier(obj.isNull("starMark")?"":obj.optString("starMark",""));
                courseModel.setDirectorIdentifier(obj.isNull("directorMark")?"":obj.optString("directorMark",""));
                // watchMinutes is kept as a string, so an absent value reads as empty rather than
                // zero.
                courseModel.setWatchMinutes(obj.isNull("watchMinutes")?"":obj.optString("watchMinutes",""));
                curModels.add(courseModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return curModels;
    }


}
