/*
 * Loads one page of comments for a course and flattens them into a list of row models for a list
 * view. parseResult walks the JSON array in order: each comment becomes a DYNAMIC row, then one
 * REPLY row for each entry in its replyCommentList, then a DIVIDER row. setParams must run before
 * the request and adds the current user id from UserManager along with the course and paging
 * values.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LiveCommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:直播间里全部评论
 */
public class LiveCommentEngine extends BaseEngine {
    public LiveCommentEngine(String requestTag) {
        super(requestTag,"http://www.startv.example/interface/jx/member/liveComment.jsp");
    }
    /**
     * pageNum and pageSize are sent exactly as the strings given; no range check is made here.
     */
    public void setParams(String courseId,String pageNum,String pageSize){
        putParams("userId", UserManager.getInstance().getUserId());
        putParams("courseId",courseId);
        putParams("pageNum",pageNum);
        putParams("pageSize",pageSize);
    }
    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.LIVECOMMENT_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.LIVECOMMENT_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // An empty result returns null rather than an empty list, and malformed JSON also ends at
        // the null return after the stack trace is printed.
        if(!StringUtil.isEmpty(result)){
            try {
                JSONArray array=new JSONArray(result);
                // Rows keep server order with replies right after their comment: comment A with
                // two replies and comment B with none give DYNAMIC(A), REPLY, REPLY, DIVIDER,
                // DYNAMIC(B), DIVIDER, six items in all.
                ArrayList<ItemModel> itemModel= new ArrayList<>();
                for (int i=0;i<array.length();i++){
                    JSONObject jsonObject=array.optJSONObject(i);
                    LiveCommentModel liveCommentModel=new LiveCommentModel();
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // stores an empty string instead of a null or the text null.
                    liveCommentModel.setId(jsonObject.isNull("id")?"":jsonObject.optString("id"));
                    liveCommentModel.setCurriculumId(jsonObject.isNull("curriculumId")?"":jsonObject.optString("curriculumId"));
                    liveCommentModel.setUserId(jsonObject.isNull("userId")?"":jsonObject.optString("userId"));
                    liveCommentModel.setUserName(jsonObject.isNull("userName")?"":jsonObject.optString("userName"));
                    liveCommentModel.setCurriculumStatus(jsonObject.isNull("curriculumStatus")?"":jsonObject.optString("curriculumStatus"));
                    liveCommentModel.setContent(jsonObject.isNull("content")?"":jsonObject.optString("content"));
                    liveCommentModel.setCommentTime(jsonObject.isNull("commentTime")?"":jsonObject.optString("commentTime"));
                    liveCommentModel.setUserType(jsonObject.isNull("userType")?"":jsonObject.optString("userType"));
                    liveCommentModel.setCommentUserImg(jsonObject.isNull("commentUserImg")?"":jsonObject.optString("commentUserImg"));
                    ItemModel itemModel1=new ItemModel(ItemModel.DYNAMIC,liveCommentModel);
                    itemModel.add(itemModel1);
                    // optJSONArray yields null when the key is absent or not an array; the loop
                    // condition checks for that, so a comment without replies adds no REPLY rows.
                    JSONArray jsonArray=jsonObject.optJSONArray("replyCommentList");
                    ArrayList<LiveCommentModel.ReplyCommentListEntity> replyCommentListEntities=new ArrayList<>();
                    for (int j=0;jsonArray!=null&&j<jsonArray.length();j++){
                        JSONObject object=jsonArray.optJSONObject(j);
                        LiveCommentModel.ReplyCommentListEntity entity=new LiveCommentModel.ReplyCommentListEntity();
                        entity.setId(object.isNull("id")?"":object.optString("id"));
                        entity.setCurriculumId(object.isNull("curriculumId")?"":object.optString("curriculumId"));
                        entity.setCommentId(object.isNull("commentId")?"":object.optString("commentId"));
                        entity.setUserId(object.isNull("userId")?"":object.optString("userId"));
                        entity.setReplyContent(object.isNull("replyContent")?"":object.optString("replyContent"));
                        entity.setReplyTime(object.isNull("replyTime")?"":object.optString("replyTime"));
                        entity.setUserType(object.isNull("userType")?"":object.optString("userType"));
                        entity.setUserName(object.isNull("userName")?"":object.optString("userName"));
                        ItemModel itemModel2=new ItemModel(ItemModel.REPLY,entity);
                        itemModel.add(itemModel2);
                    }
                    liveCommentModel.setReplyCommentList(replyCommentListEntities);
                    // Divider rows carry a null model, so code reading the list must not use the
                    // model of a DIVIDER item.
                    ItemModel itemModel3=new ItemModel(ItemModel.DIVIDER,null);
                    itemModel.add(itemModel3);
                }
                return itemModel;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
