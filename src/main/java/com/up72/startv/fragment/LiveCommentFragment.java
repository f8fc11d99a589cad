/*
 * Shows a paged list of comments for one live item, lets the logged-in user post a new comment or
 * reply to an existing one, and offers an emoji panel for the input field. initData reads the id
 * from the arguments, builds the emoji pages and their dots, then starts the first page request.
 * Every request carries this fragment's request tag, and results come back through
 * onEventMainThread(DataEvent). The isCourse flag decides whether publishing sends a new comment
 * or a reply: a reply click event clears it, and list or reply success sets it again.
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
 * LiveCommentFragment
 * 评论
 */
public class LiveCommentFragment extends BaseFragment implements
        View.OnClickListener, View.OnLayoutChangeListener,
        ViewPager.OnPageChangeListener, View.OnFocusChangeListener {


    /**
     * 是否是评论
     */
    private boolean isCourse = true;

    /**
     * Holds the ItemModel rows; reply rows are inserted straight into its backing list when a
     * reply succeeds.
     */
    private ILVBCommentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TextView tvPublish;

    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * 评论ID
     */
    public String courseId;
    private EditText etReply;
    /**
     * Comment being replied to, set by a REPLY_COMMENT click event; its id is used when publishing
     * a reply and when building the local reply row.
     */
    private LiveCommentModel dynamicModel;
    public static final String KEY_LIVE_ID = "KEY_LIVE_ID";
    //软键盘弹出判定阈值
    private int keyHeight = 0;
    public static LinearLayout layDots;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private ImageView[] dotImgs;
    /**
     * Index of the currently selected dot, so onPageSelected can clear it; page 0 starts selected
     * by initDots.
     */
    private int preIndex = 0;
    private RelativeLayout layRoot;
    private ImageView ivSmileFace;
    /**
     * Emoji panel, shown or hidden by the smile icon and hidden again when the input field is
     * tapped or gains focus.
     */
    public static LinearLayout laySmile;
    /**
     * Text and timestamp of the last publish, kept so a reply success can build its row with the
     * same values.
     */
    private String content;
    private String time;
    /**
     * Adapter position of the comment being replied to; the reply insert scan starts just after
     * it.
     */
    private int position;

    @Override
    protected int getContentView() {
        return R.layout.fragment_ilvbcomment;
    }

    @Override
    protected void initView(View view) {

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // 评论列表
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);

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

        //软键盘弹出
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920 px screen gives 640, so the root's bottom edge must move by more
        // than 640 px for onLayoutChange to treat it as the keyboard opening or closing.
        keyHeight = screenHeight / 3; //阀值设置为屏幕高度的1/3

        // Posted to the view's queue so the spinner is switched on after the current layout pass
        // rather than during initView.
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
                // Resetting to page 1 makes the result handler replace the list instead of
                // appending.
                pageIndex = 1;
                updata(courseId);
            }
        });
        tvPublish.setOnClickListener(this);
        ivSmileFace.setOnClickListener(this);
        layRoot.addOnLayoutChangeListener(this);
        etReply.setOnClickListener(this);
        etReply.setOnFocusChangeListener(this); //获取焦点

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the already advanced pageIndex, so this asks for the next page.
                updata(courseId);
            }
        });

    }

    /**
     * Shows the soft keyboard for the given field; the reply path focuses the field before calling
     * this.
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hides the keyboard through the field's window token.
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    protected void initData() {
        // A missing or non-positive id leaves courseId empty, and the empty string is still sent
        // with later requests.
        if (this.getArguments() != null && this.getArguments().containsKey(KEY_LIVE_ID)) {
            int liveId = this.getArguments().getInt(KEY_LIVE_ID);
            if (liveId <= 0) {
                courseId = "";
            } else {
                courseId = String.valueOf(liveId);
            }
        } else {
            courseId = "";
        }

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        final ArrayList<RecyclerView> recyclerViews = new ArrayList<RecyclerView>();
        // Builds one RecyclerView page per emoji page; -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT.
        final int size = EmojiUtil.getInstace().mEmojiPageList.size();
        for (int i = 0; i < size; i++) {
            final RecyclerView recyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(-1, -2);
            } else {
                params.width = -1;
                params.height = -2;
            }
            recyclerView.setLayoutParams(params);
            recyclerViews.add(recyclerView);
        }
        viewPagerAdapter.repalceData(recyclerViews);

        // One dot per emoji page, with the first one selected.
        initDots(size);
        // The first load runs after the spinner has been switched on.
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
        for (int i = 0; i < size; i++) {
            final ImageView dot = new ImageView(getContext());
            // Sizes and margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(16, 16, 16, 16);
            dot.setLayoutParams(params);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_dots));
            layDots.addView(dot);
            dotImgs[i] = dot;
        }
        dotImgs[0].setSelected(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏

        }
    }


    public void updata(String courseId) {
        bindData(courseId);
    }

    private void bindData(String courseId) {
        this.courseId = courseId;
        LiveCommentEngine engine = new LiveCommentEngine(getRequestTag());
        // pageIndex is sent and then advanced, so after asking for page 1 it holds 2; the page
        // size is fixed at 10.
        engine.setParams(courseId, String.valueOf(pageIndex++), "10");
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events from other request tags are ignored; any matching response clears the loading
        // dialog and the spinner.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case LIVECOMMENT_SUCCESS:
                    // A list load returns the input to new-comment mode and clears it.
                    isCourse = true;
                    etReply.setHint(R.string.say_what);
                    etReply.setText("");
                    if (event.data instanceof List) {
                        ArrayList<ItemModel> data = (ArrayList<ItemModel>) event.data;
                        if (data.size() > 0) {
                            // pageIndex has already been advanced, so a value of 2 or less means
                            // page 1 was requested and the list is replaced; after loading page 3,
                            // pageIndex is 4 and the rows are appended.
                            if (pageIndex <= 2) {
                                adapter.replaceComment(data);
                            } else {
                                adapter.addAll(data);
                            }
                            // Tells the list whether this page brought any rows; an empty list or
                            // non-list data reports false.
                            recyclerView.onComplete(true);
                        } else {
                            recyclerView.onComplete(false);
                        }
                    } else {
                        recyclerView.onComplete(false);
                    }
                    break;
                case LIVECOMMENT_FAILURE:
                    // Undoes the advance so the next load asks for the same page again, never
                    // going below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    recyclerView.onComplete(true);
                    showToast(event.data.toString());
                    break;
                case CHATREPLY_SUCCESS:
                    isCourse = true;
                    // A reply is shown locally without reloading, built from the current user's
                    // name and the content and time saved at publish.
                    LiveCommentModel.ReplyCommentListEntity entity = new LiveCommentModel.ReplyCommentListEntity();
                    entity.setUserName(UserManager.getInstance().getUserModel().getName());
                    entity.setUserType("1");
                    entity.setCommentId(dynamicModel.getId());
                    entity.setReplyContent(content);
                    entity.setReplyTime(time);
                    ItemModel itemModel2 = new ItemModel(ItemModel.REPLY, entity);
                    ArrayList<ItemModel> lists = adapter.getData();
                    // 插入到该评论已有回复的末尾
                    int index = lists.size();
                    for (int i = position + 1; i < lists.size(); i++) {
                        if (lists.get(i).type != ItemModel.REPLY) {
                            index = i;
                            break;
                        }
                    }
                    lists.add(index, itemModel2);
                    adapter.notifyItemInserted(index);
                    etReply.setHint(R.string.say_what);
                    etReply.setText("");
                    break;
                case CHATREPLY_FAILURE:
                    showToast(event.data.toString());
                    break;
                case COURSE_COMMENT_SUCCESS:
                    //通知刷新数据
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

    @Override
    public void onEventMainThread(ClickEvent event) {
        // Click events are ignored while this fragment is hidden.
        if (isHidden()) {
            return;
        }
        switch (event.type) {
            case REPLY_COMMENT:
                position = event.position;
                dynamicModel = (LiveCommentModel) event.data;
                // The hint names the author of the comment being replied to.
                etReply.setHint("回复".concat(dynamicModel.getUserName()).concat(":"));
                etReply.requestFocus();
                openKeybord(etReply, getActivity());
                // Switches publish to send a reply to dynamicModel.
                isCourse = false;
                break;
            case EMOJ:
                // Emoji are inserted or deleted at the cursor position.
                int index = etReply.getSelectionStart();
                Editable editable = etReply.getText();
                String emojKey = (String) event.data;
                if ("EMOJI_DELETE_NAME".equals(emojKey)) {
                    if (index <= 0) {
                        return;
                    }
                    String text = etReply.getText().toString();
                    String subStr = text.substring(0, index);
                    int charLength = 0;
                    // An emoji code ending in "]" is deleted as one unit back to the last "[". For
                    // example, in "hi[smile]" with the cursor at 9, lastIndexOf gives 2, so
                    // charLength is 7 and the range 2 to 9 is deleted. Otherwise only one
                    // character is removed.
                    if (subStr.endsWith("]")) {
                        charLength = subStr.length() - subStr.lastIndexOf("[");
                    } else {
                        charLength++;
                    }
                    // If there is no "[", lastIndexOf is -1 and charLength goes past the start;
                    // Math.max clamps it, so everything before the cursor is deleted.
                    editable.delete(Math.max(0, index - charLength), index);
                    return;
                }
                // Any other key inserts the emoji span that EmojiUtil builds for that key.
                SpannableString spannableString = EmojiUtil.getInstace().addEmoji(getContext(), emojKey);
                editable.insert(index, spannableString);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_sendContent:
                // Tapping the field hides the emoji panel so it does not share the space with the
                // keyboard.
                if (laySmile.isShown()) {
                    laySmile.setVisibility(View.GONE);
                }
                break;
            case R.id.tvPublish:
                if (UserManager.getInstance().isLogin()) {
                    // Blank or whitespace-only text sends nothing, but the keyboard is still
                    // closed.
                    content = etReply.getText().toString().trim();

                    if (!StringUtil.isEmpty(content)) {
                        // The timestamp is sent with the request and reused for the local reply
                        // row.
                        time = String.valueOf(System.currentTimeMillis());
                        if (isCourse) {
                            showLoading(getResources().getString(R.string.load_moring));
                            CourseCommentEngine engine = new CourseCommentEngine(getRequestTag());
                            engine.setParams(courseId, time, content);
                            engine.sendRequest();
                        } else {
                            showLoading(getResources().getString(R.string.load_moring));
                            ChatReplyEngine engine = new ChatReplyEngine(getRequestTag());
                            // Needs dynamicModel, which the REPLY_COMMENT event sets before it
                            // clears isCourse.
                            engine.setParams(courseId, dynamicModel.getId(), content, time, "1");
                            engine.sendRequest();
                        }
                    }
                    closeKeybord(etReply, getActivity());
                } else {
                    showToast("请先登录");
                }

                break;
            case R.id.ivSmileFace: //表情图片点击事件
                // The keyboard is closed first, then the emoji panel is toggled.
                closeKeybord(etReply, getActivity());
                if (laySmile.isShown()) {
                    laySmile.setVisibility(View.GONE);

                } else {
                    //获取动态保存的SoftInputMode
                    int softInputMode = getActivity().getWindow().getAttributes().softInputMode;
                    // A soft input mode of 0 means neither a state nor an adjust mode is set on
                    // the window.
                    if (softInputMode == 0) {
                        closeKeybord(etReply, getActivity());
                    }
                    laySmile.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped, which excludes the first layout; both branches currently do
        // nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            //软键盘弹起

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            //软键盘关闭

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the selection from the previous dot to the dot for the new page.
        dotImgs[preIndex].setSelected(false);
        dotImgs[position].setSelected(true);
        preIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the field gains focus, the emoji panel is hidden.
        if (etReply.hasFocus() && laySmile.isShown()) {
            laySmile.setVisibility(View.GONE);
        }
    }
}
