// Stand-in for Tencent IM's TIMElem: one part of a message (text or custom data).
package com.tencent;

public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** A copy of this element, for the copy of a message that comes back to the listeners. */
    abstract TIMElem copy();
}
