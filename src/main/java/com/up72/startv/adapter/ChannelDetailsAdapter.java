/*
 * Supplies three fragment pages for a channel's detail screen: an intro page that receives the
 * whole ChannelModel as a parcelable argument, and two pages built from the model's star id and
 * label id. A null model makes the pager report zero pages, so no page is requested without a
 * model.
 */
package com.up72.startv.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.up72.startv.fragment.BaseFragment;
import com.up72.startv.fragment.ChannelIntroFragment;
import com.up72.startv.fragment.StarLessonFragment;
import com.up72.startv.fragment.StarLifeFragment;
import com.up72.startv.model.ChannelModel;

public class ChannelDetailsAdapter extends FragmentPagerAdapter {
    private ChannelModel mModel;

    public ChannelDetailsAdapter(FragmentManager fm, @Nullable ChannelModel model) {
        super(fm);
        mModel = model;
    }

    /**
     * Positions outside 0 to 2 return null; getCount keeps the pager from asking for them.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_CHANNEL_MODEL", mModel);
                fragment = new ChannelIntroFragment();
                fragment.setArguments(bundle);
                break;
            case 1:
                // The fragment constructors keep the star ids in their arguments, as page 0 does.
                fragment = new StarLessonFragment(mModel.getStarId());
                break;
            case 2:
                fragment = new StarLifeFragment(mModel.getStarId(), mModel.getLabelId());
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 get an empty title.
        String title = "";

        switch (position) {
            case 0:
                title = "简介";
                break;
            case 1:
                title = "历史回顾";
                break;
            case 2:
                title = "生活咖";
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        // Reporting zero pages without a model keeps getItem from reading star and label ids from
        // a null mModel on pages 1 and 2.
        return mModel == null ? 0 : 3;
    }
}
