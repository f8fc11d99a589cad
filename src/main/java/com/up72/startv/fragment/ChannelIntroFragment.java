/*
 * Renders a channel's introduction HTML, taken from a ChannelModel passed in the fragment
 * arguments, inside a transparent WebView.
 */
package com.up72.startv.fragment;

import android.view.View;
import android.webkit.WebView;

import com.up72.startv.R;
import com.up72.startv.model.ChannelModel;

/**
 * 频道介绍
 */
public class ChannelIntroFragment extends BaseFragment {
    /**
     * Argument key under which the caller stores the ChannelModel as a Parcelable.
     */
    public static final String KEY_CHANNEL_MODEL = "KEY_CHANNEL_MODEL";

    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.fragment_channel_intro;
    }

    @Override
    protected void initView(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        // Color 0 is fully transparent, so the fragment's own background shows through the page.
        webView.setBackgroundColor(0);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Nothing is loaded if the arguments, the key or the model is missing, which leaves the
        // WebView blank.
        if (getArguments() != null && getArguments().containsKey(KEY_CHANNEL_MODEL)) {
            ChannelModel channelModel = getArguments().getParcelable(KEY_CHANNEL_MODEL);
            if (channelModel != null) {
                // The base URL makes relative links and images in the intro HTML resolve against
                // that site.
                webView.loadDataWithBaseURL("http://www.videosite.example/",
                        channelModel.getIntro(), "text/html", "UTF-8", "");
            }
        }
    }
}
