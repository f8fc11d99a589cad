// Stand-in for Tencent AV's AVAudioCtrl: mic and speaker switches. Only their state is kept; no sound is
// taken or played.
package com.tencent.av.sdk;

public class AVAudioCtrl {

    private boolean micEnabled;
    private boolean speakerEnabled;

    AVAudioCtrl() {
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        return true;
    }
}
