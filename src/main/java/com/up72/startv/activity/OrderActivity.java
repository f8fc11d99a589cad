/*
 * Shows orders in three tabs, unpaid, paid and refunded, each a fragment held by
 * OrderFragmentAdapter. The title's right button toggles an edit mode. Each toggle posts a
 * ClickEvent to the EventBus for the tab that is showing. falg, set from ClickEvents, decides
 * whether that button does anything. An EDIT_STATE event puts the title back and ends edit mode.
 */
package com.up72.startv.activity;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.OrderFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.fragment.NopaymentFragment;
import com.up72.startv.fragment.PaymentFragment;
import com.up72.startv.fragment.RefundedFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {

    /**
     * True while the title shows the cancel text; flipped on each allowed click and set false by
     * EDIT_STATE.
     */
    private boolean isEdit = false;
    /**
     * Taken from the Integer data of ClickEvents; only the value 1 lets the title button toggle
     * edit mode.
     */
    private int falg = 0;
    private String[] title;
    private OrderFragmentAdapter adapter;


    @Override
    protected int getContentView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        // The title bar with the edit icon, as EDIT_STATE sets it; the icon acts once a list has
        // loaded rows (falg 1).
        initTitle(R.drawable.ic_back, getResources().getString(R.string.order), R.drawable.ic_edit);
        title = getResources().getStringArray(R.array.order);
        // The adapter gets the fragments and the ids of the tab layout and the frame; tabs are
        // added in the same order as getFragments.
        adapter = new OrderFragmentAdapter(this, getFragments(), R.id.tabLayoutCourse, R.id.layFrameCourse);
        // Only the first tab is added with true.
        adapter.addTab(getTabView(getString(R.string.unpay_order)), true);
        adapter.addTab(getTabView(getString(R.string.pay_order)));
        adapter.addTab(getTabView(getString(R.string.refunded_order)));
    }

    @Override
    protected void initListener() {
    }

    private View getTabView(String text) {
        // Inflated with no parent and not attached, so the adapter can place the tab view itself.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(text);
        return view;
    }

    /**
     * This order fixes the tab positions 0, 1 and 2 that onClickTitleRight maps to unpaid, paid
     * and refunded events.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new NopaymentFragment());
        fragments.add(new PaymentFragment());
        fragments.add(new RefundedFragment());
        return fragments;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        // The base class handles the event first; the data of each case below must be an Integer.
        super.onEventMainThread(event);
        switch (event.type) {
            case PAY_UNEDIT_ORDER_DELETE:
                falg = (Integer) event.data;
                break;
            case NOPAY_UNEDIT_ORDER_DELETE:
                falg = (Integer) event.data;
                break;
            case REFUNDED_UNEDIT_ORDER_DELETE:
                falg = (Integer) event.data;
                break;
            case EDIT_STATE:
                initTitle(R.drawable.ic_back, getResources().getString(R.string.order), R.drawable.ic_edit);
                isEdit = false;
                // Null data keeps the previous falg.
                if (event.data != null) {
                    falg = (Integer) event.data;
                }
                break;
        }
    }

    @Override
    protected void onClickTitleRight(View v) {
        super.onClickTitleRight(v);
        // With falg not 1 a click does nothing beyond the base class.
        if (falg == 1) {
            isEdit = !isEdit;
            // Entering edit: the title's right side becomes the cancel text, and the tab's event
            // carries true; for tab 1 that is ORDER_EDIT_PAY with true.
            if (isEdit) {
                initTitle(R.drawable.ic_back, getResources().getString(R.string.order), getResources().getString(R.string.cancel));
                int position = adapter.getTabPosition();
                if (position == 0) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_EDIT_NO_PAY, v, isEdit));
                } else if (position == 1) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_EDIT_PAY, v, isEdit));
                } else if (position == 2) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_EDIT_REFUSE, v, isEdit));
                }
            } else {
                // Leaving edit: the edit icon returns, and the tab's cancel event carries false.
                initTitle(R.drawable.ic_back, getResources().getString(R.string.order), R.drawable.ic_edit);
                int position = adapter.getTabPosition();
                if (position == 0) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_CANCEL_NO_PAY, v, isEdit));
                } else if (position == 1) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_CANCEL_PAY, v, isEdit));
                } else if (position == 2) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_CANCEL_REFUSE, v, isEdit));
                }
            }
        }
    }
}
