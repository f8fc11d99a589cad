// Stand-in for Tencent IM's TIMMessageListener: hears new messages. Returning true stops the message
// going on to the listeners added after this one.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
