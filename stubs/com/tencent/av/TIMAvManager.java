// Stand-in for Tencent IM's TIMAvManager (the live-stream relay of an AV room): starting a relay answers,
// on the main thread, one URL per requested encode, built from the room id and the channel name on the
// reserved host stand-in.invalid (nothing is pushed anywhere), with a channel id from a counter. Stopping
// always succeeds.
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TIMAvManager {

    private static final TIMAvManager instance = new TIMAvManager();

    private long chnlCount = 0;

    private TIMAvManager() {
    }

    public static TIMAvManager getInstance() {
        return instance;
    }

    /**
     * Only FLV here, while the SDK offers other stream encodes as well.
     */
    public enum StreamEncode {
        FLV(2);

        private final int value;

        StreamEncode(int value) {
            this.value = value;
        }
    }

    public enum RecordFileType {
        RECORD_HLS_FLV_MP4
    }

    public class RoomInfo {
        private int roomId;
        private int relationId;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRelationId(int relationId) {
            this.relationId = relationId;
        }
    }

    public class StreamParam {
        private StreamEncode encode;
        private RecordFileType recordFileType;
        private String channelName;

        public void setEncode(StreamEncode encode) {
            this.encode = encode;
        }

        public void setRecordFileType(RecordFileType recordFileType) {
            this.recordFileType = recordFileType;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }
    }

    public class LiveUrl {
        private final int encode;
        private final String url;

        LiveUrl(int encode, String url) {
            this.encode = encode;
            this.url = url;
        }

        public int getEncode() {
            return encode;
        }

        public String getUrl() {
            return url;
        }
    }

    public class StreamRes {
        private final List<LiveUrl> urls;
        private final long chnlId;

        StreamRes(List<LiveUrl> urls, long chnlId) {
            this.urls = urls;
            this.chnlId = chnlId;
        }

        public List<LiveUrl> getUrls() {
            return urls;
        }

        public long getChnlId() {
            return chnlId;
        }
    }

    /**
     * relationId and the record file type are ignored and nothing is pushed or recorded, whereas
     * the SDK starts a real relay and can answer onError.
     */
    public void requestMultiVideoStreamerStart(RoomInfo roomInfo, StreamParam param,
                                               final TIMValueCallBack<StreamRes> callback) {
        long chnlId;
        synchronized (this) {
            chnlCount++;
            chnlId = chnlCount;
        }
        List<LiveUrl> urls = new ArrayList<LiveUrl>();
        if (param.encode != null) {
            String channel = param.channelName == null ? "" : param.channelName;
            try {
                channel = URLEncoder.encode(channel, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
            String url = "http://stand-in.invalid/live/" + roomInfo.roomId + "_" + channel + "."
                    + param.encode.name().toLowerCase(Locale.ROOT);
            urls.add(new LiveUrl(param.encode.value, url));
        }
        final StreamRes res = new StreamRes(urls, chnlId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }
        });
    }

    public void requestMultiVideoStreamerStop(RoomInfo roomInfo, List<Long> chnlIds, final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
