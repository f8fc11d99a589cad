/*
 * Searches stars for the current user and flattens the reply into a list of ItemModel rows. The
 * Type chosen at construction decides both the searchType parameter sent and whether group title
 * rows appear. Every top-level key of the JSON reply is treated as a group holding an array of
 * stars. For LETTER lists, the key itself becomes a title row placed before its stars.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarInfoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarListEngine extends BaseEngine {
    /**
     * Fixed at construction and read by both setParams and parseResult, so the request and its
     * parsing always use the same mode.
     */
    private @Type
    int type;

    /**
     * 设置明星列表类型
     */
    public @interface Type {
        int POPULAR = 1;//热门
        int LETTER = 2;
    }

    public StarListEngine(String tag, @Type int type) {
        super(tag, "http://api.sample-service.example/interface/jx/member/newSearchStar.jsp");
        this.type = type;
    }

    public void setParams(String keyword, String language) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("keyword", keyword, true);
        putParams("language", language);
        // POPULAR sends searchType "2" and LETTER sends "1". Any other value sends no searchType
        // at all.
        switch (type) {
            case Type.POPULAR:
                putParams("searchType", "2");
                break;
            case Type.LETTER:
                putParams("searchType", "1");
                break;
            default:
                break;
        }
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GETSTARLIST_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GETSTARLIST_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        List<ItemModel> starInfoModels = new ArrayList<ItemModel>();
        try {
            JSONObject json = new JSONObject(data);
            // Each key is a group name. For example, {"A":[s1,s2],"B":[]} in LETTER mode yields
            // title A, then s1 and s2, and nothing for B.
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                JSONArray jsonArray = parseJSONArray(json, key);
                // A null or empty array is skipped entirely, title row included, so no group ever
                // appears without stars.
                if (jsonArray != null && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    if (type == Type.LETTER) {
                        // 字母分组标题
                        starInfoModels.add(new ItemModel(ItemModel.ITEM_STAR_TITLE, key));
                    }
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws if an element is not an object. The catch then ends
                        // the whole loop, and the rows collected so far are returned.
                        JSONObject object = jsonArray.getJSONObject(i);
                        StarInfoModel info = new StarInfoModel();
                        info.setStarId(parseString(object, "starId"));
                        info.setHeadImg(parseString(object, "headImg"));
                        info.setChinaName(parseString(object, "chinaName"));
                        info.setCountry(parseString(object, "country"));
                        info.setFans(parseString(object, "fans"));
                        info.setSportItem(parseString(object, "sportItem"));
                        starInfoModels.add(new ItemModel(ItemModel.ITEM_STAR, info));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return starInfoModels;
    }
}
