// Stand-in for Tencent AV's AVView: which video of a member to ask for, and at what size.
package com.tencent.av.sdk;

public class AVView {

    public int videoSrcType;
    public int viewSizeType;
}
