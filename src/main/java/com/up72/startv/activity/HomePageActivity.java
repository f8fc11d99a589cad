/*
 * Shows a splash image while a live SDK starts, then after a fixed delay routes the user onward.
 * initData starts the SDK, whose callback sets isdkLoaded, and posts a delayed runnable on ivImage
 * that waits for that flag with a bounded number of one-second retries. If the KEY_OPENED
 * preference is already true, the runnable opens the main screen and finishes; a VIEW link with
 * data goes through initIntent. Otherwise it fills the ViewPager with two guide images, and
 * tapping the second one opens main. KEY_OPENED is written true after either path, so it decides
 * which path later launches take.
 */
package com.up72.startv.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.PrefsUtil;
import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.utils.TXSDKHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 启动页
 */
public class HomePageActivity extends BaseActivity {

    private ImageView ivImage;
    private ViewPager viewPager;
    /**
     * Empty until the first-launch branch adds the two guide images; MyAdapter reads its pages
     * straight from this list.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ImageView imageView1, imageView2;
    /**
     * Set true by both SDK callbacks, so it means the start attempt has finished, not that it
     * succeeded.
     */
    private boolean isdkLoaded = false;//判断sdk是否启动完成
    /**
     * Retry budget for the wait loop: with 3 the runnable checks at 3, 4, 5 and 6 seconds and
     * proceeds at 6 seconds even if the SDK has not answered.
     */
    private int maxTime = 3;//最大轮询三次
    @Override
    protected int getContentView() {
        return R.layout.activity_home_page;
    }

    /**
     * Filled from the deep link query by initIntent and passed on to the main screen.
     */
    private String jumpType = null;
    private String jumpId = null;

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivImage = (ImageView) findViewById(R.id.ivImage);

        // Built in code rather than taken from the layout; they only become pager pages on a first
        // launch.
        imageView1 = new ImageView(this);
        imageView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView2 = new ImageView(this);
        imageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void initListener() {
        // The second guide page is the last one, so a tap there ends the guide by opening main and
        // closing the splash.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().toMain(HomePageActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Captured here so the first-launch branch inside the delayed runnable can store the
        // current language.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        //加载欢迎页
        Glide.with(this)
                .load(R.drawable.welcome)
                .placeholder(R.drawable.welcome)
                .error(R.drawable.welcome)
                .centerCrop()
                .dontAnimate()
                .into(ivImage);

        //加载SDK
        TXSDKHelper.getInstance().start((UP72Application) getApplication(), UserManager.getInstance().getUserId(), new QavsdkControl.ISDKCallback() {
            @Override
            public void onSuccess() {
                log.e("################ SDK 启动成功 ################");
                isdkLoaded = true;
            }

            @Override
            public void onFailure() {
                log.e("################ SDK 启动失败 ################");
                isdkLoaded = true;
            }
        });

        //3s跳转
        ivImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the wait has finished the splash: then it opens nothing.
                if (isFinishing()) {
                    return;
                }
                // Retry branch: each pass spends one unit of maxTime and re-posts the same
                // runnable one second later; once maxTime is 0 the else branch drives it negative
                // and falls through, so the redirect happens anyway.
                if (!isdkLoaded) {
                    if(maxTime>0){
                        maxTime--;
                        ivImage.postDelayed(this, 1000);
                        return;
                    }
                    else {
                        maxTime--;
                    }

                }
                // 如果已经打开过直接跳转首页
                if (PrefsUtil.read(HomePageActivity.this, "KEY_OPENED", false)) {
                    // A VIEW deep link with data opens main once, carrying jumpType and jumpId.
                    if (!initIntent()) {
                        RouteManager.getInstance().toMain(HomePageActivity.this);
                    }
                    // Finishing here closes the splash whether main was opened plainly or with
                    // link parameters.
                    finish();
                } else {
                    // First launch: hide the splash image and reveal the guide pager instead of
                    // leaving.
                    ivImage.setVisibility(View.GONE);
                    // The language preference is written only on this first-launch path.
                    PrefsUtil.write(HomePageActivity.this, "language", language);
                    viewPager.setVisibility(View.VISIBLE);

                    Glide.with(HomePageActivity.this)
                            .load(R.drawable.welcome_one)
                            .placeholder(R.drawable.welcome_one)
                            .error(R.drawable.welcome_one)
                            .centerCrop()
                            .dontAnimate()
                            .into(imageView1);

                    Glide.with(HomePageActivity.this)
                            .load(R.drawable.welcome_two)
                            .placeholder(R.drawable.welcome_two)
                            .error(R.drawable.welcome_two)
                            .centerCrop()
                            .dontAnimate()
                            .into(imageView2);
                    // Added just before the adapter is set, so the pager reports two pages,
                    // imageView1 then imageView2.
                    imageViews.add(imageView1);
                    imageViews.add(imageView2);
                    viewPager.setAdapter(new MyAdapter());
                }

                // Written after both paths, so the guide appears only on a launch where the flag
                // was still false.
                PrefsUtil.write(HomePageActivity.this, "KEY_OPENED", true);
            }
        }, 3 * 1000);
    }

    /**
     * 处理deeplink
     *
     * @return whether main was opened with the link's parameters
     */
    private boolean initIntent() {
        // Only an ACTION_VIEW intent with a non-null data Uri counts as a deep link; a missing
        // jumpType or jumpId query parameter comes back as null and is passed on as is.
        if (null != getIntent() && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();// 获取传来的参数
            if (null != uri) {
                jumpType = uri.getQueryParameter("jumpType");
                jumpId = uri.getQueryParameter("jumpId");
                RouteManager.getInstance().toMain(this, jumpType, jumpId);
                return true;
            }
        }
        return false;
    }

    /**
     * Serves the imageViews list directly as pages; each page's key object is the ImageView
     * itself.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view as its key, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }
}
