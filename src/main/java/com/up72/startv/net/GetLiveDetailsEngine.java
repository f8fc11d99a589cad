/*
 * Loads one course or live room for the current user and builds a LiveModel with pricing, timing,
 * mute state and the people attached to it. The response's curriculumType picks the model type. It
 * also decides whether watch time and end time come from the response or take fixed channel
 * values. Server time is read first because the mute calculation compares against it. The anchor,
 * director and viewing member are each built only when their id string is non-empty, and set to
 * null otherwise.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.LiveMemberModel;
import com.up72.startv.model.LiveModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveDetailsEngine extends BaseEngine {

    public GetLiveDetailsEngine(String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/courseInfo.jsp");
    }

    public void setParams(int liveId) {
        // Both values are read when setParams runs; liveId is sent under the courseId key.
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", String.valueOf(liveId));
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_LIVE_DETAILS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_LIVE_DETAILS_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            LiveModel liveModel = new LiveModel();
            liveModel.setId(parseInt(jsonObject, "id"));
            liveModel.setAudienceCount(parseInt(jsonObject, "audienceNum"));
            liveModel.setAuctionPrice(parseInt(jsonObject, "myPrice"));
            liveModel.setBuyPrice(parseInt(jsonObject, "coursePrice"));

            // systemTime is also kept in a local because the mute calculation further down
            // measures the ban against it rather than against the device clock.
            long serverTime = parseLong(jsonObject, "systemTime");
            liveModel.setServerTime(serverTime);

            long startTime = parseLong(jsonObject, "launchTime");
            liveModel.setStartTime(startTime);

            liveModel.setTitle(parseString(jsonObject, "courseTitle"));
            liveModel.setIntro(parseString(jsonObject, "courseInfo"));
            liveModel.setCollect(parseInt(jsonObject, "isCollection") == 1);
            liveModel.setLiveStream(parseString(jsonObject, "livePath"));
            //课程是否购买
            liveModel.setBuy("1".equals(parseString(jsonObject, "isBuy")));
            //是否试听
            liveModel.setTryLook("1".equals(parseString(jsonObject, "isTryLook")));

            long duration;
            int type = parseInt(jsonObject, "curriculumType");
            // Values 0, 1 and 2 map to private course, public course and match live, each with
            // watch time and end time from the response. Any other value is treated as a channel.
            switch (type) {
                case 0:
                    liveModel.setType(LiveModel.PRIVATE_COURSE);
                    duration = parseLong(jsonObject, "watchMinutes");
                    // watchMinutes is converted to milliseconds, so 5 minutes becomes 300000; the
                    // same conversion repeats in the public course and match branches.
                    liveModel.setWatchDuration(duration * 60000L);
                    liveModel.setEndTime(parseLong(jsonObject, "endLiveTime"));
                    break;
                case 1:
                    liveModel.setType(LiveModel.PUBLIC_COURSE);
                    duration = parseLong(jsonObject, "watchMinutes");
                    liveModel.setWatchDuration(duration * 60000L);
                    liveModel.setEndTime(parseLong(jsonObject, "endLiveTime"));
                    break;
                case 2:
                    liveModel.setType(LiveModel.MATCH_LIVE);
                    duration = parseLong(jsonObject, "watchMinutes");
                    liveModel.setWatchDuration(duration * 60000L);
                    liveModel.setEndTime(parseLong(jsonObject, "endLiveTime"));
                    break;
                default:
                    // Channels get a zero watch duration and an end time of Long.MAX_VALUE, so any
                    // comparison with a real timestamp finds the end still ahead.
                    liveModel.setType(LiveModel.CHANNEL);
                    liveModel.setWatchDuration(0);
                    liveModel.setEndTime(Long.MAX_VALUE);
                    break;
            }

            boolean memberGag = parseInt(jsonObject, "memberIsGag") == 1;
            boolean allGag = parseInt(jsonObject, "allIsGag") == 1;
            long gagTime = parseLong(jsonObject, "memberGagTime");
            // memberGagDuration is multiplied by 60000 as minutes and added to memberGagTime,
            // which is treated as the same millisecond clock as systemTime.
            long thisGagTime = parseLong(jsonObject, "memberGagDuration") * 60000L;
            long time = gagTime + thisGagTime;
            // temp is negative while the member's mute is still running. For example, systemTime
            // 1000000, memberGagTime 900000 and a 2 minute duration give an end of 1020000 and a
            // temp of -20000.
            long temp = serverTime - time;

            // A personal mute that is still running wins and records the remaining time, 20000 ms
            // in that example. Once it has expired, or when there is no personal mute, the
            // room-wide allIsGag flag alone decides. The gag duration is set only in the running
            // case.
            if (memberGag) {
                if (temp < 0) {
                    liveModel.setGag(true);
                    liveModel.setGagDuration(-temp);
                } else {
                    if (allGag) {
                        liveModel.setGag(true);
                    } else {
                        liveModel.setGag(false);
                    }
                }
            } else if (allGag) {
                liveModel.setGag(true);
            } else {
                liveModel.setGag(false);
            }

            String anchorId = parseString(jsonObject, "starId");
            // The anchor is built only when starId is non-empty, so callers must handle a null
            // anchor model.
            if (anchorId.length() > 0) {
                LiveMemberModel liveMemberModel = new LiveMemberModel();
                liveMemberModel.setId(anchorId);
                liveMemberModel.setNameCN(parseString(jsonObject, "starCNName"));
                liveMemberModel.setNameEN(parseString(jsonObject, "starENName"));
                liveMemberModel.setImage(parseString(jsonObject, "starImg"));
                liveMemberModel.setFollowCount(parseInt(jsonObject, "starFansNum"));
                liveMemberModel.setPraiseCount(parseInt(jsonObject, "starZanNum"));
                liveMemberModel.setFollow(parseInt(jsonObject, "starIsAttention") == 1);
                liveMemberModel.setPraise(parseInt(jsonObject, "starIsZan") == 1);
                liveMemberModel.setCountry(parseString(jsonObject, "country"));
                liveMemberModel.setProject(parseString(jsonObject, "project"));
                liveMemberModel.setRank(parseInt(jsonObject, "rank"));
                liveModel.setAnchorModel(liveMemberModel);
            } else {
                liveModel.setAnchorModel(null);
            }

            String directorId = parseString(jsonObject, "directorId");
            if (directorId.length() > 0) {
                LiveMemberModel directorModel = new LiveMemberModel();
                directorModel.setId(directorId);
                directorModel.setNameCN(parseString(jsonObject, "directorName"));
                // The Chinese and the English name are both filled from the single directorName
                // field.
                directorModel.setNameEN(parseString(jsonObject, "directorName"));
                directorModel.setImage(parseString(jsonObject, "directorImg"));
                directorModel.setFollowCount(parseInt(jsonObject, "directorFansNum"));
                directorModel.setPraiseCount(parseInt(jsonObject, "directorZanNum"));
                directorModel.setFollow(parseInt(jsonObject, "directorIsAttention") == 1);
                directorModel.setPraise(parseInt(jsonObject, "directorIsZan") == 1);
                // directorState equal to 1 marks the director as currently directing.
                directorModel.setDirecting(parseInt(jsonObject, "directorState") == 1);
                liveModel.setDirectorModel(directorModel);
            } else {
                liveModel.setDirectorModel(null);
            }

            String memberId = parseString(jsonObject, "memberId");
            if (memberId.length() > 0) {
                // The viewing member model carries only the id; no other member fields are read.
                LiveMemberModel liveMemberModel = new LiveMemberModel();
                liveMemberModel.setId(memberId);
                liveModel.setMemberModel(liveMemberModel);
            } else {
                liveModel.setMemberModel(null);
            }
            return liveModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
