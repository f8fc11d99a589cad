// Stand-in for Tencent IM's TIMElem: one part of a message (text or custom data).
package com.tencent;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
