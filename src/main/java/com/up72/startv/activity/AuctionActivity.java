/*
 * Shows the auction screen for one course as a RecyclerView list driven by AuctionAdapter.
 * initView builds the list and reads the course id, and initData requests the auction details.
 * Responses arrive as DataEvents and are filtered by this activity's request tag; the adapter's
 * header, price, grade and rank rows are then replaced from the results. ClickEvents from the list
 * either rebind a page or submit a bid, and a successful bid triggers refreshRank. The cached
 * model is shared between the data handler and page-0 rebinding.
 */
package com.up72.startv.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.up72.startv.R;
import com.up72.startv.adapter.AuctionAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.AuctionModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.AutionEngine;
import com.up72.startv.net.PriceRankEngine;
import com.up72.startv.net.RefreshRankEngine;
import com.up72.startv.net.SubmitPriceEngine;

import java.util.ArrayList;

public class AuctionActivity extends BaseActivity {
    /** 课程ID */
    private String courseId;
    /** 课程类型  0/1  竞拍/公开课 */
    private String courseType = "0";
    /**
     * Created in initView and passed straight to the RecyclerView; every later row update goes
     * through it.
     */
    private AuctionAdapter adapter;
    /**
     * Set by AUTION_SUCCESS and GET_REFRESHRANK_SUCCESS, and reused when page 0 is rebound; it is
     * still null if page 0 is rebound before the first success arrives.
     */
    private AuctionModel model;

    @Override
    protected int getContentView() {
        return R.layout.activity_auction;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.auction_title), 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                super.onRemoveFinished(item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new AuctionAdapter());
        // The launching intent must carry extras with a "courseId" string, because every request
        // this class sends uses it.
        courseId = getIntent().getExtras().getString("courseId");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The loading indicator is dismissed by cancelLoading as soon as any event with this
        // activity's tag arrives.
        showLoading(getResources().getString(R.string.load_moring));
        AutionEngine autionEngine = new AutionEngine(getRequestTag());
        autionEngine.setParams(courseId, courseType, UserManager.getInstance().getLanguage());
        autionEngine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Each engine is built with getRequestTag(), so only responses to this activity's own
        // requests pass; cancelLoading runs for every matching type, including rank responses that
        // showed no loader.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case AUTION_SUCCESS:
                    model = (AuctionModel) event.data;
                    // The header and price rows are both built from the same model instance.
                    ItemModel headerItem = new ItemModel(ItemModel.AUCTION_HEADER, model);
                    adapter.replaceHeader(headerItem);
                    ItemModel priceItem = new ItemModel(ItemModel.AUCTION_PRICE, model);
                    adapter.replacePrice(priceItem);
                    break;
                case AUTION_FAILURER:
                    showToast(event.data.toString());
                    break;
                case PRICERANK_SUCCESS:
                    // Unchecked cast of the ranking response; a null list is passed through as
                    // null to replaceGrade.
                    ArrayList<ItemModel> items = (ArrayList<ItemModel>) event.data;
                    if (items != null) {
                        adapter.replaceGrade(items);
                    } else {
                        adapter.replaceGrade(null);
                    }
                    break;
                case PRICERANK_FAILURE:
                    showToast(event.data.toString());
                    break;
                case SUBMIT_SUCCESS:
                    showToast(event.data.toString());
                    // After an accepted bid the user's rank is requested again; refreshRank does
                    // nothing when logged out.
                    refreshRank();
                    break;
                case SUBMIT_FAILURE:
                    showToast(event.data.toString());
                    break;
                case GET_REFRESHRANK_SUCCESS:
                    // The cached model is replaced, so a later page-0 rebind shows the refreshed
                    // data; only the header row is updated here, not the price row.
                    model = (AuctionModel) event.data;
                    ItemModel headerItem1 = new ItemModel(ItemModel.AUCTION_HEADER, model);
                    adapter.refreshRank(headerItem1);
                    break;
                case GET_REFRESHRANK_FAILURE:
                    showToast("获取排名失败");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case BIND_DATA:
                // event.data must be a boxed Integer. Page 0 rebinds from the cached model with no
                // request; page 1 sends two requests, the price ranking with "20" as its third
                // parameter and the user's own rank.
                int pageIndex = (int) event.data;
                if (pageIndex == 0) {
                    ItemModel headerItem = new ItemModel(ItemModel.AUCTION_HEADER, model);
                    adapter.replaceHeader(headerItem);
                    ItemModel priceItem = new ItemModel(ItemModel.AUCTION_PRICE, model);
                    adapter.replacePrice(priceItem);
                } else if (pageIndex == 1) {
                    PriceRankEngine priceRankEngine = new PriceRankEngine(getRequestTag());
                    priceRankEngine.setParams(courseId, courseType, "20");
                    priceRankEngine.sendRequest();
                    refreshRank();
                }
                break;
            case POST_AUTION:
                // The bid amount is converted with String.valueOf before sending; a logged-out
                // user is routed to login and no request is sent.
                if (UserManager.getInstance().isLogin()) {
                    showLoading(getResources().getString(R.string.load_moring));
                    SubmitPriceEngine priceEngine = new SubmitPriceEngine(getRequestTag());
                    priceEngine.setParams(courseId, String.valueOf(event.data));
                    priceEngine.sendRequest();
                } else {
                    RouteManager.getInstance().toLoginActivity(this);
                }
                break;
            default:
                break;
        }
    }

    /** 刷新排名 */
    private void refreshRank() {
        // Silently skipped when logged out.
        if (UserManager.getInstance().isLogin()) {
            RefreshRankEngine refreshRankEngine = new RefreshRankEngine(getRequestTag());
            refreshRankEngine.setParams(courseId, courseType,
                    UserManager.getInstance().getLanguage());
            refreshRankEngine.sendRequest();
        }
    }
}
