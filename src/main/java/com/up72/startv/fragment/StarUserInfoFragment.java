/*
 * Fills a read-only profile of one star from the StarInfoModel that its hosting
 * StarUserInfoActivity already holds, with no network request of its own. The views are looked up
 * in initView and filled once in initData. If the activity has no model at that point, the fields
 * keep their layout text, and nothing here refreshes them later.
 */
package com.up72.startv.fragment;

import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.activity.StarUserInfoActivity;
import com.up72.startv.model.StarInfoModel;

/**
 * 明星个人资料
 */
public class StarUserInfoFragment extends BaseFragment {

    private TextView tvName, tvType, tvGrade, tvSuccess, tvTranslate, tvBrithDay;

    @Override
    protected int getContentView() {
        return R.layout.fragment_star_life;
    }

    @Override
    protected void initView(View view) {
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvType = (TextView) view.findViewById(R.id.tvType);
        tvGrade = (TextView) view.findViewById(R.id.tvGrade);
        tvSuccess = (TextView) view.findViewById(R.id.tvSuccess);
        tvTranslate = (TextView) view.findViewById(R.id.tvTranslate);
        tvBrithDay = (TextView) view.findViewById(R.id.tvBrithDay);
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initData() {
        // The cast requires the host to be a StarUserInfoActivity; any other host throws
        // ClassCastException.
        StarInfoModel model = ((StarUserInfoActivity) getActivity()).getStartInfo();
        if (model != null) {
            tvName.setText(model.getEnglishName());//名字
            tvType.setText(model.getSportItem());//项目
            tvGrade.setText(model.getCountryTop());//排名
            tvSuccess.setText(model.getAchievement());//战绩
            tvTranslate.setText(model.getDetailInfo());//简介
            tvBrithDay.setText(model.getBirthday());
        }
    }
}
