/*
 * Shared base for every screen. It takes the layout id from the subclass and runs its setup hooks
 * in a fixed order, with registration on the default EventBus around them. It also holds three
 * optional UI helpers that only touch views if the layout has them: a title bar whose left and
 * right taps route to overridable methods, a short toast, and one reusable progress dialog.
 * getRequestTag gives each screen class a stable string it can attach to its requests and match
 * against incoming responses.
 */
package com.up72.startv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.up72.library.utils.LogUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.event.QAVEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen. onCreate sets the content view, then calls initView(), initListener()
 * and initData() in that order, the last two only if initView didn't finish the screen. The screen is registered on the default EventBus from onCreate
 * to onDestroy; the empty handlers below let every screen register and override only the events
 * it needs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * getClass() is the runtime subclass, so each screen logs under its own class name rather than
     * BaseActivity.
     */
    protected LogUtil log = new LogUtil(getClass());

    /**
     * This is created on the first showLoading call and then reused, so it is null for screens
     * that never show loading.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, otherwise findViewById there and in the
        // title helpers would return null.
        setContentView(getContentView());
        // EventBus only registers objects that have at least one onEvent method. The empty
        // handlers below guarantee that for every subclass, even one that overrides none of them.
        EventBus.getDefault().register(this);
        initView();
        // A screen that closes itself in initView (RechargeActivity when logged out) goes no further.
        if (isFinishing()) {
            return;
        }
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with every onCreate, including one that stopped early because
        // the screen finished itself, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * One tag per screen class, so every response requested by this screen carries it.
     */
    protected String getRequestTag() {
        // Example: a screen class com.up72.startv.activity.FooActivity gets exactly that name as
        // its tag. Two open instances of the same screen therefore share one tag.
        return getClass().getName();
    }

    public void onEventMainThread(DataEvent event) {
    }

    public void onEventMainThread(ClickEvent event) {
    }

    public void onEventMainThread(LoginEvent event) {
    }

    public void onEventMainThread(MessageEvent event) {
    }

    public void onEventMainThread(QAVEvent event) {
    }

    /**
     * Title bar with a left icon and a title; the right slot is hidden. An icon of 0 hides it.
     */
    protected void initTitle(int leftIcon, String title) {
        // If the layout has no title bar, setTitleLeft returns false and the right side is left
        // untouched too.
        if (setTitleLeft(leftIcon, title)) {
            setTitleRight(0, null);
        }
    }

    /**
     * Title bar with a right icon (0 hides it).
     */
    protected void initTitle(int leftIcon, String title, int rightIcon) {
        if (setTitleLeft(leftIcon, title)) {
            setTitleRight(rightIcon, null);
        }
    }

    /**
     * Title bar with a right text instead of a right icon.
     */
    protected void initTitle(int leftIcon, String title, String rightText) {
        if (setTitleLeft(leftIcon, title)) {
            setTitleRight(0, rightText);
        }
    }

    /**
     * Sets the left icon and the title. Returns false when the layout has no title bar.
     */
    private boolean setTitleLeft(int leftIcon, String title) {
        // Both views are required. If either is missing, nothing is changed and the caller skips
        // the right slot.
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (ivLeft == null || tvTitle == null) {
            return false;
        }
        if (leftIcon == 0) {
            ivLeft.setVisibility(View.GONE);
        } else {
            ivLeft.setImageResource(leftIcon);
            ivLeft.setVisibility(View.VISIBLE);
            // The listener calls an overridable method, so a subclass can change the back
            // behaviour without rebinding the view. The default, onClickTitleLeft, finishes the
            // screen.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitleLeft(v);
                }
            });
        }
        tvTitle.setText(title);
        return true;
    }

    private void setTitleRight(int rightIcon, String rightText) {
        // One listener serves both the right icon and the right text, so either one triggers
        // onClickTitleRight.
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTitleRight(v);
            }
        };
        ImageView ivRight = (ImageView) findViewById(R.id.iv_title_right);
        // The right icon and right text are each optional in the layout; a missing view is simply
        // skipped.
        if (ivRight != null) {
            if (rightIcon == 0) {
                ivRight.setVisibility(View.GONE);
            } else {
                ivRight.setImageResource(rightIcon);
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setOnClickListener(rightListener);
            }
        }
        TextView tvRight = (TextView) findViewById(R.id.tv_title_right);
        if (tvRight != null) {
            // Only null hides the text. An empty string leaves an empty but visible and clickable
            // view.
            if (rightText == null) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setText(rightText);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(rightListener);
            }
        }
    }

    protected void onClickTitleLeft(View v) {
        finish();
    }

    /**
     * Does nothing by default; screens that show a right icon or text override this.
     */
    protected void onClickTitleRight(View v) {
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeated calls reuse the same dialog and only replace its message, so dialogs never stack.
     */
    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    protected void cancelLoading() {
        // Does nothing if showLoading was never called or the dialog is already hidden, so it can
        // be called on every response path.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
