/*
 * Fetches one star's profile for the current member in a given language and maps the JSON reply
 * onto a StarInfoModel. Call setParmas first to supply the star id and language. The member id
 * comes from UserManager at that moment.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.StarInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class StarInfoEngine extends BaseEngine {

    public StarInfoEngine(String tag) {
        super(tag, "http://api.sample-service.example/interface/jx/member/queryStarInfo.jsp");
    }

    public void setParmas(String starId, String language) {
        putParams("id", starId);
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.STARINFO_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.STARINFO_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // The model is created before parsing, so a malformed reply still yields a non-null but
        // unfilled StarInfoModel rather than null. Callers cannot tell a parse failure from an
        // empty profile.
        StarInfoModel info = new StarInfoModel();
        try {
            JSONObject json = new JSONObject(data);
            // Each field maps both JSON null and a missing key to an empty string, because isNull
            // is true for either. For example, {"fans":null} gives "".
            info.setHeadImg(json.isNull("headImg") ? "" : json.optString("headImg", ""));
            info.setChinaName(json.isNull("chinaName") ? "" : json.optString("chinaName", ""));
            info.setEnglishName(json.isNull("englishName") ? "" : json.optString("englishName", ""));
            info.setFans(json.isNull("fans") ? "" : json.optString("fans", ""));
            info.setCountry(json.isNull("country") ? "" : json.optString("country", ""));
            info.setSportItem(json.isNull("sportItem") ? "" : json.optString("sportItem", ""));
            info.setCountryTop(json.isNull("countryTop") ? "" : json.optString("countryTop", ""));
            info.setAchievement(json.isNull("achievement") ? "" : json.optString("achievement", ""));
            info.setIsAttention(json.isNull("isAttention") ? "" : json.optString("isAttention", ""));
            // The server's sumUp key feeds the detail text. The one-argument optString is used
            // here, but absent and null keys were already filtered by isNull.
            info.setDetailInfo(json.isNull("sumUp") ? "" : json.optString("sumUp"));
            info.setBirthday(json.isNull("birthday") ? "" : json.optString("birthday"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
