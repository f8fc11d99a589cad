/*
 * Builds two parallel lists of picture urls from the director model, with the small urls filling a
 * grid and the big urls going to the album screen on a tap. setModel may arrive before the view
 * exists, so showImages skips the grid until initView has found it, and initData then shows
 * whatever was already collected. Each later setModel rebuilds both lists and replaces the grid's
 * adapter.
 */
package com.up72.startv.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.up72.startv.R;
import com.up72.startv.adapter.ImageAdapter;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.DirectorModel;
import com.up72.startv.model.PictureModel;

import java.util.ArrayList;

/**
 * 导演相册：the director's album as a grid of small pictures; a tap shows the big pictures in
 * DirectorAlbumActivity, starting at the one tapped. DirectorActivity hands the model in through
 * setModel, which may come before or after this fragment's view exists.
 */
public class DirectorCameraFragment extends BaseFragment {

    private GridView gridView;
    /**
     * smallImages and bigImages are filled in the same loop, so index i in both refers to the same
     * picture.
     */
    private ArrayList<String> smallImages = new ArrayList<>();
    private ArrayList<String> bigImages = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.fragment_director_camera;
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The grid position is also an index into bigImages, because both lists keep the
                // album order. Tapping the third cell (position 2) opens the album at its third
                // big image.
                bundle.putStringArrayList("ImageList", bigImages);
                bundle.putInt("position", position);
                RouteManager.getInstance().toDirectorAlbumActivity(getContext(), bundle);
            }
        });
    }

    @Override
    protected void initData() {
        showImages();
    }

    public void setModel(DirectorModel model) {
        // Clearing first makes a second model replace the pictures instead of adding to them. A
        // null model or null album list leaves the grid empty.
        smallImages.clear();
        bigImages.clear();
        if (model != null && model.getAlbums() != null) {
            for (PictureModel picture : model.getAlbums()) {
                smallImages.add(picture.getSmallImagePath());
                bigImages.add(picture.getBigImagePath());
            }
        }
        showImages();
    }

    private void showImages() {
        if (gridView != null) {
            // The adapter gets a copy, so a later clear in setModel cannot change the list that
            // the current adapter was built on.
            gridView.setAdapter(new ImageAdapter(new ArrayList<>(smallImages)));
        }
    }
}
