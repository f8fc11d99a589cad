// Stand-in for Umeng's UMImage: the picture attached to a share (here a drawable resource).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
