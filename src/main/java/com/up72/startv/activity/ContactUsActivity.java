/*
 * Shows one of several server-provided HTML pages inside a transparent WebView, chosen by an int
 * passed under KEY_TYPE. initView turns that int into the type field and a page title. initData
 * then sends an AboutUsEngine request for that type in the user's language, so type must already
 * be set. When the matching success event arrives, its HTML content is loaded into the WebView.
 */
package com.up72.startv.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.webkit.WebView;

import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.NewsDetialModel;
import com.up72.startv.net.AboutUsEngine;

public class ContactUsActivity extends BaseActivity {
    public static final String KEY_TYPE = "KEY_TYPE";
    private WebView webView;
    /**
     * Holds only 101, 102, 103 or 104; any other extra leaves it at 0 and leaves the title empty.
     */
    @AboutUsEngine.Type
    private int type;

    @Override
    protected int getContentView() {
        return R.layout.activity_contact_us;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {

        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        String title = "";
        // getExtras() must be non-null; a missing KEY_TYPE reads as 0 and matches no case.
        switch (getIntent().getExtras().getInt(KEY_TYPE)) {
            case 101:
                type = 101;
                title = "社区公约";
                break;
            case 102:
                type = 102;
                title = "隐私政策";
                break;
            case 103:
                type = 103;
                title = "服务条款";
                break;
            case 104:
                type = 104;
                title = "联系我们";
                break;
        }
        initTitle(R.drawable.ic_back, title);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        showLoading(getResources().getString(R.string.load_moring));
        String language = UserManager.getInstance().getLanguage();

        AboutUsEngine api = new AboutUsEngine(getRequestTag(), type);
        api.setParams(language);
        api.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Runs before the tag check, so a DataEvent with any tag hides the loading dialog.
        cancelLoading();
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case GET_ABOUTUS_SUCCESS:
                    // A success payload that is not a NewsDetialModel is ignored and the WebView
                    // stays empty.
                    if (event.data instanceof NewsDetialModel) {
                        // The base URL is what relative links and resources inside the returned
                        // HTML resolve against.
                        webView.loadDataWithBaseURL("http://www.site-host.example/", ((NewsDetialModel) event.data).getDataContent(), "text/html", "UTF-8", "");
                    }
                    break;
                case GET_ABOUTUS_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }
}
