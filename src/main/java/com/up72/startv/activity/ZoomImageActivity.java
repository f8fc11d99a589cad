/*
 * Full-screen viewer that inflates a layout holding a ZoomImageView and has Glide load the URL
 * from the launching intent into it as an animated GIF.
 */
package com.up72.startv.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.utils.ZoomImageView;

public class ZoomImageActivity extends BaseActivity {

    private ZoomImageView zoomView;

    @Override
    protected int getContentView() {
        return R.layout.activity_zoom;
    }

    @Override
    protected void initView() {
        zoomView= (ZoomImageView) findViewById(R.id.ivZoom);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The launching intent must carry extras with the image URL under the key "Gif"; getExtras
        // returns null when it has none.
        Bundle b = getIntent().getExtras();
        String urlStr = b.getString("Gif");
        // The same default image is shown while loading and if loading fails.
        Glide
                .with(this)
                .load(urlStr)
                .asGif()
                .placeholder(R.drawable.ic_default_img)
                .error(R.drawable.ic_default_img)
                .crossFade()
                .into(zoomView);
    }
}
