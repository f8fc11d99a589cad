/*
 * Fetches one page of comments for an entry and flattens them, with their replies, into a single
 * list for display. Each comment becomes a PAGE_COMMENT item holding a LifeCommentModel and is
 * followed directly by PAGE_REPLY items holding ReplyModels. Missing or JSON-null fields are read
 * as "" or 0, so models never hold null strings.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LifeCommentModel;
import com.up72.startv.model.ReplyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星光评论列表
 */

public class CommentListEngine extends BaseEngine {
    public CommentListEngine(String requestTag) {
        super(requestTag, "http://api.service.example/interface/jx/member/dynamicCommentList.jsp");
    }

    /**
     * Page number and size are passed as strings and sent without checks.
     */
    public void setParams(String messageId, String pageNum, String pageSize){
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("messageId", messageId);
        putParams("pageNum", pageNum);
        putParams("pageSize", pageSize);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_COMMENTLIST_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_COMMENTLIST_FAILURE;
    }

    @Override
    protected Object parseResult(String string) {
        List<ItemModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                LifeCommentModel model = new LifeCommentModel();
                JSONObject result = jsonArray.getJSONObject(i);
                model.setCommentId(result.isNull("id") ? "" : result.optString("id", ""));
                model.setDynamicId(result.isNull("dynamicId") ? "" : result.optString("dynamicId", ""));
                model.setUserId(result.isNull("userId") ? "" : result.optString("userId", ""));
                // The commenter's nickName is stored through setStarName, and the image through
                // setStarHeadUrl.
                model.setStarName(result.isNull("nickName") ? "" : result.optString("nickName", ""));
                model.setStarHeadUrl(result.isNull("commentUserImg") ? "" : result.optString("commentUserImg", ""));
                // commentTime is kept as a long, presumably epoch milliseconds; a null or
                // unparseable value becomes 0.
                model.setCommentTime(result.isNull("commentTime") ? 0 : result.optLong("commentTime", 0));
                model.setCommentType(result.isNull("commentType") ? "" : result.optString("commentType", ""));
                model.setCommentContent(result.isNull("comment") ? "" : result.optString("comment", ""));
                list.add(new ItemModel(ItemModel.PAGE_COMMENT, model));

                // optJSONArray gives null when the list is missing, JSON null or not an array, and
                // such a comment simply has no reply items.
                JSONArray replyArry =  result.optJSONArray("dynamicCommentReplyDtoList");
                if (replyArry == null) {
                    continue;
                }
                for(int j = 0; j<replyArry.length(); j++){
                    JSONObject jobject = replyArry.getJSONObject(j);
                    ReplyModel replyModel = new ReplyModel();
                    // Only the replier's nickName and the reply text are kept; other reply fields
                    // are ignored.
                    replyModel.setFromUserName(jobject.isNull("nickName")?"":jobject.optString("nickName", ""));
                    replyModel.setContent(jobject.isNull("replyContent")?"":jobject.optString("replyContent", ""));
                    list.add(new ItemModel(ItemModel.PAGE_REPLY, replyModel));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
