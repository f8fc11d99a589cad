/*
 * Shows one news item, or one activity, as HTML in a WebView, with its title, time and read count,
 * and lets the user share it. initData picks the engine from the intent extras. Both engines
 * answer with a NewsDetialModel through DataEvent, and bindData writes it into the views. Sharing
 * takes two steps. The first ShareAction only opens a board of four platforms. shareBoardlistener
 * then builds a second ShareAction for the platform chosen, using the shown title and a URL built
 * from newsId.
 */
package com.up72.startv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.up72.library.utils.DateUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.NewsDetialModel;
import com.up72.startv.net.ActionDetialEngine;
import com.up72.startv.net.NewsDetialEngine;
import com.up72.startv.utils.Constants;

public class NewsDetialActivity extends BaseActivity {

    private WebView webView;
    private TextView tvActionTitle, tvActionTime, tvCount;
    private ImageView ivShare, ivEyes;
    /**
     * Set only on the news path in initData; on the activity path it stays "" and that is the
     * value the share URL gets.
     */
    private String newsId = "";
    @Override
    protected int getContentView() {
        return R.layout.activity_news_detial;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        ivEyes = (ImageView) findViewById(R.id.iv_eyes);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvActionTitle = (TextView) findViewById(R.id.tv_action_title);
        tvActionTime = (TextView) findViewById(R.id.tv_action_time);
        tvCount = (TextView) findViewById(R.id.tv_count);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        ivShare.setVisibility(View.VISIBLE);
        // A color of 0 is fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(0);
    }

    @Override
    protected void initListener() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the board; the chosen platform goes to shareBoardlistener, which
                // does the actual share.
                new ShareAction(NewsDetialActivity.this).setDisplayList( SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(shareBoardlistener).open();
            }
        });
    }

    @Override
    protected void initData() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.news_detial), 0);
        // The loading view stays up until a reply with this activity's tag reaches
        // onEventMainThread, which cancels it for success and failure alike.
        showLoading(getResources().getString(R.string.load_moring));
        Bundle bundle = getIntent().getExtras();
        // An activity banner (toActionDetial) passes "activityId": its detail comes in the same
        // model, through ActionDetialEngine.
        if (bundle.containsKey("activityId")) {
            ActionDetialEngine actionEngine = new ActionDetialEngine(getRequestTag());
            actionEngine.setParams(bundle.getString("activityId"));
            actionEngine.sendRequest();
            return;
        }
        // Without "activityId" the news id is read from the "id" extra and kept in newsId for the
        // share link.
        NewsDetialEngine engine = new NewsDetialEngine(getRequestTag());
        newsId = bundle.getString("id");
        engine.setParams(newsId);
        engine.sendRequest();
    }

    private void bindData(@NonNull NewsDetialModel model) {
        // The HTML body is loaded with a base URL so relative links and images in it resolve
        // against that host; the empty last argument leaves no history URL.
        webView.loadDataWithBaseURL("http://www.newsportal.example/",model.getDataContent(), "text/html", "UTF-8", "");
        // The time field holds epoch milliseconds as text; a null or empty value leaves the time
        // view as the layout set it.
        if (model.getDataTime() != null && !model.getDataTime().equals("")) {
            // The value is parsed to a long and formatted as year-month-day with hours and
            // minutes.
            String date = DateUtil.msToString(Long.parseLong(model.getDataTime()), "yyyy-MM-dd HH:mm");
            tvActionTime.setText(date);
        }
        tvActionTitle.setText(model.getTitle());
        // The eye icon and count are shown only for a non-empty read count; otherwise both keep
        // their layout state.
        if (!model.getReadNum().equals("")) {
            ivEyes.setVisibility(View.VISIBLE);
            tvCount.setText(model.getReadNum());
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case GET_NEWS_DETIAL_SUCCESS:
                case GET_ACTION_DETIAL_SUCCESS:
                    // Data of another type leaves the views unchanged, though the loading view has
                    // already been removed.
                    if (event.data instanceof NewsDetialModel) {
                        bindData((NewsDetialModel) event.data);
                    }
                    break;
                case GET_NEWS_DETIAL_FAILURE:
                case GET_ACTION_DETIAL_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    /**
     * Runs when a platform is picked on the board opened from ivShare.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        // Taken from the title view, so a share made before the detail loads falls back to the app
        // name.
        String title = tvActionTitle.getText().toString();
        if (StringUtil.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        new ShareAction(NewsDetialActivity.this).setPlatform(share_media)
                .withTitle(title)
                .withText(" ")
                .withMedia(new UMImage(NewsDetialActivity.this, R.mipmap.ic_launcher))
                .withTargetUrl(Constants.getStareUrl("5",newsId))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only a success gives feedback; errors and cancels are ignored.
                        showToast(" 分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();

        }
    };


}
