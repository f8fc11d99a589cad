/*
 * Shows a teacher's profile details from a DirectorModel as text fields. The model may arrive
 * before or after the views are bound. setModel always stores it but fills the fields only once
 * initView has found them, and initData then replays the stored model.
 */
package com.up72.startv.fragment;

import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.model.DirectorModel;

/**
 * 老师信息
 */
public class DirectorFragment extends BaseFragment {
    /**
     * Each view found in initView takes the value of one DirectorModel getter in setModel.
     */
    private TextView tvArea, tvBirthDay, tvStar, tvHeight, tvWeight, tvWork, tvHate, tvLove,tvGrade;

    @Override
    protected int getContentView() {
        return R.layout.fragment_director;
    }

    @Override
    protected void initView(View view) {
        tvArea = (TextView) view.findViewById(R.id.tvArea);
        tvBirthDay = (TextView) view.findViewById(R.id.tvBirthDay);
        tvStar = (TextView) view.findViewById(R.id.tvStar);
        tvHeight = (TextView) view.findViewById(R.id.tvHeight);
        tvWeight = (TextView) view.findViewById(R.id.tvWeight);
        tvWork = (TextView) view.findViewById(R.id.tvWork);
        tvHate = (TextView) view.findViewById(R.id.tvHate);
        tvLove = (TextView) view.findViewById(R.id.tvLove);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setModel(model);
    }

    private DirectorModel model;

    /**
     * A null model leaves every field as it was. A model that comes before initView is kept and
     * shown from initData.
     */
    public void setModel(DirectorModel model) {
        this.model = model;
        // tvArea stands in for all eight views, because initView finds them together.
        if (model!=null && tvArea != null){
            tvArea.setText(model.getAreaName());
            tvBirthDay.setText(model.getBirthday());
            tvStar.setText(model.getConstellation());
            tvHeight.setText(model.getHeight());
            tvWeight.setText(model.getWeight());
            tvWork.setText(model.getJob());
            tvHate.setText(model.getHate());
            tvLove.setText(model.getHobby());
        }
    }
}
