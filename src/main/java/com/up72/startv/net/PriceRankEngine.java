/*
 * Fetches one page of the bidding ranking for a course and turns each bidder into an AUCTION_GRADE
 * row that carries a RankModel. setParams sends the current user id, the course id, and the page
 * number and size as the caller gives them. parseResult always returns a non-empty list, falling
 * back to a single placeholder row when there is nothing to show.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.RankModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceRankEngine extends BaseEngine {
    public PriceRankEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/priceRank.jsp");
    }

    public void setParams(String courseId, String pageNum, String pageSize) {
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId", courseId);
        putParams("pageNum", pageNum);
        putParams("pageSize", pageSize);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.PRICERANK_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.PRICERANK_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {

        if (!StringUtil.isEmpty(result)) {

            try {
                JSONArray array = new JSONArray(result);

                // An empty array skips to the placeholder below instead of returning an empty
                // list.
                if (array.length() > 0) {

                    ArrayList<ItemModel> list = new ArrayList<>();


                    for (int i = 0; i < array.length(); i++) {

                        // optJSONObject yields null for an element that is not an object.
                        JSONObject jsonObject = array.optJSONObject(i);

                        RankModel model = new RankModel();
                        // All four fields are kept as strings, with "" for absent or null keys.
                        model.setBiddingMoney(jsonObject.isNull("biddingMoney") ? "" : jsonObject.optString("biddingMoney", ""));
                        model.setMemberId(jsonObject.isNull("memberId") ? "" : jsonObject.optString("memberId", ""));
                        model.setUserName(jsonObject.isNull("userName") ? "" : jsonObject.optString("userName", ""));
                        model.setUserImg(jsonObject.isNull("userImg") ? "" : jsonObject.optString("userImg", ""));

                        list.add(new ItemModel(ItemModel.AUCTION_GRADE, model));

                    }

                    return list;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Reached for empty text, malformed JSON or an empty array. Example: the reply "[]" gives
        // a list of one AUCTION_GRADE row whose model is null, so row handling must accept a null
        // model.
        ArrayList<ItemModel> list = new ArrayList<>();
        list.add(new ItemModel(ItemModel.AUCTION_GRADE, null));
        return list;

    }
}
