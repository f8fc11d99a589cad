/*
 * Turns a flat list of typed ItemModels into three row kinds, chosen by each item's type field.
 * Every row's data object is handed to its holder, and that holder casts it to the model class its
 * type implies. Schedule-head rows don't open anything themselves: they post a click event for the
 * hosting screen. Question rows start the score-list screen directly, passing the schedule name
 * together with the star name given to the constructor.
 */
package com.up72.startv.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.activity.EyeListDetailActivity;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.QuestionModel;
import com.up72.startv.model.WorkModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 练习详情 (EyeDetailActivity), rows as EyeDetialEngine builds them: EYE_MARGIN (a gap before each
 * schedule), EYE_NO_FINISH (the schedule's head, a WorkModel) and EYE_CONTENT (its questions,
 * QuestionModels). A tap on a schedule's head posts EYE_DETIAL (the activity opens the reply
 * thread); a tap on a question opens that schedule's score list, EyeListDetailActivity.
 */
public class EyeDetailAdapter extends RecyclerView.Adapter<EyeDetailAdapter.BaseViewHolder> {

    private ArrayList<ItemModel> dataList = new ArrayList<>();
    /**
     * This is fixed for the adapter's lifetime and sent along with every question tap.
     */
    private String starName;

    public EyeDetailAdapter(String starName) {
        this.starName = starName;
    }

    public void replaceAll(ArrayList<ItemModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type value is used directly as the RecyclerView view type.
        return dataList.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ItemModel.EYE_NO_FINISH:
                return new ScheduleViewHolder(inflater.inflate(R.layout.item_eye_detail_schedule, parent, false));
            case ItemModel.EYE_CONTENT:
                return new QuestionViewHolder(inflater.inflate(R.layout.item_eye_detail_question, parent, false));
            default:
                // EYE_MARGIN, and any other type besides the two above, gets the plain margin row
                // with no data shown.
                return new BaseViewHolder(inflater.inflate(R.layout.item_eye_detail_margin, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The data object must be of the class the row type expects (WorkModel for EYE_NO_FINISH,
        // QuestionModel for EYE_CONTENT), because each holder casts it without checking.
        holder.setData(dataList.get(position).data);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Margin rows show nothing, so the base holder ignores the data.
         */
        void setData(Object data) {
        }
    }

    private class ScheduleViewHolder extends BaseViewHolder {
        private TextView tvTime;
        private TextView tvState;

        ScheduleViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries only the clicked view and null data, so the receiver gets
                    // no WorkModel from it.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.EYE_DETIAL, v, null));
                }
            });
        }

        @Override
        void setData(Object data) {
            // For this row type the cast always succeeds, given that EYE_NO_FINISH items carry a
            // WorkModel.
            WorkModel model = (WorkModel) data;
            // scheduleTime is epoch milliseconds as text ("0" when the server sent none).
            tvTime.setText(DateUtil.msToString(Long.parseLong(model.getScheduleTime()), "yyyy-MM-dd HH:mm"));
            tvState.setText(model.getScheduleState());
        }
    }

    private class QuestionViewHolder extends BaseViewHolder {
        private TextView tvNum;
        private TextView tvTitle;
        private TextView tvType;
        /**
         * This is set on every bind and null before the first, so taps on an unbound row are
         * ignored.
         */
        private QuestionModel model;

        QuestionViewHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model != null) {
                        Intent intent = new Intent(v.getContext(), EyeListDetailActivity.class);
                        // These extra keys must match the ones EyeListDetailActivity reads.
                        // starName comes from the adapter, not from the question.
                        intent.putExtra("scheduleName", model.getScheduleName());
                        intent.putExtra("starName", starName);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        @Override
        void setData(Object data) {
            model = (QuestionModel) data;
            tvNum.setText(model.getQuestionNum());
            tvTitle.setText(model.getQuestionTitle());
            tvType.setText(model.getQuestionType());
        }
    }
}
