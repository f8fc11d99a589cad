/*
 * Shows one list of orders loaded through OrderEngine, lets the user pay single orders or delete
 * selected ones, and keeps the empty-list note and the edit footer in step with the rows. Requests
 * go out through engines tagged with getRequestTag(). Their results come back as DataEvents, and
 * only those carrying this tag are handled. Row taps and edit toggles arrive as ClickEvents:
 * ORDER_PAY queues the tapped row in payingItems before sending OrderPayEngine, and each pay
 * result consumes the oldest queued row. A paid row is posted as ADD_PAYMENT and then removed
 * here, and after a delete the remaining rows are posted as NOPAYMENT_ORDER_DELETE so the empty
 * state can be shown.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.NoPayAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.OrderModel;
import com.up72.startv.net.DeleteOrderEngine;
import com.up72.startv.net.OrderEngine;
import com.up72.startv.net.OrderPayEngine;
import com.up72.startv.widget.IosAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NopaymentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rlFoot;
    private CheckBox scbFoot;
    private TextView tvDelete;
    private TextView tvNote;
    /**
     * Holds the displayed rows, the edit flag and the selection; the delete flow reads
     * getOrderNumberString() from it and the pay flow reads getData().
     */
    private NoPayAdapter adapter;
    /**
     * Last list from GET_ORDERLIST_SUCCESS. The local of the same name in the
     * NOPAYMENT_ORDER_DELETE case hides this field.
     */
    private ArrayList<ItemModel> models;
    /**
     * Adapter index of the order sent by the latest ORDER_PAY.
     */
    private int position;
    /**
     * Rows sent by ORDER_PAY whose result has not arrived yet, oldest first.
     */
    private final ArrayList<ItemModel> payingItems = new ArrayList<>();

    @Override
    protected int getContentView() {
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

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new NoPayAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        scbFoot.setOnCheckedChangeListener(this);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog opens only when the adapter's order number string is
                // non-empty; otherwise a toast asks the user to pick orders first.
                String value = adapter.getOrderNumberString();
                if (StringUtil.isEmpty(value)) {
                    showToast(getResources().getString(R.string.please_delete_order));
                } else {
                    showDialog(getResources().getString(R.string.sure_delete_order));
                }
            }
        });
    }

    protected void showDialog(String msg) {
        // setCancelable(false) is passed, so the choice is left to the two buttons; the negative
        // button's handler runs no code.
        new IosAlertDialog(getActivity()).builder().setCancelable(false)
                .setTitle(getActivity().getResources().getString(R.string.msg_delete)).setMsg(msg)
                .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteOrderEngine engine = new DeleteOrderEngine(getRequestTag());
                        // The order numbers are read again when the user confirms, not taken from
                        // the click that opened the dialog, so the request carries the selection
                        // as it is at that moment.
                        String delOrderNumber = adapter.getOrderNumberString();
                        engine.setParams(delOrderNumber);
                        engine.sendRequest();
                        // The loading dialog stays up until any response with this fragment's tag
                        // reaches the DataEvent handler, which calls cancelLoading().
                        showLoading(getResources().getString(R.string.delete_order_now));
                    }
                }).setNegativeButton(getResources().getString(R.string.negative), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        // ClickEvents are not filtered by tag; this handler acts only on the four types below and
        // ignores every other type.
        switch (event.type) {
            case ORDER_EDIT_NO_PAY://编辑
                adapter.isEdit(true);
                // The footer holding the select-all box and the delete button is visible only
                // while the adapter is in edit mode.
                rlFoot.setVisibility(View.VISIBLE);
                break;
            case ORDER_CANCEL_NO_PAY://取消编辑
                adapter.isEdit(false);
                rlFoot.setVisibility(View.GONE);
                break;
            case ORDER_PAY://订单付款
                // event.data carries the adapter index of the tapped row. For example, a tap on
                // the fourth row gives 3, and that row's OrderModel supplies the order number.
                position = (int) event.data;
                OrderModel model = (OrderModel) adapter.getData().get(position).data;
                // The row object is queued rather than its index, because the index can shift once
                // earlier paid rows are removed.
                payingItems.add(adapter.getData().get(position));
                showLoading(getResources().getString(R.string.load_moring));
                OrderPayEngine engine = new OrderPayEngine(getRequestTag());
                engine.setParams(model.getNumber());
                engine.sendRequest();
                break;
            case NOPAYMENT_ORDER_DELETE:
                ArrayList<ItemModel> models = (ArrayList<ItemModel>) event.data;
                // The view changes only when the list is null or empty. In that case the note
                // replaces the list, the footer is hidden and delete is disabled.
                if (models == null || models.size() == 0) {
                    tvNote.setVisibility(View.VISIBLE);
                    tvNote.setText(getResources().getString(R.string.unpay_note));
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
        // Queued on the view so that the refresh spinner is switched on after the layout is
        // attached, before the first request goes out.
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
        // Asks for the list with "1" and the user's language; PaymentFragment sends "2" through
        // the same engine to load its own list.
        engine.setParams("1", lang);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Every matching response, whatever its type, clears the loading dialog and the
            // refresh spinner, so no case below has to do this itself.
            cancelLoading();
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case ORDER_PAY_SUCCESS://付款成功
                    showToast(getResources().getString(R.string.pay_success));
                    // The paid row is looked up again in the adapter's current rows, which lose
                    // each paid order, so earlier removals do not shift it.
                    ItemModel paid = payingItems.isEmpty() ? null : payingItems.remove(0);
                    int paidPosition = adapter.getData().indexOf(paid);
                    // Removal and the ADD_PAYMENT post happen only when the lookup finds the row.
                    // For example, rows 3 and 5 are paid in turn: the first success removes row 3,
                    // the second row now sits at 4, and indexOf finds it there.
                    if (paidPosition >= 0) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ADD_PAYMENT, null, paid));
                        adapter.removePosition(paidPosition);
                    }
                    break;
                case ORDER_PAY_FAILURE:
                    // Results are paired with queued rows only by their order in the queue, so a
                    // failure still drops one entry to keep later successes matched to their own
                    // rows.
                    if (!payingItems.isEmpty()) {
                        payingItems.remove(0);
                    }
                    showToast(event.data.toString());
                    break;
                case GET_ORDERLIST_SUCCESS:
                    models = (ArrayList<ItemModel>) event.data;
                    if (models != null && models.size() > 0) {
                        adapter.replaceAll(models);
                        //未付款发消息，点编辑时候能够跳进编辑状态
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.NOPAY_UNEDIT_ORDER_DELETE, null, 1));
                    } else {
                        // With a null or empty list the empty note is shown, and
                        // NOPAY_UNEDIT_ORDER_DELETE is posted with 0 instead of the 1 sent when
                        // rows arrive.
                        tvNote.setVisibility(View.VISIBLE);
                        tvNote.setText(getResources().getString(R.string.unpay_note));
                        swipeRefreshLayout.setVisibility(View.GONE);
                        rlFoot.setVisibility(View.GONE);
                        tvDelete.setEnabled(false);
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.NOPAY_UNEDIT_ORDER_DELETE, null, 0));
                    }
                    break;
                case GET_ORDERLIST_FAILURE:
                    showToast(event.data.toString());
                    break;
                case DELETE_OEDER_SUCCESS:
                    // Rows leave the adapter only after the server confirms the delete, so a
                    // failed request leaves the list as it was.
                    adapter.delete();
                    // The remaining rows are posted so that the NOPAYMENT_ORDER_DELETE case of the
                    // ClickEvent handler can switch to the empty state when none are left.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.NOPAYMENT_ORDER_DELETE, null, adapter.getData()));
                    break;
                case DELETE_ORDER_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same list; the spinner is stopped by the DataEvent handler
        // when the response arrives.
        getData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The select-all box state is passed to the adapter through both calls, once to set the
        // rows and once for the adapter's select-all flag.
        adapter.setAll(isChecked);
        adapter.isChoseAll(isChecked);
    }
}
