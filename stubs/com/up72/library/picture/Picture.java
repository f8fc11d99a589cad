/*
 * Stand-in for the maker's library com.up72.library.picture.Picture, written from its caller
 * (UserInfoActivity): Picture.with(activity).start() opens PictureActivity for result with
 * request code 16154; it comes back with RESULT_OK and the picked image's file path in the
 * extra "IMAGE_PATH".
 */
package com.up72.library.picture;

import android.app.Activity;
import android.content.Intent;

public class Picture {

    static final int REQUEST_CODE = 16154;
    static final String IMAGE_PATH = "IMAGE_PATH";

    private final Activity activity;

    private Picture(Activity activity) {
        this.activity = activity;
    }

    public static Picture with(Activity activity) {
        return new Picture(activity);
    }

    public void start() {
        activity.startActivityForResult(new Intent(activity, PictureActivity.class), REQUEST_CODE);
    }
}
