/*
 * Loads a frame from a video into an ImageView without blocking the calling thread. setLoader,
 * optionally with a size, and setStatus configure the target, then init first checks a LruCache
 * keyed by URL and shared across the process. On a miss, init extracts a frame on a new thread,
 * caches it and reports back through a Handler. The Handler shows the start or failed resource, or
 * shows the frame only if the view's tag still equals the URL it was loaded for, so a view reused
 * for another URL keeps its newer image.
 */
package com.up72.startv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 加载视频截图
 */

public class VideoImageLoader {

    /**
     * Default size passed to createVideoThumbnail; the four-argument setLoader overrides it, and
     * the new values stay in place for later calls.
     */
    int width = 500;
    int height = 288;
    String url;
    Context context;
    ImageView imageView;
    /**
     * Drawable resource ids shown while loading and on failure; null means the view is left
     * unchanged for that event.
     */
    Integer start = null;
    Integer failed = null;

    public VideoImageLoader(Context context) {
        this.context = context;
    }

    public void setLoader(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
        // The tag is what the Handler compares against when a frame arrives, so it has to be set
        // before init runs.
        imageView.setTag(url);
    }

    public void setLoader(ImageView imageView, String url, int width, int height) {
        this.imageView = imageView;
        this.url = url;
        this.width = width;
        this.height = height;
        imageView.setTag(url);
    }

    public void setStatus(Integer start, Integer failed) {
        this.start = start;
        this.failed = failed;
        imageView.setTag(url);
    }

    public void init() {
        //一级缓存
        try {
            // A null url makes LruCache.get throw NullPointerException, which is caught so the
            // code falls through to loading. On a hit the bitmap is set synchronously and no
            // thread is started.
            if (lruCache.get(url) != null) {
                imageView.setImageBitmap(lruCache.get(url));
                return;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Snapshots the fields so the thread works with this call's values even if setLoader
        // changes them before the thread runs.
        final String loadUrl = url;
        final int loadWidth = width;
        final int loadHeight = height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Message 0 goes out before extraction so the start placeholder appears while the
                // frame is decoded.
                handler.sendEmptyMessage(0);
                Bitmap bitmap = createVideoThumbnail(loadUrl, loadWidth, loadHeight);
                if (bitmap != null) {
                    // Caching on the worker thread lets a later init for the same URL return at
                    // once.
                    lruCache.put(loadUrl, bitmap);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = bitmap;
                    message.getData().putString("url", loadUrl);
                    handler.sendMessage(message);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * loader; messages from the worker are handled there, which is why the view is only touched in
     * this method.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (start != null) {
                        imageView.setImageResource(start);
                    }
                    break;
                case 1:
                    // Drops a frame whose URL no longer matches the view's tag, for example when
                    // the same view was pointed at another video while this one was loading.
                    if (imageView.getTag() != null && imageView.getTag().toString().equals(msg.getData().getString("url"))) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        imageView.setImageBitmap(bitmap);
                    }
                    break;
                case 2:
                    if (failed != null) {
                        imageView.setImageResource(failed);
                    }
                    break;
            }
        }
    };

    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                // From API 14 on, the overload taking a header map is used, here with an empty
                // map; older versions use the plain path overload.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time argument the retriever picks a representative frame; any failure leaves
            // bitmap null, so init sends message 2.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // Release runs whether or not extraction succeeded, freeing the retriever's native
                // resources.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Sized by Bitmap byte count against an eighth of the heap limit; this static cache is shared
     * by all loaders.
     */
    private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighting entries by byte count makes the capacity a byte budget; without this
            // override each entry would count as one.
            return value.getByteCount();
        }
    };
}
