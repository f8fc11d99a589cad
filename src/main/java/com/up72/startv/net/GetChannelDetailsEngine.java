/*
 * Loads the details of one channel for the current user and maps the returned JSON object onto a
 * single ChannelModel. setParams sends the channel id and the user id. The response carries the
 * channel's description, its linked class, live room and group ids, and the star's fan, praise and
 * follow data. A parse failure returns null.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ChannelModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelDetailsEngine extends BaseEngine {

    public GetChannelDetailsEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/channelInfo.jsp");
    }

    public void setParams(int id) {
        putParams("channelId", String.valueOf(id));
        putParams("userId", UserManager.getInstance().getUserId());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_CHANNEL_DETAILS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_CHANNEL_DETAILS_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            ChannelModel channelModel = new ChannelModel();
            channelModel.setId(parseInt(jsonObject, "channelId"));
            channelModel.setName(parseString(jsonObject, "channelName"));
            channelModel.setLabelId(parseInt(jsonObject, "channelType"));
            channelModel.setIntro(parseString(jsonObject, "channelInfo"));
            channelModel.setLogo(parseString(jsonObject, "channelLogo"));
            channelModel.setCourseId(parseInt(jsonObject, "classId"));
            channelModel.setRoomNum(parseInt(jsonObject, "liveRoomId"));
            channelModel.setGroupId(parseInt(jsonObject, "groupId"));
            channelModel.setStarId(parseString(jsonObject, "starId"));
            channelModel.setFollowCount(parseInt(jsonObject, "starFansNum"));
            channelModel.setPraiseCount(parseInt(jsonObject, "starZanNum"));
            // Following is true only when starIsAttention equals 1; any other number, such as 0 or
            // 2, means not followed.
            channelModel.setFollow(parseInt(jsonObject, "starIsAttention") == 1);

            // curriculumType is shifted up by one into the model's type: 0 becomes 1, 1 becomes 2
            // and 2 becomes 3. The value 3 and any other value, including the -1 fallback passed
            // here, become 4.
            switch (parseInt(jsonObject, "curriculumType", -1)) {
                case 0:
                    channelModel.setType(1);
                    break;
                case 1:
                    channelModel.setType(2);
                    break;
                case 2:
                    channelModel.setType(3);
                    break;
                case 3:
                    channelModel.setType(4);
                    break;
                default:
                    channelModel.setType(4);
                    break;
            }
            return channelModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
