/*
 * Loads one page of news items and maps each to a NewsModel, posted as a GET_NEWS success or
 * failure event. Id, title, time and image come from parseString of BaseEngine, and the content is
 * the first text block, with dataType "1", that has non-empty dataContent. An empty array or a
 * parse error gives null. setParams sends the page index and a fixed page size.
 */
package com.up72.startv.net;

import android.text.TextUtils;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.NewsModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEngine extends BaseEngine {
    public NewsEngine(String requestTag) {
        super(requestTag, "http://www.startv.example/interface/jx/member/newsList.jsp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_NEWS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_NEWS_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            // 解析
            JSONArray resultArray = new JSONArray(result);
            int size = resultArray.length();

            // An empty array returns null rather than an empty list.
            if (size > 0) {
                List<NewsModel> list = new ArrayList<NewsModel>();
                for (int i = 0; i < size; i++) {
                    NewsModel model = new NewsModel();
                    JSONObject newsDtoPage = resultArray.optJSONObject(i);
                    model.setId(parseString(newsDtoPage, "newsId"));
                    model.setTitle(parseString(newsDtoPage, "title"));
                    model.setTime(parseString(newsDtoPage, "dataTime"));
                    model.setImage(parseString(newsDtoPage, "newImg"));

                    JSONArray newsContentArr = newsDtoPage.optJSONArray("newsContentDtoList");
                    // A missing content list counts as length zero, so the item keeps no content.
                    int length = newsContentArr == null ? 0 : newsContentArr.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject obj = newsContentArr.getJSONObject(j);
                        String type = obj.isNull("dataType") ? "" : obj.optString("dataType");
                        // Only blocks of type "1" are considered, and the loop stops at the first
                        // one with text: blocks of type 2, type 1 with "", and type 1 with "hi"
                        // give the content "hi".
                        if (type.equals("1")) {
                            String text = "";
                            if (!TextUtils.isEmpty(obj.getString("dataContent"))) {
                                text = obj.isNull("dataContent") ? "" : obj.optString("dataContent", "");
                                model.setContent(text);
                                break;
                            }
                        }
                    }
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setParams(int pageIndex) {
        putParams("pageNum", String.valueOf(pageIndex));
        // The page size always comes from Constants.PAGE_SIZE; only the page index varies per
        // call.
        putParams("pageSize", String.valueOf(Constants.PAGE_SIZE));
    }
}
