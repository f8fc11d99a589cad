// Stand-in for Tencent's live player listener ITXLivePlayListener: play events (codes such as 2004 begin,
// 2005 progress, 2006 end) and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
