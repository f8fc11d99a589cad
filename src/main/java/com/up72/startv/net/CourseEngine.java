/*
 * Fetches one page of the current user's course list and turns the JSON array reply into
 * CourseModel objects. A caller builds the engine with a tag and calls setParams to choose the
 * course category and page. BaseEngine then sends the request and hands the raw reply to
 * parseResult, and the event types returned by the two getResponseType methods label the outcome.
 * The category constants are app-side codes that setParams maps onto the server's courseType
 * values.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEngine extends BaseEngine {

    /**
     * These are the category codes that setParams accepts. Each is sent as its value minus one, so
     * PRIVATE_COURSE 1 goes out as courseType "0" and VOD 5 as "4".
     */
    public static final int PRIVATE_COURSE = 1;    //私教课
    public static final int PUBLIC_COURSE = 2;     //公开课
    public static final int MATCH_LIVE = 3;        //赛事直播
    public static final int CHANNEL = 4;           //频道
    public static final int VOD = 5;           //回放


    public CourseEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/courseList.jsp");
    }

    /**
     * An unknown type falls to the default branch and sends no courseType at all, while the user,
     * page and language params are still put. The page number is clamped so that 0 or a negative
     * becomes 1; for example, pageNum 0 sends "1" and 3 sends "3". The page size always comes from
     * Constants.PAGE_SIZE.
     */
    public void setParams(@Type int type, int pageNum) {
        switch (type) {
            case PRIVATE_COURSE:
                putParams("courseType", "0");
                break;
            case PUBLIC_COURSE:
                putParams("courseType", "1");
                break;
            case MATCH_LIVE:
                putParams("courseType", "2");
                break;
            case CHANNEL:
                putParams("courseType", "3");
                break;
            case VOD:
                putParams("courseType", "4");
                break;

            default:
                break;
        }
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("pageNumber", String.valueOf(pageNum < 1 ? 1 : pageNum));
        putParams("pageSize", String.valueOf(Constants.PAGE_SIZE));
        putParams("language", UserManager.getInstance().getLanguage());//语言
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_COURSE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_COURSE_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONArray list = new JSONArray(result);
            List<CourseModel> courseList = new ArrayList<>();
            // An empty array skips the loop and reaches the final return null. Callers therefore
            // get null rather than an empty list for an empty page, the same as for unparsable
            // JSON.
            if (list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    CourseModel model = new CourseModel();

                    model.setCourseId(parseString(obj, "id"));
                    model.setCurriculumName(parseString(obj, "curriculumName"));
                    model.setCurriculumType(parseString(obj, "curriculumType"));
                    model.setCurriculumStatus(parseString(obj, "curriculumStatus"));
                    model.setStartingPrice(parseDouble(obj, "startingPrice"));
                    model.setLaunchTime(parseString(obj, "launchTime", "0"));
                    model.setAuctionType(parseString(obj, "auctionType"));
                    model.setLiveImg(parseString(obj, "liveImg"));
                    model.setLiveRoomId(parseString(obj, "liveRoomId"));
                    // 星主标识
                    model.setStarIdentifier(parseString(obj, "starMark"));
                    // 导演标识
                    model.setDirectorIdentifier(parseString(obj, "directorMark"));
                    // 会员标识
                    model.setMemberIdentifier(parseString(obj, "memberMark"));
                    model.setScanCount(parseString(obj, "scanNum", "0"));
                    model.setCourseInfo(parseString(obj, "courseInfo", ""));
                    model.setWatchMinutes(parseString(obj, "watchMinutes", "0"));
                    model.setStateDesc(parseString(obj, "stateDesc", ""));

                    courseList.add(model);
                }

                return courseList;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * This marker annotation on setParams' type parameter has no members or value restrictions, so
     * it does not limit which ints the compiler accepts, and any int reaches the switch.
     */
    public @interface Type {
    }


}
