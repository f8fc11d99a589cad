/*
 * Runs the chat panel of a live room: the message list, the text input with an emoji pager, the
 * gift button and a commission bar with a seek bar. Incoming MessageEvent posts become list rows,
 * or they toggle the send button, show toasts or update the commission bar. ClickEvent posts
 * insert or delete emoji at the cursor. A send is posted back on EventBus as a sendMessage
 * MessageEvent. Room ids and the hide-gift flag come from an ICallback Bundle that the host
 * registers through onCallback. Leaving a message to one person goes through a popup and
 * LiveAMessageEngine, and the result comes back as a DataEvent matched by this fragment's request
 * tag.
 */
package com.up72.startv.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.ChartAdapter;
import com.up72.startv.adapter.ViewPagerAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ChartInfoModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.LiveAMessageEngine;
import com.up72.startv.utils.EmojiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * One class is the listener for clicks, emoji pages, adapter message requests, seek bar touches,
 * input focus and layout changes, so each callback tells its source apart by view id or event
 * type.
 */
public class ILVBChatFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ChartAdapter.ILiveAMessageListener, View.OnTouchListener, View.OnFocusChangeListener, View.OnLayoutChangeListener {
    private ChartAdapter adapter;
    /**
     * These two fields are static: they hold the views of the instance last resumed, and are
     * cleared when that instance's view is destroyed.
     */
    public static LinearLayout layPublish;//发送信息的布局
    /**
     * Both are wired to onClick in initListener; the gift icon's visibility is then set again by
     * updataUIState.
     */
    private ImageView ivGift, ivSmileFace;
    private EditText etSendContent;
    public static LinearLayout laySmile;
    private LinearLayout layDots;
    private ViewPager viewPager;
    /**
     * One dot per emoji page, filled by initDots; preIndex is the index of the dot that is
     * currently selected.
     */
    private ImageView[] dotImgs;
    private int preIndex = 0;
    private ViewPagerAdapter viewPagerAdapter;
    private RecyclerView chartRecyclerView;
    //直播间A.佣金乐控件
    private LinearLayout layCommission;
    private SeekBar seekBar;
    private PopupWindow popupWindow;
    private TextView tvMaxValue, tvCurMoney, tvTicketPrice;
    /**
     * Threshold in pixels that onLayoutChange compares a change of the layout's bottom edge
     * against; at 0, any shift of a nonzero bottom counts.
     */
    private int keyHeight = 0;//软键盘的高度
    /**
     * Set to 1 only by a valid isMember event; from then on onLayoutChange may hide and show the
     * commission bar.
     */
    private int isMember = 0;//判断是否为成员
    /**
     * Read at click time by the gift button and by updataUIState; while it is null, the ids are
     * passed as null and the gift icon stays visible.
     */
    private ICallback callback;
    /**
     * Keys the host puts in the Bundle returned by ICallback.getData; any key that is missing
     * reaches toGiftActivity as null.
     */
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    public static final String KEY_ANCHOR_ID = "KEY_ANCHOR_ID";
    public static final String KEY_DIRECTOR_ID = "KEY_DIRECTOR_ID";
    public static final String KEY_HIDE_GIFT="KEY_HIDE_GIFT";//是否隐藏礼物按钮,true为隐藏,默认为展示

    /**
     * Registering before initData runs lets the hide-gift flag take effect when the view is built;
     * after that, call updataUIState to apply a changed Bundle.
     */
    public void onCallback(ICallback callback) {
        this.callback = callback;
    }

    public static interface ICallback {
        public Bundle getData();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_ilvbchat;
    }

    @Override
    protected void initView(View mainView) {
        layPublish = (LinearLayout) mainView.findViewById(R.id.layPublish);
        ivGift = (ImageView) mainView.findViewById(R.id.ivGift);
        ivSmileFace = (ImageView) mainView.findViewById(R.id.ivSmileFace);
        laySmile = (LinearLayout) mainView.findViewById(R.id.laySmile);
        layDots = (LinearLayout) mainView.findViewById(R.id.layDots);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        layCommission = (LinearLayout) mainView.findViewById(R.id.layCommission);
        etSendContent = (EditText) mainView.findViewById(R.id.et_sendContent);
        chartRecyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        seekBar = (SeekBar) mainView.findViewById(R.id.seekBar);
        tvMaxValue = (TextView) mainView.findViewById(R.id.tvMaxValue);
        tvCurMoney = (TextView) mainView.findViewById(R.id.tvCurMoney);
        tvTicketPrice = (TextView) mainView.findViewById(R.id.tvTicketPrice);
    }

