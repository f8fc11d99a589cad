/*
 * Stand-in for the maker's library com.up72.library.UP72System, written from its callers
 * (net/BaseEngine adds every request to getRequestQueue(); UP72Application calls init).
 */
package com.up72.library;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class UP72System {

    /**
     * THE SETTING: the system property "startv.server", e.g. "http://127.0.0.1:8765".
     * When it is set, every request's scheme, host and port are replaced by its value (path and
     * query are kept), Glide's picture requests included, so the app talks to the local server stand-in while the URLs in the code
     * stay as they are. When it is not set, URLs are used as given.
     */
    private static final String SERVER_PROPERTY = "startv.server";

    private static Context sContext;
    private static RequestQueue sRequestQueue;

    /**
     * Called by the Application's onCreate. Keeps the application Context (FileUtil uses it) and
     * makes the Volley request queue.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            // startv.server is set: every URL is pointed at it (scheme+host+port replaced).
            final ServerUrlRewriter rewriter = new ServerUrlRewriter(server);
            sRequestQueue = Volley.newRequestQueue(sContext, new HurlStack(rewriter));
            // the pictures Glide loads go there too
            Glide.get(sContext).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                @Override
                public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                    return new ModelLoader<GlideUrl, InputStream>() {
                        @Override
                        public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
                            return new HttpUrlFetcher(new GlideUrl(rewriter.rewriteUrl(url.toStringUrl())));
                        }
                    };
                }

                @Override
                public void teardown() {
                }
            });
        } else {
            // startv.server is not set: URLs are used as given.
            sRequestQueue = Volley.newRequestQueue(sContext);
        }
    }

    public static RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            throw new IllegalStateException("UP72System is not initialized!");
        }
        return sRequestQueue;
    }

    /** The application Context kept by init; FileUtil writes its cache files through it. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("UP72System is not initialized!");
        }
        return sContext;
    }

    /** Replaces scheme, host and port of a URL by the server setting; keeps path and query. */
    private static class ServerUrlRewriter implements HurlStack.UrlRewriter {
        private final String mServer;

        ServerUrlRewriter(String server) {
            String s = server.trim();
            while (s.endsWith("/")) {
                s = s.substring(0, s.length() - 1);
            }
            mServer = s;
        }

        @Override
        public String rewriteUrl(String originalUrl) {
            int schemeEnd = originalUrl.indexOf("://");
            if (schemeEnd < 0) {
                return originalUrl;
            }
            int hostStart = schemeEnd + 3;
            int restStart = originalUrl.length();
            for (int i = hostStart; i < originalUrl.length(); i++) {
                char c = originalUrl.charAt(i);
                if (c == '/' || c == '?' || c == '#') {
                    restStart = i;
                    break;
                }
            }
            return encode(mServer + originalUrl.substring(restStart));
        }

        /**
         * Android's HTTP stack percent-encodes (as UTF-8) what a URL may not hold as it is, such as
         * the raw Chinese text the engines put in queries; the JVM's does not, so it is done here.
         */
        private static String encode(String url) {
            StringBuilder out = new StringBuilder();
            for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                int c = b & 0xff;
                if (c <= ' ' || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
                    out.append('%').append(String.format("%02X", c));
                } else {
                    out.append((char) c);
                }
            }
            return out.toString();
        }
    }
}
