// Stand-in for Tencent IM's TIMValueCallBack: the callback of IM calls that answer a value or an error.
package com.tencent;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
