/*
 * Fetches one page of channels for a channel type, optionally narrowed by a search text, and maps
 * each array entry to a ChannelModel. It uses the same field mapping as the single-channel details
 * request. Callers pick the two- or three-argument setParams before sending, and the page size is
 * fixed at ten. An empty page and a parse failure both yield null.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelsEngine extends BaseEngine {

    public GetChannelsEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/channelInfoList.jsp");
    }

    public void setParams(int labelId, int pageIndex) {
        // Delegates with a null search, which the full overload turns into an empty searchValue so
        // the parameter is always sent.
        setParams(labelId, null, pageIndex);
    }

    public void setParams(int labelId, @Nullable String search, int pageIndex) {
        // labelId is sent under the channelType key, matching the id that the channel type list
        // stores in LabelModel.
        putParams("channelType", String.valueOf(labelId));
        putParams("searchValue", search == null ? "" : search, true);
        // Non-positive page numbers are clamped to 1, so pageIndex -3 and 0 both request the first
        // page.
        putParams("pageNumber", String.valueOf(pageIndex <= 0 ? 1 : pageIndex));
        putParams("pageSize", "10");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_CHANNELS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_CHANNELS_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            if (length > 0) {
                List<ChannelModel> models = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ChannelModel model = new ChannelModel();
                    model.setId(parseInt(jsonObject, "channelId"));
                    model.setName(parseString(jsonObject, "channelName"));
                    model.setLabelId(parseInt(jsonObject, "channelType"));
                    model.setIntro(parseString(jsonObject, "channelInfo"));
                    model.setLogo(parseString(jsonObject, "channelLogo"));
                    model.setCourseId(parseInt(jsonObject, "classId"));
                    model.setRoomNum(parseInt(jsonObject, "liveRoomId"));
                    model.setGroupId(parseInt(jsonObject, "groupId"));
                    model.setStarId(parseString(jsonObject, "starId"));
                    model.setFollowCount(parseInt(jsonObject, "starFansNum"));
                    model.setPraiseCount(parseInt(jsonObject, "starZanNum"));
                    // Only a starIsAttention value of 1 counts as followed.
                    model.setFollow(parseInt(jsonObject, "starIsAttention") == 1);

                    // The type mapping adds one to curriculumType, so 0 gives 1 and 2 gives 3. The
                    // value 3, an unknown value and the -1 fallback all end up as 4.
                    switch (parseInt(jsonObject, "curriculumType", -1)) {
                        case 0:
                            model.setType(1);
                            break;
                        case 1:
                            model.setType(2);
                            break;
                        case 2:
                            model.setType(3);
                            break;
                        case 3:
                            model.setType(4);
                            break;
                        default:
                            model.setType(4);
                            break;
                    }
                    // Entries keep the order of the response array.
                    models.add(model);
                }
                return models;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
