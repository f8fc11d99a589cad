/*
 * Fetches one director's profile as seen by the current user and parses the JSON object reply into
 * a DirectorModel, including a list of album pictures as PictureModel entries. setParams supplies
 * the director id and user id, and BaseEngine sends the request and hands the reply to
 * parseResult.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.DirectorModel;
import com.up72.startv.model.PictureModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导演详情
 */
public class DirectorEngine extends BaseEngine {

    public DirectorEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/directorDetail.jsp");
    }

    public void setParams(String directorId) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("directorId", directorId);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_DIRECTOR_USERINFO_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_DIRECTOR_USERINFO_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // The model is created before parsing and returned even when parsing fails. Callers
        // therefore always get a non-null DirectorModel, though its fields may be unset after a
        // JSON error.
        DirectorModel model = new DirectorModel();
        try {
            JSONObject obj = new JSONObject(result);
            model.setName(obj.isNull("name") ? "" : obj.optString("name", ""));
            model.setHeadImg(obj.isNull("headImg") ? "" : obj.optString("headImg", ""));
            model.setMotto(obj.isNull("motto") ? "" : obj.optString("motto", ""));
            // When the key is missing or null, counts such as fans and zanNnm fall back to "0" and
            // other text fields fall back to "".
            model.setFans(obj.isNull("fans") ? "0" : obj.optString("fans", "0"));
            model.setZanNnm(obj.isNull("zanNnm") ? "0" : obj.optString("zanNnm", "0"));
            model.setIsAttention(obj.isNull("isAttention") ? "" : obj.optString("isAttention", ""));
            model.setAreaName(obj.isNull("areaName") ? "" : obj.optString("areaName", ""));
            model.setBirthday(obj.isNull("birthday") ? "" : obj.optString("birthday", ""));
            model.setConstellation(obj.isNull("constellation") ? "" : obj.optString("constellation", ""));
            model.setWeight(obj.isNull("weight") ? "" : obj.optString("weight", ""));
            model.setHeight(obj.isNull("height") ? "" : obj.optString("height", ""));
            model.setJob(obj.isNull("job") ? "" : obj.optString("job", ""));
            model.setMaxScore(obj.isNull("maxScore") ? "" : obj.optString("maxScore", ""));
            model.setHate(obj.isNull("hate") ? "" : obj.optString("hate", ""));
            model.setHobby(obj.isNull("hobby") ? "" : obj.optString("hobby", ""));
            model.setIsLike(obj.isNull("isLike") ? "" : obj.optString("isLike", ""));
            // getJSONArray throws when the alblums key is missing or not an array. The catch then
            // skips setAlbums, so the model keeps every profile field already set but gets no
            // album list.
            JSONArray jsonArray = obj.getJSONArray("alblums");
            ArrayList<PictureModel> setAlbums = new ArrayList<>();
            // Each album entry keeps a small and a big image path, so an array of three entries
            // gives three PictureModel objects in the same order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ablumObj = jsonArray.getJSONObject(i);
                PictureModel albumModel = new PictureModel();
                albumModel.setSmallImagePath(ablumObj.isNull("smallImagePath") ? "" : ablumObj.optString("smallImagePath", ""));
                albumModel.setBigImagePath(ablumObj.isNull("bigImagePath") ? "" : ablumObj.optString("bigImagePath", ""));
                setAlbums.add(albumModel);
            }
            model.setAlbums(setAlbums);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
