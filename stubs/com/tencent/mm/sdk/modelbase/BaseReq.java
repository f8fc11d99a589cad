// Stand-in for the old WeChat SDK's BaseReq: a request the app sends to WeChat; getType() says its kind.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
