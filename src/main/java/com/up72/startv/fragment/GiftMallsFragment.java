/*
 * Shows the purchasable gift list in a three-column grid and handles buying. Loading follows the
 * same tag-matched GiftEngine and DataEvent round trip as the bag list. A GIFT_DETIAL_BUY
 * ClickEvent opens a quantity dialog whose buy button calls buyGif. A successful purchase updates
 * that gift's owned count in place, asks a hosting GiftActivity to show the bags, requests the
 * balance and posts BUY_GIFT; a GIVE_GIFT event from the bag list updates the count the same way.
 */
package com.up72.startv.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.activity.GiftActivity;
import com.up72.startv.adapter.GiftmallAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.GiftModel;
import com.up72.startv.net.GetBalanceEngine;
import com.up72.startv.net.GifBuyEngine;
import com.up72.startv.net.GiftEngine;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.himanshusoni.quantityview.QuantityView;

public class GiftMallsFragment extends BaseFragment {

    /**
     * Quantity picker from the latest buy dialog; read by that dialog's buy button and quantity
     * input.
     */
    private QuantityView quantityView;
    private SwipeRefreshLayout layRefresh;
    private GiftmallAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_public;
    }

    @Override
    protected void initView(View view) {

        layRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter = new GiftmallAdapter());
    }

    @Override
    protected void initListener() {
        layRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        // Posting runs the spinner and the first request after the current setup pass.
        layRefresh.post(new Runnable() {
            @Override
            public void run() {
                layRefresh.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        // The argument GIFT_MALL selects the shop list; the bag uses GIFT_BAG.
        new GiftEngine(getRequestTag(), GiftEngine.GIFT_MALL).sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Any reply with this tag clears both indicators, including the reply to getBalance's
        // request, which shares the same tag.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            layRefresh.setRefreshing(false);
            switch (event.type) {
                case GET_GIFT_SUCCESS://获取礼物列表成功
                    if (event.data != null) {
                        List<GiftModel> data = (ArrayList<GiftModel>) event.data;
                        // The adapter's contents are replaced; a null payload keeps the shown
                        // list.
                        adapter.replaceAll(data);
                    }
                    break;
                case GET_GIFT_FAILURE://获取礼物列表失败
                    showToast(event.data.toString());
                    break;
                case GIF_BUY_SUCCESS://购买成功
                    showToast("购买成功");
                    GiftModel model = (GiftModel) event.data;
                    // Finds the cell by gift id, copies the new owned count into the first match
                    // only and redraws that cell; for example, a reply for gift 7 with count 3
                    // sets cell 7 to 3.
                    List<GiftModel> datas = adapter.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        if (model.getGiftId() == datas.get(i).getGiftId()) {
                            datas.get(i).setHaveNumber(model.getHaveNumber());
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    // The switch to the bags tab happens only when the host is a GiftActivity.
                    if (getActivity() instanceof GiftActivity) {
                        ((GiftActivity) getActivity()).showGiftBags();
                    }
                    getBalance();
                    // The bag list reloads on BUY_GIFT.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.BUY_GIFT, null, model));
                    break;
                case GIF_BUY_FAILURE://购买失败
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    private void getBalance() {
        // The indicator shown here is cancelled by the next DataEvent carrying this fragment's
        // tag.
        showLoading("正在更新余额...");
        GetBalanceEngine engine = new GetBalanceEngine(getRequestTag());
        engine.sendRequest();
    }


    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case GIFT_DETIAL_BUY://购买礼物
                final GiftModel model = (GiftModel) event.data;
                LinearLayout dialogView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_buy_gift, null);

                // Showing before setContentView lets the custom layout replace the AlertDialog's
                // content.
                Dialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                dialog.setContentView(dialogView);
                // negativeButton buys and positiveButton cancels; the dialog closes only after a
                // positive quantity is sent.
                dialogView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int quantity = quantityView.getQuantity();
                        if (quantity > 0) {
                            buyGif(model.getGiftId(), quantityView.getQuantity());
                            dialog.dismiss();
                        } else {
                            showToast(getString(R.string.gift_num));
                        }
                    }
                });
                dialogView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);

                ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_goods);
                TextView tv_describe = (TextView) dialogView.findViewById(R.id.tv_describe);
                TextView tv_count = (TextView) dialogView.findViewById(R.id.tv_count);
                TextView tv_have_count = (TextView) dialogView.findViewById(R.id.tv_have_count);
                Glide.with(getActivity())
                        .load(model.getImgPath())
                        .placeholder(R.drawable.oneone)
                        .error(R.drawable.oneone)
                        .into(iv);

                tv_describe.setText(getResources().getString(R.string.gif_desc) + model.getGiftDesc());
                tv_count.setText(getResources().getString(R.string.gift_buy));
                tv_have_count.setText(getResources().getString(R.string.gif_num) + model.getHaveNumber());

                quantityView = (QuantityView) dialogView.findViewById(R.id.quantityView_default);
                // Tapping the number opens an input dialog prefilled with the current quantity.
                quantityView.setQuantityClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        builder.setTitle(getResources().getString(R.string.gift_dialog));
                        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_price, null, false);
                        final EditText et = (EditText) v.findViewById(R.id.et_dialog);
                        et.setText(String.valueOf(quantityView.getQuantity()));
                        et.setSelection(String.valueOf(quantityView.getQuantity()).length());

                        builder.setView(v);
                        builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String newQuantity = et.getText().toString();
                                try {
                                    // Unparseable text throws and is caught, so the quantity stays
                                    // unchanged.
                                    int intNewQuantity = Integer.parseInt(newQuantity);
                                    quantityView.setQuantity(intNewQuantity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton(getResources().getString(R.string.negative), null);
                        builder.show();
                    }
                });
                // Spaces around the signs widen the plus and minus buttons' text.
                quantityView.setAddButtonText(" + ");
                quantityView.setRemoveButtonText("  -  ");
                break;
            case GIVE_GIFT:
                // Sent by the bag list after a gift is given; only the first cell with the same id
                // gets the new count.
                GiftModel giftModel = (GiftModel) event.data;
                List<GiftModel> goodsModels = adapter.getData();
                for (int i = 0; i < goodsModels.size(); i++) {
                    if (giftModel.getGiftId() == goodsModels.get(i).getGiftId()) {
                        goodsModels.get(i).setHaveNumber(giftModel.getHaveNumber());
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                break;
        }
    }

    private void buyGif(int giftID, int giftNum) {
        // The loading indicator is cleared when the tagged buy reply arrives.
        showLoading(getResources().getString(R.string.load_moring));
        GifBuyEngine engine = new GifBuyEngine(getRequestTag());
        engine.setParams(giftID, giftNum);
        engine.sendRequest();
    }

}
