/*
 * Shows a paged, pull-to-refresh list of life posts and handles like, unlike, comment and
 * translation taps on its items. pageIndex is the only paging state. Refresh and login set it to 1
 * and load-more raises it. Each LifeEngine response with this fragment's tag either replaces the
 * list (page 1) or appends to it, and a failure lowers the page again. Like taps store the tapped
 * row in mPosition, and the matching success flips that row's like flag and count in place.
 * Translation text is shown in one PopupWindow that is created on first use and reused afterwards.
 */
package com.up72.startv.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.LifeAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.LifeEngine;
import com.up72.startv.net.ZanEngine;
import com.up72.startv.utils.Constants;
import com.up72.startv.widget.LoadMoreRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LifePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LoadMoreRecyclerView recyclerView;
    /**
     * Page number of the latest request, starting at 1. A value below 2 in a success response
     * means the list is replaced rather than appended to.
     */
    private int pageIndex = 1;
    private LifeAdapter adapter;
    private TextView tvTip;
    private SwipeRefreshLayout refreshLayout;
    private TextView noNetTip;
    /**
     * Row of the last like, unlike or comment tap. GET_ZAN_SUCCESS reads it, so a second tap
     * before the response arrives redirects the update to the newer row.
     */
    private int mPosition;
    private PopupWindow popupWindow;
    private TextView tvTranslateContent;

    @Override
    protected int getContentView() {
        return R.layout.fragment_life;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        noNetTip = (TextView) view.findViewById(R.id.noNetTip);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // With no item animator, the notifyItemChanged calls for likes and comment counts redraw
        // the row without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new LifeAdapter());
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the response arrives, so an empty page still
                // leaves it raised; a failed page lowers it again.
                pageIndex = pageIndex + 1;
                sendRequestResult();
            }
        });
    }

    private void sendRequestResult() {
        LifeEngine engine = new LifeEngine(getRequestTag());
        // The first parameter is always passed as an empty string, and only the page number varies
        // between calls.
        engine.setParams("", pageIndex);
        engine.sendRequest();
    }

    @Override
    protected void initData() {
        adapter.setFromTag("1");
        // Posted to the refresh layout's queue so the spinner is turned on after the view has been
        // laid out, then the first page is requested.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                sendRequestResult();
            }
        });
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        if (event.isLogin) {
            // Reloads from page 1 after the user logs in.
            pageIndex = 1;
            sendRequestResult();
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            // Every response with this tag stops the pull-to-refresh spinner, including like
            // responses and failures.
            refreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_LIFE_SUCCESS:
                    if (event.data instanceof List) {
                        List<ItemModel> data = (List<ItemModel>) event.data;
                        int totalCount = data.size();
                        if (totalCount > 0) {
                            // Page 1 replaces the list and any later page is appended. For
                            // example, after two load-mores pageIndex is 3 and the new items go
                            // after the existing ones.
                            if (pageIndex < 2) {
                                adapter.replaceAll(data);
                            } else {
                                adapter.addAll(data);
                            }
                            // onComplete(true) when the page had items. An empty page or data that
                            // is not a List calls onComplete(false) instead.
                            recyclerView.onComplete(true);
                            noNetTip.setVisibility(View.GONE);
                            // The empty tip shows only when the adapter holds no rows after the
                            // update, so an empty later page keeps the earlier rows and hides the
                            // tip.
                            tvTip.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                        } else {
                            noNetTip.setVisibility(View.GONE);
                            tvTip.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                            recyclerView.onComplete(false);
                        }
                    } else {
                        noNetTip.setVisibility(View.GONE);
                        tvTip.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
                        recyclerView.onComplete(false);
                    }
                    break;
                case GET_LIFE_FAILURE:
                    // Undoes the load-more increment but never goes below 1. For example, a failed
                    // page 3 sets pageIndex back to 2, so the next load-more asks for page 3
                    // again.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                    showToast(event.data.toString());
                    // The no-network tip shows only when nothing is listed, so a failed load-more
                    // keeps the existing rows visible.
                    if (adapter.getItemCount() < 1) {
                        noNetTip.setVisibility(View.VISIBLE);
                    } else {
                        noNetTip.setVisibility(View.GONE);
                    }
                    break;
                case GET_ZAN_SUCCESS:
                    // Uses the row stored at tap time. The update is dropped when that row is
                    // missing or does not hold a StarModel.
                    ItemModel model = adapter.getItem(mPosition);
                    if (model == null) {
                        return;
                    }
                    if (!(model.data instanceof StarModel)) {
                        return;
                    }
                    StarModel starModel = (StarModel) model.data;
                    int zanCount = Integer.parseInt(starModel.getAgreeCount());
                    // Flips the item's current flag rather than reading what was sent. For
                    // example, flag "0" with agreeCount "5" becomes flag "1" with "6". agreeCount
                    // must parse as an int.
                    if (starModel.getIsZan().equals("0")) {
                        starModel.setIsZan("1");
                        zanCount++;
                        starModel.setAgreeCount(String.valueOf(zanCount));
                    } else if (starModel.getIsZan().equals("1")) {
                        starModel.setIsZan("0");
                        zanCount--;
                        starModel.setAgreeCount(String.valueOf(zanCount));
                    }
                    // Only the tapped row rebinds, which keeps the scroll position and the other
                    // rows untouched.
                    adapter.notifyItemChanged(mPosition);
                    break;
                case GET_ZAN_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case ZAN_CLICK:
                StarModel starModel = (StarModel) event.data;
                mPosition = event.position;
                if (UserManager.getInstance().isLogin()) {
                    ZanEngine engine = new ZanEngine(getRequestTag());
                    // ZAN_CLICK sends "1" and INZAN_CLICK below sends "0". A user who is not
                    // logged in is routed to login instead, and mPosition is still updated.
                    engine.setParams(starModel.getId(), "1");
                    engine.sendRequest();
                } else {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;

            case INZAN_CLICK:
                StarModel state = (StarModel) event.data;
                mPosition = event.position;
                if (UserManager.getInstance().isLogin()) {
                    ZanEngine engineData = new ZanEngine(getRequestTag());
                    engineData.setParams(state.getId(), "0");
                    engineData.sendRequest();
                } else {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;
            case COMMENT_CLICK:
                StarModel spotListModel = (StarModel) event.data;
                mPosition = event.position;
                if (UserManager.getInstance().isLogin()) {
                    // Opens the comment screen with the row position and the item id.
                    RouteManager.getInstance().toLifeComment(getActivity(), mPosition, spotListModel.getId());
                } else {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;
            // Adds one to the comment count of the row at event.position. Rows that are missing or
            // not StarModel are skipped, and the count must be a decimal integer string.
            case UPDATA_COMMENT_COUNT:
                int position = event.position;
                ItemModel comment = adapter.getItem(position);
                if (comment == null) {
                    return;
                }
                if (!(comment.data instanceof StarModel)) {
                    return;
                }
                StarModel itemModel = (StarModel) comment.data;
                String content = itemModel.getCommentCount();
                int count = Integer.parseInt(content);
                itemModel.setCommentCount(String.valueOf(count + 1));
                adapter.notifyItemChanged(position);
                break;
            case TRANSLATE_LIFE:
                showPopulWindow(event);
                break;
        }
    }

    /**
     * Events whose data is not a StarModel are ignored, so no popup is created for them.
     */
    private void showPopulWindow(ClickEvent event) {
        if (!(event.data instanceof StarModel)) {
            return;
        }
        StarModel starWord = (StarModel) event.data;
        String englishContent = starWord.getEnglishContent();
        // The popup and its text view are built once. Later taps reuse them and only change the
        // text.
        if (popupWindow == null) {
            View layout = getActivity().getLayoutInflater().inflate(R.layout.translate_popup, null,
                    false);
            tvTranslateContent = (TextView) layout.findViewById(R.id.tv_content);
            // Caps the text width at 65% of Constants.SCREENWIDTH, for example 702 pixels when the
            // value is 1080. Longer text wraps inside that width.
            tvTranslateContent.setMaxWidth((int) (Constants.SCREENWIDTH * 0.65));
            popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A fully transparent background drawable goes with the focusable and
            // outside-touchable settings, so a tap outside the popup closes it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // An empty English text shows the no_translate string in place of blank content.
        tvTranslateContent.setText(StringUtil.isEmpty(englishContent) ? getString(R.string.no_translate) :
                englishContent);
        // If the popup is already open, only its text changes and it stays at its first anchor
        // instead of moving to the new tapped view.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(event.view);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again at page 1, so the response replaces the whole list.
        this.pageIndex = 1;
        sendRequestResult();
    }
}
