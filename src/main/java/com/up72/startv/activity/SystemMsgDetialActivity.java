/*
 * Shows one system message. initData reads the message id, sends a request marking it read, then
 * requests its detail. When the detail arrives its HTML goes into the WebView and its title into
 * the header. Both requests share one tag; a read-mark success is ignored and only its failure is
 * shown.
 */
package com.up72.startv.activity;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.NewsDetialModel;
import com.up72.startv.net.MessageDetailEngine;
import com.up72.startv.net.SignMessageEngine;

/**
 * 系统消息详情
 */
public class SystemMsgDetialActivity extends BaseActivity {
    private WebView webView;
    private TextView tvActionTitle, tvActionTime, tvCount;
    private ImageView ivEyes;

    private String messageId;

    @Override
    protected int getContentView() {
        return R.layout.activity_news_detial;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.message_detial), 0);

        ivEyes = (ImageView) findViewById(R.id.iv_eyes);
        tvActionTitle = (TextView) findViewById(R.id.tv_action_title);
        tvActionTime = (TextView) findViewById(R.id.tv_action_time);
        tvCount = (TextView) findViewById(R.id.tv_count);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings setting=webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // 0 is a fully transparent colour, so the layout's background shows behind the page.
        webView.setBackgroundColor(0);

        // The eye icon and count view are not used for messages and stay hidden.
        ivEyes.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        messageId = getIntent().getExtras().getString("id");

        // Must come after messageId is set, since the id is sent with the read mark.
        readMessages();

        showLoading(getResources().getString(R.string.load_moring));
        MessageDetailEngine engine = new MessageDetailEngine(getRequestTag());
        engine.setParams(messageId);
        engine.sendRequest();
    }

    private void bindData(@NonNull NewsDetialModel data) {
        // Relative links in the HTML resolve against the fixed base URL; the empty history URL
        // leaves no history entry.
        webView.loadDataWithBaseURL("http://www.startv.example/",
                data.getDataContent(), "text/html", "UTF-8", "");
        tvActionTitle.setText(data.getTitle());
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case GET_MESSAGEDETAIL_SUCCESS:
                    // A success carrying anything other than a NewsDetialModel leaves the page
                    // empty.
                    if (event.data instanceof NewsDetialModel) {
                        bindData((NewsDetialModel) event.data);
                    }
                    break;
                case GET_MESSAGEDETAIL_FAILURE:
                    showToast(event.data.toString());
                    break;
                case SIGN_MESSAGE_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    public void readMessages(){
        //标记某条消息已读
        SignMessageEngine signMessageEngine = new SignMessageEngine(getRequestTag());
        signMessageEngine.setParams(messageId,"0");
        signMessageEngine.sendRequest();
    }
}
