/*
 * Pager with a fixed first page (LifePageFragment) followed by one ChannelsFragment per label, so
 * page p > 0 maps to label index p - 1 in every method. replaceData swaps the label list and calls
 * notifyDataSetChanged. getItemPosition answers POSITION_NONE, so existing pages are rebuilt,
 * while getItemId keys label pages by label id so cached fragments follow their label rather than
 * their slot. With no labels, only the first page exists.
 */
package com.up72.startv.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.up72.startv.fragment.ChannelsFragment;
import com.up72.startv.fragment.LifePageFragment;
import com.up72.startv.model.LabelModel;

import java.util.List;

public class CoffeeAdapter extends FragmentPagerAdapter {
    private List<LabelModel> mLabelModels;

    public CoffeeAdapter(FragmentManager fm) {
        super(fm);
    }

    public void replaceData(@Nullable List<LabelModel> labelModels){
        mLabelModels = labelModels;
        notifyDataSetChanged();
    }

    /**
     * Finds the page index for a label id, offset by one for the fixed first page. Example: labels
     * with ids [5, 9] and id 9 give 2. An unknown id or a null list gives -1, and with duplicate
     * ids the first match wins.
     */
    public int getPositionBySelectLabelId(int selectLabelId){
        if(mLabelModels != null) {
            int size = mLabelModels.size();
            for (int i = 0; i < size; i++) {
                if (mLabelModels.get(i).getId() == selectLabelId){
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return new LifePageFragment();
        } else {
            int index = position - 1;
            if(mLabelModels != null && index > -1 && index < mLabelModels.size()) {
                ChannelsFragment channelsFragment = new ChannelsFragment();
                Bundle bundle = new Bundle();
                // The label id travels to the fragment in its arguments under this fixed key.
                bundle.putInt("KEY_CHANNEL_LABEL_ID", mLabelModels.get(index).getId());
                channelsFragment.setArguments(bundle);
                return channelsFragment;
            }
        }
        // Positions beyond the label list yield no fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0){
            return "明星咖";
        } else {
            int index = position - 1;
            if (mLabelModels != null && index > -1 && index < mLabelModels.size()) {
                return mLabelModels.get(index).getName();
            }
        }
        // Fallback title for a position with no matching label.
        return "标题";
    }

    @Override
    public int getCount() {
        return mLabelModels == null ? 1 : mLabelModels.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Label pages are keyed by label id so that cached fragments follow their label.
        if (position > 0 && mLabelModels != null && position - 1 < mLabelModels.size()) {
            // Setting bit 32 keeps every label-page id above any plain position id, because
            // positions are non-negative ints. Example: label id 7 gives 4294967303, and id -1
            // gives 8589934591.
            return (1L << 32) | (mLabelModels.get(position - 1).getId() & 0xFFFFFFFFL);
        }
        return position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getLabelIdByPosition(int position){
        if (mLabelModels != null) {
            int index = position - 1;
            if (index >= 0 && index < mLabelModels.size()) {
                return mLabelModels.get(index).getId();
            }
        }
        // Returns 0 for the first page, for out-of-range positions and for a null list.
        return 0;
    }

}
