/*
 * Shows a paged list of comments for a live course and lets a signed-in user post a new course
 * comment or reply to one comment, with an emoji panel paged in a ViewPager with dot indicators.
 * initView and initListener bind views and handlers, then initData builds one RecyclerView page
 * per emoji page and starts the first load. Each list or publish request is tagged with
 * getRequestTag(), and only events with that tag are handled in onEventMainThread(DataEvent). A
 * REPLY_COMMENT click stores the target comment and its position and clears isCourse, which
 * decides what publishing sends. courseId, layDots and laySmile are static, so every instance of
 * the fragment shares them.
 */
package com.up72.startv.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.ILVBCommentAdapter;
import com.up72.startv.adapter.ViewPagerAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LiveCommentModel;
import com.up72.startv.net.ChatReplyEngine;
import com.up72.startv.net.CourseCommentEngine;
import com.up72.startv.net.LiveCommentEngine;
import com.up72.startv.utils.EmojiUtil;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播-问答课
 */
public class ILVBCommentFragment extends BaseFragment implements View.OnClickListener,
        View.OnLayoutChangeListener, ViewPager.OnPageChangeListener, View.OnFocusChangeListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private ILVBCommentAdapter adapter;
    private TextView tvCommentNo;
    /**
     * True means publishing posts a course comment; a REPLY_COMMENT click sets it false so
     * publishing replies to dynamicModel instead, and a list load or reply success sets it back to
     * true.
     */
    private boolean isCourse = true;//默认回复课程

    /**
     * Set when publishing and read again in CHATREPLY_SUCCESS to build the local reply row, so it
     * must still hold the sent value when the response arrives.
     */
    private String time;
    private String content;
    private TextView tvPublish;//发布按钮
    private EditText etReply;//回复内容
    /**
     * Static, so shared by every instance; bindData overwrites it on each request.
     */
    public static String courseId;
    /**
     * Page to request next; bindData sends the current value and then increments it, so it is
     * already one ahead while a response is pending.
     */
    private int pageIndex = 1;
    /**
     * Adapter index of the comment being replied to; the new reply row is placed after it and
     * after its existing replies.
     */
    private int position;

    public static LinearLayout layDots;
    /**
     * One dot per emoji page, indexed the same as the ViewPager pages.
     */
    private ImageView[] dotImgs;
    private ViewPagerAdapter viewPagerAdapter;
    private RelativeLayout layRoot;

    public static LinearLayout laySmile;
    private ImageView ivSmileFace;
    private ViewPager viewPager;
    /**
     * One third of the screen height in pixels, for example 640 on a 1920-pixel-tall screen.
     */
    private int keyHeight = 0;
    /**
     * Index of the dot currently selected, so onPageSelected can clear it.
     */
    private int preIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.fragment_ilvbcomment;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        tvCommentNo = (TextView) view.findViewById(R.id.tvCommentNo);
        adapter = new ILVBCommentAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        tvPublish = (TextView) view.findViewById(R.id.tvPublish);
        etReply = (EditText) view.findViewById(R.id.et_sendContent);
        etReply.setHint(R.string.say_what);
        layDots = (LinearLayout) view.findViewById(R.id.layDots);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        layRoot = (RelativeLayout) view.findViewById(R.id.layRoot);
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        // Posted so the spinner is set after the layout has been attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        ivSmileFace = (ImageView) getView().findViewById(R.id.ivSmileFace);
        laySmile = (LinearLayout) getView().findViewById(R.id.laySmile);
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the success handler replace the list instead of
                // appending.
                pageIndex = 1;
                updata(courseId);
            }
        });
        tvPublish.setOnClickListener(this);
        ivSmileFace.setOnClickListener(this);
        layRoot.addOnLayoutChangeListener(this);
        etReply.setOnClickListener(this);
        etReply.setOnFocusChangeListener(this);

        // Asks for the next page using whatever pageIndex already holds.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                updata(courseId);
            }
        });
    }

    /**
     * Requests the soft keyboard for the given field and then toggles soft input through the
     * InputMethodManager from the given context.
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // 关闭软键盘
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the field's window; flag 0 hides it however it was shown.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    protected void initData() {
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        ArrayList<RecyclerView> recyclerViews = new ArrayList<>();
        // One ViewPager page is made for each emoji page.
        int size = EmojiUtil.getInstace().mEmojiPageList.size();
        for (int i = 0; i < size; ++i) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // A newly built RecyclerView has no layout params, so the null branch supplies
            // full-width, wrap-height params.
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            recyclerView.setLayoutParams(params);
            recyclerViews.add(recyclerView);
        }
        viewPagerAdapter.repalceData(recyclerViews);
        // Expects at least one emoji page, since initDots selects the first dot.
        initDots(size);
        // Shows the spinner and loads the first page after the view is laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                updata(courseId);
            }
        });
    }

    private void initDots(int size) {
        dotImgs = new ImageView[size];
        for (int i = 0; i < size; ++i) {
            ImageView dot = new ImageView(getContext());
            // Size and margins are raw pixels, 16 each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(16, 16, 16, 16);
            dot.setLayoutParams(params);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_dots));
            layDots.addView(dot);
            dotImgs[i] = dot;
        }
        // The pager starts on page 0, so its dot is selected first; this needs size of at least 1.
        dotImgs[0].setSelected(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
        }
    }

    public void updata(String courseId) {
        bindData(courseId);
    }

    /**
     * Stores the course id in the static field and sends one list request for 10 items.
     */
    private void bindData(String courId) {
        this.courseId = courId;
        LiveCommentEngine engine = new LiveCommentEngine(getRequestTag());
        // Postfix increment: after a refresh this sends "1" and leaves pageIndex at 2.
        engine.setParams(courseId, String.valueOf(pageIndex++), "10");
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events for other tags are ignored; each matching event ends the loading dialog and the
        // refresh spinner.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case LIVECOMMENT_SUCCESS://评论列表加载成功
                    isCourse = true;
                    etReply.setHint(R.string.say_what);
                    etReply.setText("");
                    // When data is not a List the rows stay unchanged and onComplete gets false
                    // instead of true.
                    if (event.data instanceof List) {
                        ArrayList<ItemModel> data = (ArrayList<ItemModel>) event.data;
                        // pageIndex is already one ahead, so 2 or less means page 1 was fetched: a
                        // refresh sends 1, leaves 2 and replaces; a load-more sends 2, leaves 3
                        // and appends.
                        if (pageIndex <= 2) {
                            adapter.replaceComment(data);
                        } else {
                            adapter.addAll(data);
                        }
                        recyclerView.onComplete(true);
                    } else {
                        recyclerView.onComplete(false);
                    }
                    // Switches between the empty-state text and the list based on how many rows
                    // the adapter holds.
                    if (adapter.getItemSize() > 0) {
                        tvCommentNo.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvCommentNo.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                case LIVECOMMENT_FAILURE:
                    // Takes back the increment so the next load asks for the same page; for
                    // example, sending 3 leaves 4, and failure returns it to 3; the guard keeps it
                    // at least 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    recyclerView.onComplete(true);
                    if (adapter.getItemSize() > 0) {
                        tvCommentNo.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvCommentNo.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    showToast(event.data.toString());
                    break;
                case CHATREPLY_SUCCESS://回复评论成功
                    isCourse = true;
                    // Builds the reply row locally from the stored content, time and dynamicModel
                    // instead of reloading, using user type "1" as sent in the request.
                    LiveCommentModel.ReplyCommentListEntity entity = new LiveCommentModel.ReplyCommentListEntity();
                    entity.setUserName(UserManager.getInstance().getUserModel().getName());
                    entity.setUserType("1");
                    entity.setCommentId(dynamicModel.getId());
                    entity.setReplyContent(content);
                    entity.setReplyTime(time);

                    ItemModel itemModel2 = new ItemModel(ItemModel.REPLY, entity);
                    ArrayList<ItemModel> lists = adapter.getData();

                    // If no later non-reply row exists, the reply goes at the end of the list.
                    int index = lists.size();
                    // Searches from the row after the replied comment for the next non-reply row;
                    // with the comment at 2, replies at 3 and 4 and the next comment at 5, the
                    // reply goes at 5.
                    for (int i = position + 1; i < lists.size(); i++) {
                        if (lists.get(i).type != ItemModel.REPLY) {
                            index = i;
                            break;
                        }
                    }
                    // The row is added to the list returned by getData and the adapter is told
                    // about the insert at that index.
                    lists.add(index, itemModel2);
                    adapter.notifyItemInserted(index);

                    etReply.setHint(R.string.say_what);
                    etReply.setText("");
                    break;
                case CHATREPLY_FAILURE:
                    showToast(event.data.toString());
                    break;
                case COURSE_COMMENT_SUCCESS://课程下发布评论成功
                    // A new course comment is shown by reloading from page 1 rather than inserting
                    // it locally.
                    pageIndex = 1;
                    updata(courseId);
                    etReply.setHint(R.string.say_what);
                    etReply.setText("");
                    break;
                case COURSE_COMMENT_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    /**
     * Comment being replied to; set by REPLY_COMMENT and read by publishing and by
     * CHATREPLY_SUCCESS.
     */
    private LiveCommentModel dynamicModel;

    @Override
    public void onEventMainThread(ClickEvent event) {
        // Click events are ignored while this fragment is hidden.
        if (!isHidden()) {
            switch (event.type) {
                case REPLY_COMMENT:
                    // Enters reply mode: remembers the row, names the target user in the hint,
                    // focuses the field and opens the keyboard.
                    position = event.position;
                    dynamicModel = (LiveCommentModel) event.data;
                    etReply.setHint("回复".concat(dynamicModel.getUserName()).concat(":"));
                    etReply.requestFocus();
                    openKeybord(etReply, getActivity());
                    isCourse = false;
                    break;
                case EMOJ://输入表情符号
                    // Emoji keys insert at the cursor, and the delete key removes text before it.
                    int index = etReply.getSelectionStart();
                    Editable editable = etReply.getText();
                    String emojKey = (String) event.data;
                    if ("EMOJI_DELETE_NAME".equals(emojKey)) {
                        // 光标前没有内容时无可删除
                        if (index > 0) {
                            String text = etReply.getText().toString();
                            int charLength = 0;
                            String subStr = text.substring(0, index);
                            // Text ending in "]" is treated as one emoji token and removed back to
                            // the last "["; for "hi[smile]" with the cursor at 9, "[" is at 2, so
                            // 7 characters go and "hi" remains.
                            if (subStr.endsWith("]")) {
                                charLength = subStr.length() - subStr.lastIndexOf("[");
                            } else {
                                charLength++;
                            }
                            // With "]" but no "[", lastIndexOf gives -1 and the length overshoots
                            // by one, so the start is clamped to 0.
                            editable.delete(Math.max(0, index - charLength), index);
                        }
                    } else {
                        // Any other key is turned by EmojiUtil into a spannable and inserted at
                        // the cursor.
                        SpannableString spannableString = EmojiUtil.getInstace().addEmoji(getContext(), emojKey);
                        editable.insert(index, spannableString);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_sendContent://问答点击输入框
                // Tapping the input field hides the emoji panel if it is showing.
                if (laySmile.isShown()) {
                    laySmile.setVisibility(View.GONE);
                }
                break;
            case R.id.tvPublish://发布
                // Users who are not logged in are sent to the login screen and nothing is sent.
                if (UserManager.getInstance().isLogin()) {
                    content = etReply.getText().toString().trim();
                    // Trimmed blank text sends no request, but the keyboard is still closed below.
                    if (!StringUtil.isEmpty(content)) {
                        time = String.valueOf(System.currentTimeMillis());
                        // Both request kinds use the same tag, so their results come back through
                        // onEventMainThread(DataEvent).
                        if (isCourse) {//发表评论
                            showLoading(getResources().getString(R.string.load_moring));
                            CourseCommentEngine engine = new CourseCommentEngine(getRequestTag());
                            engine.setParams(courseId, time, content);
                            engine.sendRequest();
                        } else {//回复评论
                            showLoading(getResources().getString(R.string.load_moring));
                            ChatReplyEngine engine = new ChatReplyEngine(getRequestTag());
                            engine.setParams(courseId, dynamicModel.getId(), content, time, "1");
                            engine.sendRequest();
                        }
                    }
                    closeKeybord(etReply, getActivity());
                } else {
                    RouteManager.getInstance().toLoginActivity(getActivity());
                }
                break;
            case R.id.ivSmileFace:
                // Toggles the emoji panel, closing the keyboard first.
                closeKeybord(etReply, getActivity());
                if (laySmile.isShown()) {
                    laySmile.setVisibility(View.GONE);
                } else {
                    if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                        closeKeybord(etReply, getActivity());
                    }
                    laySmile.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight)) {
        } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight)) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the selection from the previous dot to the new page's dot and records the new
        // index.
        dotImgs[preIndex].setSelected(false);
        dotImgs[position].setSelected(true);
        preIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the field's own focus rather than the hasFocus argument; while it is focused the
        // emoji panel is hidden.
        if (etReply.hasFocus()) {
            if (laySmile.isShown()) {
                laySmile.setVisibility(View.GONE);
            }
        }
    }
}
