/*
 * Fetches the practice detail of one course and flattens it into a single list of typed ItemModel
 * rows. Each schedule in the reply becomes a separator row, then a schedule row holding a
 * WorkModel, then one row per question holding a QuestionModel.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.QuestionModel;
import com.up72.startv.model.WorkModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取练习详情
 */
public class EyeDetialEngine extends BaseEngine {
    public EyeDetialEngine(String tag) {
        super(tag, "http://www.startv.example/interface/jx/member/homeworkDetail.jsp");
    }

    public void setParams(String classId,String language) {
        putParams("courseId", classId);
        putParams("language", language);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_EYEDETIAL_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_EYEDETIAL_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {

        ArrayList<ItemModel> models = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(result);

            // 每个日程前插入的分隔项
            ItemModel item = new ItemModel(ItemModel.EYE_MARGIN, "");

            // The one separator instance is added before every schedule, so the list holds the
            // same object several times. For example, two schedules with three and one questions
            // give 2 separators, 2 schedule rows and 4 question rows, 8 items in all.
            for (int i = 0; i < array.length(); i++) {

                models.add(item);

                // 日程信息
                JSONObject obj = array.getJSONObject(i);
                WorkModel model = new WorkModel();
                model.setScheduleTime(obj.isNull("scheduleTime") ? "0" : obj.optString("scheduleTime", "0"));
                model.setScheduleState(obj.isNull("scheduleState") ? "" : obj.optString("scheduleState", ""));
                ItemModel eye_item = new ItemModel(ItemModel.EYE_NO_FINISH, model);
                models.add(eye_item);

                // getJSONArray throws when a schedule has no question array. The catch ends
                // parsing there, and the returned list still holds that schedule's separator and
                // header rows.
                JSONArray array2 = obj.getJSONArray("question");

                for (int j = 0; j < array2.length(); j++) {

                    //问题问答
                    JSONObject obj2 = array2.getJSONObject(j);
                    QuestionModel model2 = new QuestionModel();
                    model2.setQuestionNum(obj2.isNull("questionNum") ? "0" : obj2.optString("questionNum", "0"));
                    model2.setQuestionType(obj2.isNull("questionType") ? "" : obj2.optString("questionType", ""));
                    model2.setQuestionTitle(obj2.isNull("questionTitle") ? "" : obj2.optString("questionTitle", ""));
                    // The schedule name comes from the outer schedule object and is copied into
                    // every question of that schedule.
                    model2.setScheduleName(obj.isNull("scheduleName") ? "" : obj.optString("scheduleName", ""));
                    ItemModel question_item = new ItemModel(ItemModel.EYE_CONTENT, model2);
                    models.add(question_item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }
}
