/*
 * Loads a page of the current user's practice records and turns the JSON array reply into
 * WorkModel objects with class, star, time, status and read flag. setParams takes the user type,
 * paging and language as strings and sends them unchanged, with the user id taken from
 * UserManager.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.WorkModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取练习记录
 */
public class EyeEngine extends BaseEngine {
    public EyeEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/homeworkList.jsp");
    }

    /**
     * Unlike CourseEngine, no clamping or default is applied, so a page of "0" is sent as "0".
     */
    public void setParams(String userType, String pageIndex, String pageSize, String language) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("userType", userType);//用户类型
        putParams("pageNumber", pageIndex);//页码
        putParams("pageSize", pageSize);//每页条数
        putParams("language", language);//语言
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_EYELIST_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_EYELIST_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // The list exists before parsing, so an empty array gives an empty list, and a
        // JSONException returns the records parsed so far instead of null.
        ArrayList<WorkModel> models = new ArrayList<>();

        try {

            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); i++) {

                WorkModel model = new WorkModel();
                JSONObject obj = array.getJSONObject(i);

                model.setClassId(obj.isNull("classId") ? "" : obj.optString("classId", ""));
                model.setStarId(obj.isNull("starId") ? "" : obj.optString("starId", ""));
                model.setStarName(obj.isNull("starName") ? "" : obj.optString("starName", ""));
                model.setStarHeadImgPath(obj.isNull("starHeadImgPath") ? "" : obj.optString("starHeadImgPath", ""));
                // addTime falls back to "0" and the other fields fall back to "" when the key is
                // missing or JSON null.
                model.setAddTime(obj.isNull("addTime") ? "0" : obj.optString("addTime", "0"));
                model.setStatus(obj.isNull("status") ? "" : obj.optString("status", ""));
                model.setIsRead(obj.isNull("isRead") ? "" : obj.optString("isRead", ""));

                models.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }
}
