/*
 * Shows a second order list loaded through OrderEngine, lets the user select and delete orders,
 * and takes in rows that NopaymentFragment posts as ADD_PAYMENT after a payment succeeds. Server
 * results come back as DataEvents and are handled only when their tag matches getRequestTag().
 * Edit toggles and cross-list updates arrive as ClickEvents, which are not filtered by tag. An
 * ADD_PAYMENT event appends a row straight to the adapter without a reload, and a successful
 * delete posts the remaining rows as PAYMENT_ORDER_DELETE so the empty-state note can be shown.
 * Both event handlers also pass the event to BaseFragment: the ClickEvent handler does so before
 * its own switch, and the DataEvent handler after it.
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

public class PaymentFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rlFoot;
    private CheckBox scbFoot;
    private TextView tvDelete;
    private TextView tvNote;
    private PayAdapter adapter;
    private ArrayList<ItemModel> models;

    @Override
    protected int getContentView() {
        // Uses the same layout as NopaymentFragment, which is why the view ids below are the same.
        return R.layout.fragment_nopay;
    }

    @Override
    protected void initView(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) v.findViewById(R.id.recylerview);
        rlFoot = (RelativeLayout) v.findViewById(R.id.rl_foot);
        scbFoot = (CheckBox) v.findViewById(R.id.cbx_foot);
        tvDelete = (TextView) v.findViewById(R.id.tv_delete);
        tvNote = (TextView) v.findViewById(R.id.tv_note);

        // The select-all listener is attached here while the views are bound, while the refresh
        // and delete listeners are attached in initListener.
        scbFoot.setOnCheckedChangeListener(this);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new PayAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // 下拉事件
        swipeRefreshLayout.setOnRefreshListener(this);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = adapter.getOrderNumberString();
                // TextUtils.isEmpty treats both null and "" as empty, so the confirm dialog opens
                // only when at least one order number is present.
                if (TextUtils.isEmpty(value)) {
                    showToast(getResources().getString(R.string.please_delete_order));
                } else {
                    showDialog(getResources().getString(R.string.sure_delete_order));
                }
            }
        });
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        // The base handler runs first, before this fragment's own cases.
        super.onEventMainThread(event);
        switch (event.type) {
            case ORDER_EDIT_PAY: // 编辑
                adapter.isEdit(true);
                rlFoot.setVisibility(View.VISIBLE);
                break;
            case ORDER_CANCEL_PAY: // 取消编辑
                adapter.isEdit(false);
                rlFoot.setVisibility(View.GONE);
                break;
            case ADD_PAYMENT://添加已购订单
                // event.data is the ItemModel that NopaymentFragment posted after a successful
                // payment; only its data payload is reused in the new row.
                ItemModel model = (ItemModel) event.data;
                // Appends the paid order to the adapter's own rows, as a paid row (20001).
                adapter.getData().add(new ItemModel(ItemModel.PAYED_ORDER, model.data));
                // The appended row's index is size minus one. For example, with 3 rows before the
                // add, the new row is at index 3 and the size becomes 4.
                adapter.notifyItemInserted(adapter.getData().size() - 1);
                // Undoes any empty state that an earlier load or delete set, so the list reappears
                // even if it was empty; the footer's visibility is left as it was.
                tvNote.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                tvDelete.setEnabled(true);
                break;
            case PAYMENT_ORDER_DELETE:
                ArrayList<ItemModel> models = (ArrayList<ItemModel>) event.data;
                // Only a null or empty remaining list switches to the empty note, hides the
                // footer, disables delete and posts EDIT_STATE with 0.
                if (models == null || models.size() == 0) {
                    tvNote.setVisibility(View.VISIBLE);
                    tvNote.setText(getResources().getString(R.string.payed_note));
                    swipeRefreshLayout.setVisibility(View.GONE);
                    rlFoot.setVisibility(View.GONE);
                    tvDelete.setEnabled(false);
                    // 全选的时候,也要销毁编辑状态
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
        String lang = UserManager.getInstance().getLanguage();
        OrderEngine engine = new OrderEngine(getRequestTag());
        // Same request as NopaymentFragment's, except that it sends "2" instead of "1".
        engine.setParams("2", lang);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Every matching response clears the loading dialog and the spinner, whatever its
            // type.
            cancelLoading();
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_ORDERLIST_SUCCESS:
                    models = (ArrayList<ItemModel>) event.data;
                    if (models != null && models.size() > 0) {
                        adapter.replaceAll(models);
                        //已付款发消息，点编辑时候能够跳进编辑状态
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.PAY_UNEDIT_ORDER_DELETE, null, 1));
                    } else {
                        // With no rows, the note is shown and PAY_UNEDIT_ORDER_DELETE carries 0
                        // instead of 1.
                        tvNote.setVisibility(View.VISIBLE);
                        tvNote.setText(getResources().getString(R.string.payed_note));
                        swipeRefreshLayout.setVisibility(View.GONE);
                        rlFoot.setVisibility(View.GONE);
                        tvDelete.setEnabled(false);
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.PAY_UNEDIT_ORDER_DELETE, null, 0));
                    }
                    break;
                case GET_ORDERLIST_FAILURE:
                    showToast(event.data.toString());
                    break;
                case DELETE_OEDER_SUCCESS:
                    // Rows leave the adapter only after the server confirms the delete; the
                    // remaining rows are then posted for the PAYMENT_ORDER_DELETE case above.
                    adapter.delete();
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.PAYMENT_ORDER_DELETE, null, adapter.getData()));
                    break;
                case DELETE_ORDER_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
        // Called after the switch and outside the tag check, so the base handler sees every
        // DataEvent, including ones meant for other screens.
        super.onEventMainThread(event);
    }

    protected void showDialog(String msg) {
        new IosAlertDialog(getActivity()).builder().setCancelable(false)
                .setTitle(getActivity().getResources().getString(R.string.msg_delete)).setMsg(msg)
                .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order numbers are read when the user confirms, so the request
                        // matches the selection at that moment.
                        String delOrderNumber = adapter.getOrderNumberString();
                        DeleteOrderEngine engine = new DeleteOrderEngine(getRequestTag());
                        engine.setParams(delOrderNumber);
                        engine.sendRequest();
                        showLoading(getResources().getString(R.string.delete_order_now));
                    }
                }).setNegativeButton(getResources().getString(R.string.negative), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onRefresh() {
        // Reloads the list; the spinner is turned off when the response reaches the DataEvent
        // handler.
        getData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The select-all box state is passed to the adapter through both calls.
        adapter.setAll(isChecked);
        adapter.isChoseAll(isChecked);
    }
}
