// Stand-in for Tencent's TXLivePlayer: plays nothing and draws nothing, but reports through its listener,
// on the main thread, as a player would: 2004 (play begins) right after startPlay, then 2005 (progress,
// with EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in seconds) every second, and 2006 (play ends) when the
// progress reaches the stand-in's fixed duration of DURATION_SECONDS. pause, resume, seek and stopPlay act
// on that clock. startPlay answers as the SDK does: 0 started, -1 empty URL, -2 URL not http(s),
// -3 unknown play type.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    /** The length every stream has in this stand-in. */
    static final int DURATION_SECONDS = 600;

    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_PLAY_PROGRESS = 2005;
    private static final int EVT_PLAY_END = 2006;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;
    private boolean paused;
    private int progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress++;
            if (progress >= DURATION_SECONDS) {
                progress = DURATION_SECONDS;
                playing = false;
                report(EVT_PLAY_PROGRESS);
                report(EVT_PLAY_END);
            } else {
                report(EVT_PLAY_PROGRESS);
                scheduleTick();
            }
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.length() == 0) {
            return -1;
        }
        if (!(playUrl.startsWith("http://") || playUrl.startsWith("https://"))) {
            return -2;
        }
        if (playType != PLAY_TYPE_VOD_FLV && playType != PLAY_TYPE_VOD_HLS && playType != PLAY_TYPE_VOD_MP4) {
            return -3;
        }
        handler.removeCallbacks(tick);
        playing = true;
        paused = false;
        progress = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    report(EVT_PLAY_BEGIN);
                    if (!paused) {
                        scheduleTick();
                    }
                }
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored because nothing is drawn; in the SDK it decides whether the view
     * keeps the last frame.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        paused = false;
        progress = 0;
        return 0;
    }

    public void pause() {
        if (playing && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            scheduleTick();
        }
    }

    public int seek(int time) {
        progress = Math.max(0, Math.min(time, DURATION_SECONDS));
        return 0;
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void report(int event) {
        if (listener != null) {
            Bundle param = new Bundle();
            param.putInt("EVT_PLAY_PROGRESS", progress);
            param.putInt("EVT_PLAY_DURATION", DURATION_SECONDS);
            listener.onPlayEvent(event, param);
        }
    }
}
