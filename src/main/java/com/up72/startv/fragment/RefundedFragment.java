/*
 * Lists refunded orders in one unpaged request and lets the user delete selected ones in an edit
 * mode. ClickEvents from elsewhere switch edit mode on and off, which toggles the adapter's edit
 * flag and the footer holding select-all and delete. Delete reads the selected order numbers from
 * the adapter, asks for confirmation, and sends a DeleteOrderEngine request under this fragment's
 * tag. On success the rows are removed locally, and a REFUNDED_ORDER_DELETE event carrying the
 * remaining data is posted; this fragment receives it too and switches to the empty note when
 * nothing is left. After each list load it posts REFUNDED_UNEDIT_ORDER_DELETE with 1 or 0 to tell
 * listeners whether orders exist.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.PayAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.DeleteOrderEngine;
import com.up72.startv.net.OrderEngine;
import com.up72.startv.widget.IosAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * desc: 已退款
 */
public class RefundedFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PayAdapter adapter;
    /**
     * Footer with the select-all checkbox and the delete button, visible only in edit mode.
     */
    private RelativeLayout rlFoot;
    private CheckBox scbFoot;
    private TextView tvDelete,tvNote;

    @Override
    protected int getContentView() {
        return R.layout.fragment_refuse;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerview);
        rlFoot = (RelativeLayout) view.findViewById(R.id.rl_foot);
        scbFoot = (CheckBox) view.findViewById(R.id.cbx_foot);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvNote = (TextView) view.findViewById(R.id.tv_note);
        scbFoot.setOnCheckedChangeListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new PayAdapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter joins the selected order numbers into one string. An empty value
                // means nothing is selected, so a toast is shown instead of the dialog.
                String value = adapter.getOrderNumberString();
                if (TextUtils.isEmpty(value)) {
                    showToast(getResources().getString(R.string.please_delete_order));
                } else {
                    showDialog(getResources().getString(R.string.sure_delete_order));
                }
            }
        });
    }

    protected void showDialog(String msg) {
        // The dialog cannot be cancelled from outside, so only its buttons close it. The negative
        // button's handler is empty.
        new IosAlertDialog(getActivity()).builder()
                .setCancelable(false)
                .setTitle(getActivity().getResources().getString(R.string.msg_delete))
                .setMsg(msg)
                .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 开始删除
                        String delOrderNumber = adapter.getOrderNumberString();

                        // The loading indicator is cleared by cancelLoading in the DataEvent
                        // handler when the tagged delete response arrives.
                        showLoading(getResources().getString(R.string.delete_order_now));

                        DeleteOrderEngine engine = new DeleteOrderEngine(getRequestTag());
                        engine.setParams(delOrderNumber);
                        engine.sendRequest();
                    }
                }).setNegativeButton(getResources().getString(R.string.negative), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * 点击编辑 退款
     *
     * @param event
     */
    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case ORDER_EDIT_REFUSE:
                // 编辑状态
                adapter.isEdit(true);
                rlFoot.setVisibility(View.VISIBLE);
                break;
            case ORDER_CANCEL_REFUSE:
                // 非编辑状态
                adapter.isEdit(false);
                rlFoot.setVisibility(View.GONE);
                break;
            case REFUNDED_ORDER_DELETE:
                // The data is the adapter's remaining list, posted by this fragment after a
                // successful delete. A null or empty list switches to the empty note, hides the
                // list and footer, disables delete and posts EDIT_STATE with 0.
                ArrayList<ItemModel> models1 = (ArrayList<ItemModel>) event.data;
                if (models1 == null || models1.size() == 0) {
                    tvNote.setVisibility(View.VISIBLE);
                    tvNote.setText(getResources().getString(R.string.refund_note));
                    recyclerView.setVisibility(View.GONE);
                    rlFoot.setVisibility(View.GONE);
                    tvDelete.setEnabled(false);
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.EDIT_STATE, null, 0));
                }
                break;
        }
    }

    @Override
    protected void initData() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });

    }

    private void getData() {
        // 获取订单列表
        String language = UserManager.getInstance().getLanguage();
        OrderEngine engine = new OrderEngine(getRequestTag());
        // The first argument is fixed at "4" for this list, and the language comes from the
        // current user's setting.
        engine.setParams("4", language);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        // Called for every tagged response, including list loads that never showed the loading
        // indicator.
        cancelLoading();
        swipeRefreshLayout.setRefreshing(false);
        switch (event.type) {
            case GET_ORDERLIST_SUCCESS:
                ArrayList<ItemModel> models = (ArrayList<ItemModel>) event.data;
                // A non-empty list fills the adapter, enables delete and posts 1. An empty or null
                // list shows the refund note, hides the list and footer, disables delete and posts
                // 0.
                if (models != null && models.size() > 0) {
                    adapter.replaceAll(models);
                    tvNote.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    tvDelete.setEnabled(true);
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.REFUNDED_UNEDIT_ORDER_DELETE,null,1));
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                    tvNote.setText(getResources().getString(R.string.refund_note));
                    recyclerView.setVisibility(View.GONE);
                    rlFoot.setVisibility(View.GONE);
                    tvDelete.setEnabled(false);
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.REFUNDED_UNEDIT_ORDER_DELETE,null,0));
                }
                break;
            case GET_ORDERLIST_FAILURE:
                showToast(event.data.toString());
                break;
            case DELETE_OEDER_SUCCESS:
                // 删除成功
                adapter.delete();
                EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.REFUNDED_ORDER_DELETE,null,adapter.getData()));
                break;
            case DELETE_ORDER_FAILURE:
                showToast(event.data.toString());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing refetches the whole list, since there is no page state.
        getData();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking the footer box selects every row, and unchecking clears them all.
        adapter.setAll(b);
        adapter.isChoseAll(b);
    }
}
