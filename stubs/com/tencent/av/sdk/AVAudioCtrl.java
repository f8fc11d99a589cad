// Stand-in for Tencent AV's AVAudioCtrl: mic and speaker switches that succeed; no sound is taken or
// played.
package com.tencent.av.sdk;

public class AVAudioCtrl {

    AVAudioCtrl() {
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }
}
