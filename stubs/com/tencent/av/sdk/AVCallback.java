// Stand-in for Tencent AV's AVCallback: the completion callback of AV calls (result 0 = AV_OK).
package com.tencent.av.sdk;

public interface AVCallback {

    void onComplete(int result, String errMsg);
}