    @Override
    protected void initListener() {
        ivGift.setOnClickListener(this);
        ivSmileFace.setOnClickListener(this);
        getView().findViewById(R.id.tvPublish).setOnClickListener(this);
        seekBar.setOnTouchListener(this);
        etSendContent.setOnClickListener(this);
        etSendContent.setOnFocusChangeListener(this);
        etSendContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared static fields back at this instance's views whenever it resumes, so
        // the last fragment resumed owns them.
        layPublish = (LinearLayout) getView().findViewById(R.id.layPublish);
        laySmile = (LinearLayout) getView().findViewById(R.id.laySmile);
    }

    @Override
    public void onDestroyView() {
        // Clears the static fields only if they still belong to this view, so a view destroyed
        // late does not wipe the references of an instance resumed after it.
        if (laySmile == getView().findViewById(R.id.laySmile)) {
            layPublish = null;
            laySmile = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("Fragment orientation", "竖屏");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            Log.e("Fragment orientation", "横屏");
    }

    @Override
    protected void initData() {
        // Builds one empty RecyclerView page per emoji page reported by EmojiUtil, with full width
        // and wrapped height, and then one dot per page.
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
        // Expects at least one page, because initDots selects dotImgs[0]; with zero pages that
        // index throws.
        int size = EmojiUtil.getInstace().mEmojiPageList.size();
        for (int i = 0; i < size; i++) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            recyclerView.setLayoutParams(params);
            recyclerViews.add(recyclerView);
        }
        viewPagerAdapter.repalceData(recyclerViews);
        initDots(size);
        chartRecyclerView.setHasFixedSize(true);
        chartRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports a request to leave a message back through liveAMessage, which this
        // fragment implements.
        adapter = new ChartAdapter();
        chartRecyclerView.setAdapter(adapter);
        adapter.setOnLiveMessageListener(this);
        updataUIState();
    }
    /**
     * Shows the gift icon by default and hides it only when the Bundle holds KEY_HIDE_GIFT set to
     * true; it does nothing before initView has bound ivGift, and it can be called again whenever
     * the Bundle changes.
     */
    public void updataUIState(){
        if(ivGift!=null){
            ivGift.setVisibility(View.VISIBLE);
            if(callback!=null){
                Bundle bundle = callback.getData();
                if(bundle!=null){
                    if(bundle.containsKey(KEY_HIDE_GIFT)&&bundle.getBoolean(KEY_HIDE_GIFT,false)){
                        ivGift.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 创建导航栏小圆点
     *
     * @param size
     */
    private void initDots(int size) {
        // The size and margins are plain pixels, since LinearLayout.LayoutParams takes pixels;
        // onPageSelected later moves the selected state between these dots.
        dotImgs = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
            layoutParams.setMargins(16, 16, 16, 16);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dots));
            layDots.addView(imageView);
            dotImgs[i] = imageView;
        }
        dotImgs[0].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the input hides the emoji panel so that it and the soft keyboard are not
            // both open.
            case R.id.et_sendContent:
                if (laySmile.isShown()) {
                    laySmile.setVisibility(View.GONE);
                }
                break;
            case R.id.tvPublish://发送信息
                // Order: login check, then an empty check, then a length check, then clear the
                // field, post the text, hide the emoji panel and close the keyboard; the text is
                // captured before the field is cleared.
                if (UserManager.getInstance().isLogin()) {
                    String content = etSendContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // Length counts two per character in the getChineseLength range, so 20
                        // such characters give 40 and pass, while 21 give 42 and are refused; 40
                        // ASCII letters pass and 41 are refused.
                        if (getChineseLength(content) > 40) {
                            showToast("请输入少于20个字");
                            return;
                        }
                        etSendContent.setText("");
                        // The message is not shown here; it appears in the list only when a
                        // MessageEvent for it arrives in onEventMainThread.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.sendMessage, content));
                        if (laySmile.isShown()) {
                            laySmile.setVisibility(View.GONE);
                        }
                        closeKeybord(etSendContent, getContext());
                    } else {
                        showToast(getResources().getString(R.string.ilvb_chart_prompt_null));
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.ivSmileFace://表情按钮
                if (UserManager.getInstance().isLogin()) {
                    // Toggles the panel; before showing it, the keyboard is closed so the panel
                    // takes its place.
                    if (laySmile.isShown()) {
                        laySmile.setVisibility(View.GONE);
                    } else {
                        closeKeybord(etSendContent, getActivity());
                        laySmile.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.ivGift://礼物按钮

                if (UserManager.getInstance().isLogin()) {
                    String classId = null;
                    String anchorId = null;
                    String directorId = null;
                    // Each id is read only if its key is present; any id that is missing stays
                    // null and is still passed on to the gift screen.
                    if (callback != null) {
                        Bundle data = callback.getData();
                        if (data != null) {
                            if (data.containsKey(KEY_CLASS_ID)) {
                                classId = data.getString(KEY_CLASS_ID, null);
                            }
                            if (data.containsKey(KEY_ANCHOR_ID)) {
                                anchorId = data.getString(KEY_ANCHOR_ID, null);
                            }
                            if (data.containsKey(KEY_DIRECTOR_ID)) {
                                directorId = data.getString(KEY_DIRECTOR_ID, null);
                            }
                        }
                    }
                    RouteManager.getInstance().toGiftActivity(getActivity(), classId, anchorId,directorId);
                } else {
                    showToast("请先登录");
                }
                break;
        }
    }

    //===============================ViewPager监听===========================
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears the old dot before marking the new one; preIndex keeps the index of the selected
        // dot for the next change.
        dotImgs[preIndex].setSelected(false);
        dotImgs[position].setSelected(true);
        preIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //=======================EventBus===================================
    @Override
    public void onEventMainThread(ClickEvent event) {
        // Hidden instances ignore the event, so only the visible chat input receives the emoji.
        if (!isHidden()) {
            switch (event.type) {
                case EMOJ:
                    int index = etSendContent.getSelectionStart();
                    Editable editable = etSendContent.getText();
                    String emojKey = (String) event.data;
                    if ("EMOJI_DELETE_NAME".equals(emojKey)) {
                        // nothing to delete before the cursor
                        if (index > 0) {
                            // A deletion removes a whole bracketed emoji code when the text before
                            // the cursor ends in "]". For example, in "hi[smile]" with the cursor
                            // at 9, the last "[" is at 2, so 7 characters are deleted from 2 to 9.
                            // Otherwise, or when no "[" exists, one character is deleted.
                            String subStr = etSendContent.getText().toString().substring(0, index);
                            boolean isEnds = subStr.endsWith("]");
                            int charLength = 0;
                            if (isEnds && subStr.lastIndexOf("[") >= 0) {
                                charLength = subStr.length() - subStr.lastIndexOf("[");
                            } else {
                                charLength++;
                            }
                            editable.delete(index - charLength, index);
                        }
                    } else {
                        // Any other key is turned into a SpannableString by EmojiUtil and inserted
                        // at the cursor position.
                        SpannableString spannableString = EmojiUtil.getInstace().addEmoji(getContext(), emojKey);
                        editable.insert(index, spannableString);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case welcomeWord:
                // Every list case appends one ItemModel and scrolls to the last row, so the newest
                // message stays in view.
                ChartInfoModel model1 = new ChartInfoModel();
                model1.setContent((String) event.data);
                ItemModel itemModel1 = new ItemModel(ItemModel.ENTER_ROOM_INFO, model1);
                adapter.addChartInfo(itemModel1);
                chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case chatStar:
                ChartInfoModel model2 = (ChartInfoModel) event.data;
                ItemModel itemModel2 = new ItemModel(ItemModel.CHART_STAR, model2);
                adapter.addChartInfo(itemModel2);
                chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case chatDirector:
                ChartInfoModel model3 = (ChartInfoModel) event.data;
                ItemModel itemModel3 = new ItemModel(ItemModel.CHART_DIRECTOR, model3);
                adapter.addChartInfo(itemModel3);
                chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case chatUser:
                ChartInfoModel model4 = (ChartInfoModel) event.data;
                // Sets the adapter flag to false before a user row is added; selfInfo sets it to
                // true, and LandscapeSendMessage adds the same row type without changing it.
                adapter.modifyBoolean(false);
                ItemModel itemModel4 = new ItemModel(ItemModel.CHART_USER, model4);
                adapter.addChartInfo(itemModel4);
                chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;

            case selfInfo:
                ChartInfoModel model5 = (ChartInfoModel) event.data;
                adapter.modifyBoolean(true);
                ItemModel itemModel5 = new ItemModel(ItemModel.CHART_USER, model5);
                adapter.addChartInfo(itemModel5);
                chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case LandscapeSendMessage:
                ChartInfoModel model6 = (ChartInfoModel) event.data;
                ItemModel itemModel6 = new ItemModel(ItemModel.CHART_USER, model6);
                adapter.addChartInfo(itemModel6);
                chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case noChat:
                showToast(getResources().getString(R.string.ilvb_operation_bannedtalk));
                // Muting and unmuting, for one user or for everyone, only disables or enables the
                // send view; the text field itself stays editable.
                getView().findViewById(R.id.tvPublish).setEnabled(false);
                break;
            case haveChat:
                showToast(getResources().getString(R.string.ilvb_operation_talk));
                getView().findViewById(R.id.tvPublish).setEnabled(true);
                break;
            case allNoChat:
                showToast(getResources().getString(R.string.ilvb_operation_allbannedtalk));
                getView().findViewById(R.id.tvPublish).setEnabled(false);
                break;
            case allAaveChat:
                showToast(getResources().getString(R.string.ilvb_operation_alltalk));
                getView().findViewById(R.id.tvPublish).setEnabled(true);
                break;
            case noCamera:
                showToast(getResources().getString(R.string.ilvb_operation_closeCamera));
                break;
            case haveCamera:
                showToast(getResources().getString(R.string.ilvb_operation_openCamera));
                break;
            case noSound:
                showToast(getResources().getString(R.string.ilvb_operation_closeMic));
                break;
            case haveSound:
                showToast(getResources().getString(R.string.ilvb_operation_openMic));
                break;
            case isMember:
                // Data is "max-current" in money units, scaled by 100 into seek bar steps. For
                // example, "12.5-3" gives max 1250 and progress 300, and "5-8" clamps progress to
                // 500. A part that is not numeric throws NumberFormatException.
                if (event.data instanceof String) {
                    String[] strings = event.data.toString().split("-");
                    if (strings.length > 1) {
                        float maxMoney = Float.parseFloat(strings[0]);
                        float currMoney = Float.parseFloat(strings[1]);
                        // A max of zero or less leaves the bar hidden and isMember unchanged.
                        if (maxMoney > 0) {
                            seekBar.setMax((int) (maxMoney * 100));
                            if (currMoney > maxMoney) {
                                seekBar.setProgress((int) (maxMoney * 100));
                            } else {
                                seekBar.setProgress((int) (currMoney * 100));
                            }
                            isMember = 1;
                            layCommission.setVisibility(View.VISIBLE);
                            tvMaxValue.setText(strings[0]);
                            tvCurMoney.setText(strings[1]);
                        }
                    }
                }
                break;
            case ticketer:
                if (event.data instanceof String) {
                    // Data is "total_amount", split on underscores. For example, "20.5_3" shows
                    // 20.5, sets progress to 2050 capped at the bar's max, and animates "3". When
                    // the amount is zero or less, no animation runs.
                    String[] strings = event.data.toString().split("_");
                    if (strings.length > 1 && seekBar.getMax() > 0) {
                        float totalMoney = Float.parseFloat(strings[0]);
                        float money = Float.parseFloat(strings[1]);
                        if (totalMoney > 0) {
                            tvCurMoney.setText(strings[0]);
                            if ((int) (totalMoney * 100) > seekBar.getMax())
                                seekBar.setProgress(seekBar.getMax());
                            else
                                seekBar.setProgress((int) (totalMoney * 100));
                            if (money > 0) {
                                ticketsPriceAnimation(strings[1]);
                            }
                        }
                    }
                }
                break;
            case sendGift: {
                String sendText = (String) event.data;
                // Data is split on "&" and needs at least seven parts; parts 0 and 1 are ignored.
                // The gift name is parts 2 and 3 joined by "-", then come the content, the sender
                // name and the receiver. For example, "a&b&c&d&e&f&g" gives the gift name "c-d".
                String[] splitValue = sendText.split("&");
                log.d("赠送礼物" + sendText);
                if (splitValue.length > 6) {
                    ChartInfoModel model = new ChartInfoModel();
                    model.setGiftGivingName(splitValue[2] + "-" + splitValue[3]);
                    model.setContent(splitValue[4]);
                    model.setUserName(splitValue[5]);
                    model.setReceiver(splitValue[6]);
                    ItemModel itemModel = new ItemModel(ItemModel.SENDGIFT, model);
                    adapter.addChartInfo(itemModel);
                    chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
                break;
            }

            case requestGift: {//请求礼物
                // Same layout and row type as sendGift, so received and sent gifts look alike in
                // the list.
                String recieveText = (String) event.data;
                String[] recieveValue = recieveText.split("&");
                log.d("收到礼物" + recieveText);
                if (recieveValue.length > 6) {
                    ChartInfoModel model = new ChartInfoModel();
                    model.setGiftGivingName(recieveValue[2] + "-" + recieveValue[3]);
                    model.setContent(recieveValue[4]);
                    model.setUserName(recieveValue[5]);
                    model.setReceiver(recieveValue[6]);
                    ItemModel itemModel = new ItemModel(ItemModel.SENDGIFT, model);
                    adapter.addChartInfo(itemModel);
                    chartRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only responses for this fragment's request tag are handled, which is the tag given to
        // LiveAMessageEngine; cancelLoading ends the loading that the popup's send started.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case LIVE_MESSAGE_SUCCESS:
                    showToast("留言成功");
                    break;

                case LIVE_MESSAGE_FAILURE:
                    showToast("留言失败");
                    break;
            }
        }
    }

    @Override
    public void liveAMessage(final String messageReceiveId, final String name) {
        showLiveAMessageWindow(messageReceiveId, name);

    }

    /**
     * A new popup is built on every call and stored in popupWindow, which both buttons dismiss.
     */
    private void showLiveAMessageWindow(final String messageReceiveId, final String name) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_a_message, null);
        Button btnEnsure = (Button) view.findViewById(R.id.btnEnsure);
        btnEnsure.setSelected(true);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        final EditText etLiveMessage = (EditText) view.findViewById(R.id.etLiveMessage);
        // The hint puts the recipient's name in quotes between two string resources.
        String hint = getResources().getString(R.string.ilvb_message_give) + "\"" + name + "\"" + getResources().getString(R.string.ilvb_live_a_message_title);
        etLiveMessage.setHint(hint);
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ensureView) {
                // Login is checked at tap time, not when the popup opens; when logged in, the
                // popup closes right after the request is sent, and the outcome arrives later as a
                // DataEvent.
                if (UserManager.getInstance().isLogin()) {
                    LiveAMessageEngine engine = new LiveAMessageEngine(getRequestTag());
                    showLoading(getResources().getString(R.string.ilvb_message_loading));
                    engine.setParams(messageReceiveId, etLiveMessage.getText().toString());
                    engine.sendRequest();
                    popupWindow.dismiss();
                } else {
                    showToast(getResources().getString(R.string.ilvb_live_a_message_prompt));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cancelView) {
                popupWindow.dismiss();
            }
        });
        // The popup is focusable so that its EditText can take keyboard input.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window was just created, so this reaches showAtLocation and centres it over the
        // activity's decor view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 屏蔽直播间A.佣金点击事件
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch keeps the user from dragging the bar; its progress changes only
        // through isMember and ticketer events.
        return true;
    }

    /**
     * 直播间A.佣金金额动画
     *
     * @param price
     */
    private void ticketsPriceAnimation(String price) {
        // The price label is visible only while the animation runs: the listener shows it at the
        // start and hides it at the end.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_ticket_price);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvTicketPrice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvTicketPrice.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvTicketPrice.setText(price);
        tvTicketPrice.startAnimation(animation);
    }

    /**
     * 关闭软键盘
     *
     * @param mEditText
     * @param mContext
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // Hides the keyboard for the window that the given EditText is attached to; the context is
        // used only to get the InputMethodManager.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the field's own focus rather than the hasFocus argument; gaining focus hides an
        // open emoji panel.
        if (etSendContent.hasFocus()) {
            if (laySmile.isShown()) {
                laySmile.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //判断软键盘弹出或收起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            // The bar is toggled only after a valid isMember event has shown it, so non-members
            // never see it appear.
            if (isMember == 1) {
                layCommission.setVisibility(View.GONE);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {//收起键盘
            if (isMember == 1) {
                layCommission.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 计算字符串长度，中文字符按两个计算
     *
     * @param validateStr
     * @return
     */
    public static int getChineseLength(String validateStr) {
        // Characters from U+0391 to U+FFE5 count 2, all others count 1; for example, "ab中" gives 1
        // + 1 + 2 = 4, and an empty string gives 0.
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        //        获取字符串的长度
        for (int i = 0; i < validateStr.length(); i++) {
            // Works on one UTF-16 unit at a time, so each half of a surrogate pair is matched on
            // its own.
            String temp = validateStr.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }
}
