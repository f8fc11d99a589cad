/*
 * Gives every fragment a fixed setup sequence, a shared title bar setup, a short toast and one
 * reusable progress dialog. Subclasses supply the layout id and the three init steps, and the base
 * class calls them once the view exists. Bus events reach a fragment through the empty
 * onEventMainThread overloads, which a subclass overrides for the event types it needs. Requests
 * can be tagged with getRequestTag, and the title bar calls back through onClickTitleRight.
 */
package com.up72.startv.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.up72.library.utils.LogUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of every fragment. onCreateView inflates getContentView(); once the view exists
 * (onViewCreated, when it is already attached to its container) initView(view), initListener()
 * and initData() run in that order. The fragment is registered on the default EventBus from
 * onCreate to onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * getClass() runs per instance, so the logger is named after the concrete subclass, not
     * BaseFragment.
     */
    protected LogUtil log = new LogUtil(getClass());

    /**
     * Created by the first showLoading and then reused. cancelLoading only dismisses it, so the
     * same dialog is shown again next time.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts before onCreateView and lasts past onDestroyView. Handlers can
        // therefore run while there is no view, and any handler that touches views must allow for
        // that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initListener may use the views that initView looked up, and initData may fill them, so
        // this order must be kept.
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregistering here keeps the bus from holding a reference to a destroyed fragment and
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * One tag per fragment class, so every response requested by this fragment carries it.
     */
    protected String getRequestTag() {
        // All instances of one fragment class share this tag, so two copies of the same fragment
        // cannot tell their responses apart by it.
        return getClass().getName();
    }

    /**
     * The empty handlers give every subclass a subscriber method for each event type, ready to
     * override.
     */
    public void onEventMainThread(DataEvent event) {
    }

    public void onEventMainThread(ClickEvent event) {
    }

    public void onEventMainThread(LoginEvent event) {
    }

    public void onEventMainThread(MessageEvent event) {
    }

    /**
     * Title bar in this fragment's view: left icon, title and right icon (an icon of 0 hides it).
     * Does nothing when the layout has no title bar.
     */
    protected void initTitle(int leftIcon, String title, int rightIcon) {
        View root = getView();
        // getView() is null before onCreateView and after onDestroyView, so call this from
        // initView onwards.
        if (root == null) {
            return;
        }
        ImageView ivLeft = (ImageView) root.findViewById(R.id.iv_title_left);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        // The left icon and the title are both required. The right icon and right text are
        // optional and handled separately below.
        if (ivLeft == null || tvTitle == null) {
            return;
        }
        if (leftIcon == 0) {
            ivLeft.setVisibility(View.GONE);
        } else {
            ivLeft.setImageResource(leftIcon);
            ivLeft.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        ImageView ivRight = (ImageView) root.findViewById(R.id.iv_title_right);
        if (ivRight != null) {
            if (rightIcon == 0) {
                ivRight.setVisibility(View.GONE);
            } else {
                ivRight.setImageResource(rightIcon);
                ivRight.setVisibility(View.VISIBLE);
                // The listener is set only for a non-zero icon. A later call with 0 hides the icon
                // but does not clear the earlier listener.
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickTitleRight(v);
                    }
                });
            }
        }
        TextView tvRight = (TextView) root.findViewById(R.id.tv_title_right);
        if (tvRight != null) {
            // This method always hides the right text view when the layout has one.
            tvRight.setVisibility(View.GONE);
        }
    }

    protected void onClickTitleRight(View v) {
    }

    protected void showToast(String msg) {
        // getContext() is null once the fragment is detached, so call this only while it is
        // attached.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            // The dialog is bound to the activity that is current at the first call, so the
            // fragment must be attached then.
            mLoadingDialog = new ProgressDialog(getActivity());
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    protected void cancelLoading() {
        // The isShowing check makes repeated calls, or a call before any showLoading, do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
