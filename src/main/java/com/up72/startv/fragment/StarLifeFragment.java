/*
 * Shows a star's life feed for one channel label in a pull-to-refresh list and handles the likes,
 * comments and translation popups its rows trigger. Rows raise ClickEvents. Like and unlike send a
 * ZanEngine request and remember the row in mPosition. When the tagged GET_ZAN_SUCCESS reply
 * arrives, the row's like flag and count are flipped locally instead of reloading. Comment clicks
 * go to RouteManager, and an UPDATA_COMMENT_COUNT event adds one to a row's comment count. Actions
 * that need a user post a MOVE_LOGIN event when nobody is logged in.
 */
package com.up72.startv.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.LifeAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.LifeEngine;
import com.up72.startv.net.ZanEngine;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Both values are kept in the arguments, so a system re-created instance has them too.
 */
@SuppressLint("ValidFragment")
public class StarLifeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LifeAdapter adapter;
    private String mStarId;
    private int channelLabelId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tvTip;
    private PopupWindow popupWindow;//翻译的PopWindow
    private TextView tvTranslateContent;//翻译要显示的文本信息
    /**
     * Row of the most recent like or unlike click; the success reply updates whichever row this
     * holds when it arrives, so a second click before the reply moves the target.
     */
    private int mPosition;
    /**
     * Starts at 1 and is never changed in this class, so every load asks for the same page.
     */
    private int pageIndex = 1;
    public StarLifeFragment() {
    }

    @SuppressLint("ValidFragment")
    public StarLifeFragment(String starId, int channelLabelId) {
        Bundle bundle = new Bundle();
        bundle.putString("starId", starId);
        bundle.putInt("channelLabelId", channelLabelId);
        setArguments(bundle);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_public;
    }

    @Override
    protected void initView(View view) {
        // getArguments is used without a null check, so the fragment must be built with the
        // two-argument constructor; the no-argument one sets no arguments.
        mStarId = getArguments().getString("starId");
        channelLabelId = getArguments().getInt("channelLabelId");
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        tvTip = (TextView) view.findViewById(R.id.tvTip);//暂无生活咖
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setItemAnimator(null);
        adapter = new LifeAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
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
        adapter.setFromTag("0");
        LifeEngine lifeEngine = new LifeEngine(getRequestTag());
        lifeEngine.setParams(mStarId, channelLabelId, pageIndex);
        lifeEngine.sendRequest();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_LIFE_SUCCESS:
                    // A reply that is not a List, or is empty, leaves the current rows in place,
                    // and the tip depends only on whether any rows remain.
                    if (event.data instanceof List) {
                        List<ItemModel> models = (List<ItemModel>) event.data;
                        int size = models.size();
                        if (size > 0) {
                            adapter.replaceAll(models);
                        }
                    }
                    tvTip.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    tvTip.setText("暂无生活咖");
                    break;
                case GET_LIFE_FAILURE:
                    showToast(event.data.toString());
                    break;
                case GET_ZAN_SUCCESS:
                    ItemModel itemModel = adapter.getItem(mPosition);
                    // A null item or data that is not a StarModel skips the update entirely.
                    if (itemModel != null && itemModel.data instanceof StarModel) {
                        StarModel model = (StarModel) itemModel.data;
                        // The toggle follows the local isZan flag, not the reply: isZan "0" with
                        // count "12" becomes "1" and "13", and "1" with "13" goes back to "0" and
                        // "12". Any other flag leaves both unchanged but still redraws the row. A
                        // non-numeric count makes parseInt throw.
                        int agreeCount = Integer.parseInt(model.getAgreeCount());
                        String isZan = model.getIsZan();
                        if (isZan.equals("0")) {//未点赞
                            model.setIsZan("1");
                            model.setAgreeCount(String.valueOf(++agreeCount));
                        } else if (isZan.equals("1")) {//已赞
                            model.setIsZan("0");
                            model.setAgreeCount(String.valueOf(--agreeCount));
                        }
                        adapter.notifyItemChanged(mPosition);
                    }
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
            // Like sends "1" and unlike sends "0" to ZanEngine; both replies come back as
            // GET_ZAN_SUCCESS and are resolved by the flag toggle above.
            case STAR_LIFE_ZAN_CLICK://点赞
                StarModel zanModel = (StarModel)event.data;
                mPosition = event.position;
                if (UserManager.getInstance().isLogin()) {
                    ZanEngine zanEngine = new ZanEngine(getRequestTag());
                    zanEngine.setParams(zanModel.getId(), "1");
                    zanEngine.sendRequest();
                } else {
                    // When logged out, mPosition has already been overwritten even though no
                    // request is sent.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;
            case STAR_LIFE_INZAN_CLICK://取消点赞
                StarModel inZanModel = (StarModel)event.data;
                mPosition = event.position;
                if (UserManager.getInstance().isLogin()) {
                    ZanEngine zanEngine1 = new ZanEngine(getRequestTag());
                    zanEngine1.setParams(inZanModel.getId(), "0");
                    zanEngine1.sendRequest();
                } else {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;
            case STAR_LIFE_COMMENT_CLICK:
                StarModel commentModel = (StarModel)event.data;
                if (UserManager.getInstance().isLogin()) {
                    // The row position is passed along with the post id.
                    RouteManager.getInstance().toLifeComment(getActivity(), event.position, commentModel.getId());
                } else {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;

            case UPDATA_COMMENT_COUNT:
                int position = event.position;
                ItemModel itemModel = adapter.getItem(position);
                if (itemModel != null && itemModel.data instanceof StarModel) {
                    StarModel model = (StarModel) itemModel.data;
                    String count = model.getCommentCount();
                    // Example: a count of "4" becomes "5", and only that row is redrawn.
                    int i = Integer.parseInt(count);
                    model.setCommentCount(String.valueOf(++i));
                    adapter.notifyItemChanged(position);
                }
                break;

            case STAR_TRANSLATE_LIFE://翻译
                showTranslate(event);
                break;
        }
    }

    /**
     * 点击翻译显示popWindow
     *
     * @param event
     */
    private void showTranslate(ClickEvent event) {
        Object object = event.data;
        if (object instanceof StarModel) {
            StarModel model = (StarModel) object;
            String englishContent = model.getEnglishContent();
            // The popup and its text view are built once and reused; later calls only replace the
            // text.
            if (popupWindow == null) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.translate_popup, null, false);
                tvTranslateContent = (TextView) view.findViewById(R.id.tv_content);
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // A transparent background together with outside-touchable lets a touch outside
                // the popup close it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            // An empty English text shows the no_translate string instead.
            tvTranslateContent.setText(StringUtil.isEmpty(englishContent) ? getString(R.string.no_translate) : englishContent);
            int[] xy = new int[2];
            event.view.getLocationOnScreen(xy);
            // The popup drops down just below the view carried in the click event.
            popupWindow.showAsDropDown(event.view);
        }
    }
}
