/*
 * Requests the detail of one course for the current user and flattens the single JSON object reply
 * into a CourseInfoModel. The model covers the course, its star and director, the user's purchase
 * and collection flags, and the mute settings. setParams must run before the request so that
 * userId and courseId are in place, and BaseEngine then passes the reply text to parseResult.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课程信息数据
 */
public class CourseInfoEngine extends BaseEngine {


    public CourseInfoEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/courseInfo.jsp");
    }


    /**
     * Both overloads send the same two params, and the int form only turns the id into its decimal
     * text, so 42 and "42" produce the same request.
     */
    public void setParams(int courseId) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", String.valueOf(courseId));
    }

    public void setParams(String courseId) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
    }


    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.COURSEINFO_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.COURSEINFO_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {

        // An empty reply skips parsing and yields null, the same value returned when the text
        // isn't a valid JSON object.
        if (!StringUtil.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                CourseInfoModel model = new CourseInfoModel();

                // Every field follows one pattern. isNull is true for both a missing key and an
                // explicit JSON null, so either case takes the fallback: "" for text and "0" for
                // counts and prices. The model stores most values as strings.
                model.setCourseTitle(obj.isNull("courseTitle") ? "" : obj.optString("courseTitle", ""));
                model.setAudienceNum(obj.isNull("audienceNum") ? "0" : obj.optString("audienceNum", "0"));
                model.setCourseInfo(obj.isNull("courseInfo") ? "" : obj.optString("courseInfo", ""));
                model.setWatchMinutes(obj.isNull("watchMinutes") ? "0" : obj.optString("watchMinutes", "0"));
                model.setStarId(obj.isNull("starId") ? "" : obj.optString("starId", ""));
                model.setStarImg(obj.isNull("starImg") ? "" : obj.optString("starImg", ""));
                model.setStarCNName(obj.isNull("starCNName") ? "" : obj.optString("starCNName", ""));
                model.setStarENName(obj.isNull("starENName") ? "" : obj.optString("starENName", ""));
                model.setStarFansNum(obj.isNull("starFansNum") ? "0" : obj.optString("starFansNum", "0"));
                model.setStarIsZan(obj.isNull("starIsZan") ? "" : obj.optString("starIsZan", ""));
                model.setStarZanNum(obj.isNull("starZanNum") ? "0" : obj.optString("starZanNum", "0"));
                model.setStarIsAttention(obj.isNull("starIsAttention") ? "" : obj.optString("starIsAttention", ""));
                model.setCountry(obj.isNull("country") ? "" : obj.optString("country", ""));
                model.setProject(obj.isNull("project") ? "" : obj.optString("project", ""));
                model.setRank(obj.isNull("rank") ? "" : obj.optString("rank", ""));

                model.setDirectorId(obj.isNull("directorId") ? "" : obj.optString("directorId", ""));
                model.setDirectorName(obj.isNull("directorName") ? "" : obj.optString("directorName", ""));
                model.setDirectorImg(obj.isNull("directorImg") ? "" : obj.optString("directorImg", ""));
                model.setDirectorFansNum(obj.isNull("directorFansNum") ? "0" : obj.optString("directorFansNum", "0"));
                model.setDirectorIsZan(obj.isNull("directorIsZan") ? "" : obj.optString("directorIsZan", ""));
                model.setDirectorZanNum(obj.isNull("directorZanNum") ? "0" : obj.optString("directorZanNum", "0"));
                model.setDirectorIsAttention(obj.isNull("directorIsAttention") ? "" : obj.optString("directorIsAttention", ""));
                model.setDirectorState(obj.isNull("directorState") ? "" : obj.optString("directorState", ""));
                model.setIsCollection(obj.isNull("isCollection") ? "" : obj.optString("isCollection", ""));


                // The model's vodPath comes from the demandPath key and auctionCoursePrice comes
                // from myPrice, so the names differ between the reply and the model.
                model.setVodPath(obj.isNull("demandPath") ? "" : obj.optString("demandPath", ""));
                model.setGroupId(obj.isNull("groupId") ? "" : obj.optString("groupId", ""));
                model.setAuctionCoursePrice(obj.isNull("myPrice") ? "0" : obj.optString("myPrice", "0"));
                // Mute flags, durations and times are read as numbers. optInt and optLong return 0
                // when the value can't be read as a number, so a malformed field becomes 0 instead
                // of raising an exception.
                model.setAllIsGag(obj.isNull("allIsGag") ? 0 : obj.optInt("allIsGag", 0));
                model.setAllGagStartTime(obj.isNull("allGagTime") ? 0l : obj.optLong("allGagTime", 0L));
                model.setAllGagDuration(obj.isNull("allGagDuration") ? 0 : obj.optInt("allGagDuration", 0));
                model.setMemberIsGag(obj.isNull("memberIsGag") ? 0 : obj.optInt("memberIsGag", 0));
                model.setMemberGagStartTime(obj.isNull("memberGagTime") ? 0l : obj.optLong("memberGagTime", 0l));
                model.setMemberGagDuration(obj.isNull("memberGagDuration") ? 0 : obj.optInt("memberGagDuration", 0));
                model.setServerTime(obj.isNull("systemTime") ? 0l : obj.optLong("systemTime", 0l));
                model.setEndTime(obj.isNull("endLiveTime") ? 0l : obj.optLong("endLiveTime", 0l));
                model.setCoursePrice(obj.isNull("coursePrice") ? "0" : obj.optString("coursePrice", "0"));
                // Only an isBuy of exactly 1 marks the course as bought; 0, 2, a missing key or a
                // non-numeric value all give false.
                model.setBuy((obj.isNull("isBuy") ? 0 : obj.optInt("isBuy", 0)) == 1);

                // Any JSONException while building the model is printed and the method falls
                // through to null, so a partly filled model is never returned.
                return model;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return null;
    }
}
