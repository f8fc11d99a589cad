/*
 * Lists the user's owned gifts in a three-column grid and lets the user give one to an anchor or a
 * director of a class. Fragment arguments supply the class, anchor and director ids, and initData
 * starts a GiftEngine request whose reply comes back as a DataEvent carrying getRequestTag and
 * fills the adapter. A GIFT_DETIAL_GIVE ClickEvent builds a give dialog and stores its views
 * (quantityView, rgMain, the radio buttons) in fields; its send button calls sendGif. The
 * GIF_SEND_SUCCESS reply reads those same fields again to build the chat message, so it depends on
 * the dialog having been built first. A BUY_GIFT event or a swipe reloads the list.
 */
package com.up72.startv.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.adapter.GiftbagAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.GiftModel;
import com.up72.startv.net.GifGiveEngine;
import com.up72.startv.net.GiftEngine;
import com.up72.startv.utils.Constants;
import com.up72.startv.widget.IosAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.himanshusoni.quantityview.QuantityView;

public class GiftBagsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced each time a give dialog is built; read by that dialog's send button and again when
     * the send-success reply builds the chat message.
     */
    private QuantityView quantityView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GiftbagAdapter adapter;
    /**
     * Filled from the arguments in initData and null when the key is absent; which of anchorID and
     * directorID are set decides whether the give dialog offers a receiver choice.
     */
    private String classID = null;
    private String anchorID = null;
    private String directorID = null;
    /**
     * Keys callers put in the fragment's Bundle to pass the class, anchor and director ids.
     */
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    public static final String KEY_ANCHOR_ID = "KEY_ANCHOR_ID";
    public static final String KEY_DIRECTOR_ID = "KEY_DIRECTOR_ID";

    /**
     * Receiver-choice views from the latest give dialog; rgMain's visibility records whether both
     * receivers were available when that dialog opened.
     */
    private RadioGroup rgMain;
    private RadioButton radioButton_director;
    private RadioButton radioButton_star;

    @Override
    protected int getContentView() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        final RecyclerView recylerView = (RecyclerView) view.findViewById(R.id.recylerview);
        recylerView.setHasFixedSize(true);
        recylerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // With no item animator, replacing the list or changing an item redraws without animation.
        recylerView.setItemAnimator(null);
        recylerView.setAdapter(adapter = new GiftbagAdapter());
    }

    @Override
    protected void initListener() {
        // The fragment itself is the refresh listener, so a swipe ends in onRefresh and a reload.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

        // getArguments returns null when no Bundle was set; then all three ids stay null and the
        // give dialog never opens.
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey(KEY_CLASS_ID)) {
                classID = data.getString(KEY_CLASS_ID, null);
            }
            if (data.containsKey(KEY_ANCHOR_ID)) {
                anchorID = data.getString(KEY_ANCHOR_ID, null);
            }
            if (data.containsKey(KEY_DIRECTOR_ID)) {
                directorID = data.getString(KEY_DIRECTOR_ID, null);
            }
        }

        // Posting to the view's queue runs the spinner and the first request after the current
        // setup pass rather than during it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        // The second argument GIFT_BAG selects the bag list, as opposed to GIFT_MALL used by the mall.
        GiftEngine engine = new GiftEngine(getRequestTag(), GiftEngine.GIFT_BAG);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only replies carrying this fragment's tag are handled, and each of them clears both the
        // loading indicator and the refresh spinner before its type is examined.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_GIFT_SUCCESS://获取礼物列表成功
                    if (event.data != null) {
                        // The reply replaces the adapter's contents instead of appending; a null
                        // payload leaves the current list on screen.
                        List<GiftModel> datas = (ArrayList<GiftModel>) event.data;
                        adapter.replaceAll(datas);
                    }
                    break;
                case GET_GIFT_FAILURE://获取礼物列表失败
                    // On failure the payload holds the message, which is shown as a toast.
                    showToast(event.data.toString());
                    break;
                case GIF_SEND_SUCCESS://赠送礼物成功
                    GiftModel model = (GiftModel) event.data;

                    // Broadcasts the gift with its new owned count; the mall list handles
                    // GIVE_GIFT by updating the matching cell.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.GIVE_GIFT, null, model));

                    // The chat message is fields joined by "&": user id, the fixed number GIVESOMEBODYGIFT, gift
                    // name, image path, quantity, user name, then the receiver label, or a single
                    // space when the choice row was hidden.
                    String sendGiftText = UserManager.getInstance().getUserModel().getUsrId() + "&" + Constants.GIVESOMEBODYGIFT + "&" +
                            model.getGiftName() + "&" + model.getImgPath() + "&" + quantityView.getQuantity() + "&" +
                            UserManager.getInstance().getUserModel().getName() + "&" +
                            (rgMain.getVisibility() == View.VISIBLE ? (radioButton_star.isChecked() ? "明星" : "导播") : " ");

                    // Hands the joined text to a MessageEvent subscriber, then the hosting
                    // activity is closed.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.sendGift, sendGiftText));

                    getActivity().finish();
                    break;
                case GIF_SEND_FAILURE://赠送失败
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case GIFT_DETIAL_GIVE:
                final GiftModel model = (GiftModel) event.data;
                if (model != null) {

                    // No dialog opens without a class id and at least one receiver id; for
                    // example, class set but anchor and director both null returns here.
                    if (classID == null || (directorID == null && anchorID == null)) {
                        return;
                    }
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_give_gift, null, false);

                    // The dialog is shown before setContentView so that the custom layout replaces
                    // the AlertDialog's own content.
                    Dialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.show();
                    dialog.setContentView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);

                    rgMain = (RadioGroup) dialogView.findViewById(R.id.rg_main);

                    // The choice row is shown only when both ids exist; with just one id, the send
                    // handler picks that receiver itself.
                    if (directorID == null || anchorID == null) {
                        rgMain.setVisibility(View.GONE);
                    } else {
                        rgMain.setVisibility(View.VISIBLE);
                    }

                    ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_goods);
                    TextView tv_describe = (TextView) dialogView.findViewById(R.id.tv_describe);
                    TextView tv_count = (TextView) dialogView.findViewById(R.id.tv_count);
                    final TextView tv_have_count = (TextView) dialogView.findViewById(R.id.tv_have_count);
                    Glide.with(getActivity())
                            .load(model.getImgPath())
                            .placeholder(R.drawable.oneone)
                            .error(R.drawable.oneone)
                            .into(iv);
                    tv_describe.setText(String.format("%s%s", getResources().getString(R.string.gif_desc), model.getGiftDesc()));
                    // The owned count is appended after the gif_num label using the default
                    // locale's digits.
                    tv_have_count.setText(String.format(Locale.getDefault(), "%s%d", getResources().getString(R.string.gif_num), model.getHaveNumber()));
                    tv_count.setText(getResources().getString(R.string.gift_send));

                    quantityView = (QuantityView) dialogView.findViewById(R.id.quantityView_default);
                    radioButton_director = (RadioButton) dialogView.findViewById(R.id.rb_director);
                    radioButton_star = (RadioButton) dialogView.findViewById(R.id.rb_star);

                    // setCompoundDrawables draws with the bounds already set, so each selector
                    // drawable is sized to 50 by 50 before it is attached.
                    Drawable drawable1 = getResources().getDrawable(R.drawable.give_gift_selector);
                    drawable1.setBounds(0, 0, 50, 50);
                    radioButton_director.setCompoundDrawables(drawable1, null, null, null);

                    Drawable drawable2 = getResources().getDrawable(R.drawable.give_gift_selector);
                    drawable2.setBounds(0, 0, 50, 50);
                    radioButton_star.setCompoundDrawables(drawable2, null, null, null);

                    // Here negativeButton sends the gift and positiveButton only dismisses.
                    dialogView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int gifNum = quantityView.getQuantity();
                            // A zero or negative quantity shows a toast and leaves the dialog
                            // open.
                            if (gifNum <= 0) {
                                showToast(getString(R.string.gift_num));
                            } else {
                                // These defaults are overwritten by every branch below that
                                // reaches sendGif.
                                int type = GifGiveEngine.ANCHOR;
                                String receiverId = null;
                                // With the choice hidden the type follows whichever id is set:
                                // ANCHOR for the anchor, DIRECTOR for the director.
                                if (rgMain.getVisibility() != View.VISIBLE) {
                                    type = anchorID != null ? GifGiveEngine.ANCHOR : GifGiveEngine.DIRECTOR;//明星 or 导播
                                    receiverId = anchorID != null ? anchorID : directorID;
                                } else {
                                    if (radioButton_star.isChecked()) {
                                        type = GifGiveEngine.ANCHOR;//明星
                                        receiverId = anchorID;
                                    } else if (radioButton_director.isChecked()) {
                                        type = GifGiveEngine.DIRECTOR;//导播
                                        receiverId = directorID;
                                    } else {
                                        // When the choice is visible but neither button is
                                        // checked, a tip alert asks for a receiver and the give
                                        // dialog stays open.
                                        new IosAlertDialog(getActivity()).builder()
                                                .setCancelable(false)
                                                .setTitle(getActivity().getResources().getString(R.string.tip))
                                                .setMsg(getActivity().getResources().getString(R.string.give_object))
                                                .setPositiveButton("OK", null)
                                                .show();
                                        return;
                                    }
                                }
                                // The dialog closes before the request goes out; the outcome
                                // arrives later as a tagged DataEvent.
                                dialog.dismiss();
                                sendGif(model.getGiftId(), classID, receiverId, gifNum, type);
                            }
                        }
                    });
                    dialogView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Tapping the number opens an input dialog prefilled with the current quantity
                    // and the cursor after the last digit.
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
                                        // Empty or non-numeric text makes parseInt throw; the
                                        // exception is caught and printed, so "12" sets 12 while
                                        // "" keeps the old quantity.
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
                }
                break;
            case BUY_GIFT:
                // A purchase in the mall changes owned counts, so the bag list is fetched again.
                getData();
                break;
        }
    }


    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The loading indicator shown here is cleared when the tagged DataEvent reply arrives; the
     * annotation limits type to GifGiveEngine.Type values.
     */
    private void sendGif(int giftID, String classId, String receiverId, int giftNum, @GifGiveEngine.Type int type) {
        showLoading(getResources().getString(R.string.load_moring));
        GifGiveEngine engine = new GifGiveEngine(getRequestTag());
        engine.setParams(giftID, classId, receiverId, giftNum, type);
        engine.sendRequest();
    }


}
