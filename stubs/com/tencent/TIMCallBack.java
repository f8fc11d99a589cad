// Stand-in for Tencent IM's TIMCallBack: the callback of IM calls that answer nothing but success or an error.
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
