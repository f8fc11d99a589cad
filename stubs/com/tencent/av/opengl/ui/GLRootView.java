// Stand-in for Tencent AV's GLRootView, the OpenGL surface the room's videos are drawn on: a plain View
// that draws nothing.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GLRootView extends View {

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
