/*
 * Asks the server for the play URLs of one on-demand file and picks one entry by the requested
 * definition level. The caller sets the file name and level through setParams before sending.
 * parseResult reads the first fileSet entry, builds a VodModel for each playSet item sharing that
 * entry's image, sorts them and returns one by level. A non-zero code returns the server message
 * instead, and any structural gap returns null.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.activity.VODActivity;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.VodModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取节目点播路径
 */
public class GetVodPathEngine extends BaseEngine {

    /**
     * Defaults to 3, so without setParams the third sorted entry is chosen when present.
     */
    @VODActivity.DefinitionLevel
    private int level = 3;

    public GetVodPathEngine(@NonNull String tag) {
        super(tag, "http://www.app.example/interface/jx/member/getDemandURL.jsp");
    }

    /**
     * Also stores the level that parseResult reads later, so it must run before the response
     * arrives.
     */
    public void setParams(String name, @VODActivity.DefinitionLevel int level) {
        this.level = level;
        putParams("demandFileName", name);
        putParams("domain", "test.com");
        putParams("defaultRegion", "bj");
        putParams("language", "zh");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_VODPATH_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_VODPATH_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String code = json.isNull("code") ? "" : json.optString("code", "");
            // A missing or null code becomes "" and also takes this branch, so the result is then
            // not a VodModel.
            if (!"0".equals(code)) {
                return parseString(json, "message");
            }
            // getJSONArray and getJSONObject(0) throw when fileSet is missing or empty; the catch
            // below turns that into null.
            JSONArray array = json.getJSONArray("fileSet");
            String img = array.getJSONObject(0).isNull("image_url") ? "" : array.getJSONObject(0).optString("image_url", "");
            array = array.getJSONObject(0).getJSONArray("playSet");
            List<VodModel> mList = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                VodModel vodModel = new VodModel();
                vodModel.setVodImg(img);
                vodModel.setBitrate(object.isNull("vbitrate") ? 0 : object.optLong("vbitrate", 0));
                vodModel.setVodPath(object.isNull("url") ? "" : object.optString("url", ""));
                mList.add(vodModel);
            }
            if (mList.size() > 0) {
                // Sorting uses VodModel's own ordering, so the index picked below depends on its
                // compareTo.
                Collections.sort(mList);
                // 按清晰度等级取对应码率，数量不足时退到低一级
                switch (level) {
                    case 1:
                        return mList.get(0);
                    case 2:
                        return mList.size() > 1 ? mList.get(1) : mList.get(0);
                    case 3:
                        // Example: level 3 with two entries returns index 1; with one entry it
                        // returns index 0.
                        return mList.size() > 2 ? mList.get(2) : mList.size() > 1 ? mList.get(1) : mList.get(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached for an empty playSet or a level other than 1, 2 or 3.
        return null;
    }
}
