// Stand-in for Tencent IM's TIMMessage: a message made of elements, with its sender and conversation once
// it has been sent or received.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    String sender;
    TIMConversation conversation;

    /** Answers 0, as the SDK does when the element was added. */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
