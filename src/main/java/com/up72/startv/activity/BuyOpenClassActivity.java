/*
 * Shows purchase details for an open course and lets a logged-in user buy it. initData reads the
 * CourseModel and a Type from the intent, then requests the course details with course type "1".
 * On success bindCourseInfo fills the views and starts a countdown to the live start. Tapping pay
 * opens a confirm dialog that sends the purchase with the stored price. A successful purchase
 * posts openClassSuccess on EventBus, then goWhere opens live or VOD according to Type and
 * finishes. auctionModel, courseModel and price are shared across these steps.
 */
package com.up72.startv.activity;

import android.app.AlertDialog;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.AuctionModel;
import com.up72.startv.model.CourseModel;
import com.up72.startv.net.AutionEngine;
import com.up72.startv.net.BuyPublicCourseEngine;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class BuyOpenClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Parcelable CourseModel, which must be present.
     */
    public static final String KEY_COURSE = "KEY_COURSE";
    /**
     * Intent extra key for the Type that picks the screen opened after purchase.
     */
    public static final String KEY_TYPE = "KEY_TYPE";

    /** 课程跳转 */
    @BuyOpenClassActivity.Type
    private int mType;

    /**
     * NONE only closes this screen after purchase, VOD opens the on-demand player and LIVE opens
     * the live screen, each with courseModel.
     */
    @IntDef({Type.NONE, Type.VOD, Type.LIVE})
    public @interface Type {
        int NONE = 0;
        int VOD = 1;
        int LIVE = 2;
    }

    private LinearLayout layInfo;
    private LinearLayout layPay;
    private ImageView ivCourseImg;
    private ImageView ivOpenIntroduce;
    private TextView tvCourseName;
    private TextView tvStarName;
    private TextView tvDirectorName;
    private TextView tvCourseType;
    private TextView tvCourseTotalTime;
    private TextView tvStartDateTime;
    private TextView tvPrise;
    private TextView tvCourseIntroduce;
    private TextView tvRealPay;
    private TextView tvPay;

    private TextView tvTimePrompt;
    private CountdownView countdownView;

    private AuctionModel auctionModel;
    private CourseModel courseModel;
    /**
     * Numeric course price copied in bindCourseInfo and sent with the purchase request; it stays 0
     * until details arrive.
     */
    private double price;

    @Override
    protected int getContentView() {
        return R.layout.activity_openclass;
    }

    @Override
    protected void initView() {
        layInfo = (LinearLayout) findViewById(R.id.layInfo);
        layPay = (LinearLayout) findViewById(R.id.layPay);
        ivCourseImg = (ImageView) findViewById(R.id.ivCourseImg);
        ivOpenIntroduce = (ImageView) findViewById(R.id.ivOpenIntroduce);
        tvCourseName = (TextView) findViewById(R.id.tvCourseName);
        tvStarName = (TextView) findViewById(R.id.tvStarName);
        tvDirectorName = (TextView) findViewById(R.id.tvDirectorName);
        tvCourseType = (TextView) findViewById(R.id.tvCourseType);
        tvCourseTotalTime = (TextView) findViewById(R.id.tvCourseTotalTime);
        tvStartDateTime = (TextView) findViewById(R.id.tvStartDateTime);
        tvPrise = (TextView) findViewById(R.id.tvPrise);
        tvCourseIntroduce = (TextView) findViewById(R.id.tvCourseIntroduce);
        tvRealPay = (TextView) findViewById(R.id.tvRealPay);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvTimePrompt = (TextView) findViewById(R.id.tvTimePrompt);
        countdownView = (CountdownView) findViewById(R.id.countdownView);
    }

    @Override
    protected void initListener() {
        ivOpenIntroduce.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String language = UserManager.getInstance().getLanguage();
        initTitle(R.drawable.ic_back, getResources().getString(R.string.buy_title));
        courseModel = getIntent().getExtras().getParcelable(KEY_COURSE);
        // An absent KEY_TYPE falls back to NONE.
        mType = getIntent().getExtras().getInt(KEY_TYPE, Type.NONE);
        showLoading(getResources().getString(R.string.load_moring));
        AutionEngine autionEngine = new AutionEngine(getRequestTag());
        // Passes "1" as the course type, while AuctionActivity passes "0".
        autionEngine.setParams(courseModel.getCourseId(),"1", language);
        autionEngine.sendRequest();
    }

    private void bindCourseInfo(AuctionModel model) {
        // On a null model nothing is bound and both panels keep the visibility set in the layout.
        if (model != null) {
            layInfo.setVisibility(View.VISIBLE);
            layPay.setVisibility(View.VISIBLE);
            price = model.getCoursePrice();
            Glide.with(this).load(model.getCourseImg()).placeholder(R.drawable.ic_default_img)
                    .error(R.drawable.ic_default_img).dontAnimate()
                    .into(ivCourseImg);
            tvCourseName.setText(model.getCourseTitle());
            String directorStr = getResources().getString(R.string.auction_director) + model.getDirectorName();
            tvDirectorName.setText(directorStr);
            tvStarName.setText(getResources().getString(R.string.auction_start)
                               .concat(model.getStarCNName()));
            tvCourseType.setText(getResources().getString(R.string.auction_type)
                                 .concat(model.getCourseProject()));
            // The total time string holds milliseconds and must parse as a long; dividing by 60
            // and 1000 gives minutes, e.g. "5400000" becomes 90 minutes and is shown as 1小时30分钟.
            if (!"".equals(model.getCourseTotalTime()) && !"0".equals(model.getCourseTotalTime())) {
                long time = Long.parseLong(model.getCourseTotalTime()) / 60 / 1000;
                String courseTotalTimeStr = String.format(Locale.getDefault(), "%s%d小时%d分钟",
                                    getResources().getString(R.string.time_length), time / 60, time % 60);
                tvCourseTotalTime.setText(courseTotalTimeStr);
            } else {
                tvCourseTotalTime.setText(getResources().getString(R.string.time_length)
                        .concat(getResources().getString(R.string.auction_time_no)));
            }
            // A non-empty start time other than "0" is read as epoch milliseconds and formatted as
            // yyyy-MM-dd HH:mm.
            if (!"".equals(model.getStartLiveTime()) && !"0".equals(model.getStartLiveTime())){
                tvStartDateTime.setText(getResources().getString(R.string.auction_date)
                        .concat(DateUtil.msToString(Long.parseLong(model.getStartLiveTime()), "yyyy-MM-dd HH:mm")));
            }else{
                tvStartDateTime.setText(getResources().getString(R.string.auction_date)
                        .concat(getResources().getString(R.string.auction_time_no)));
            }
            // This local String hides the price field. %.0f rounds half up, so 128.6 is shown as
            // "129", while the field keeps the exact double used for payment.
            String price = String.format(Locale.getDefault(), "%.0f", model.getCoursePrice()) +
                    getResources().getString(R.string.auction_money_unit);
            tvPrise.setText(price);
            tvCourseIntroduce.setText(model.getCourseInfo());
            // The real-pay line repeats the same formatted price text.
            tvRealPay.setText(String.format("%s%s", getResources().getString(R.string.auction_money_pay), price));
            starTime(model);
        }
    }

    /**
     * Counts down from server launch time to live start, using server-provided times rather than
     * the device clock. Both strings must parse as longs; an empty start time hides the countdown.
     */
    private void starTime(AuctionModel model){
        if ("".equals(model.getStartLiveTime())) {
            tvTimePrompt.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
            return;
        }
        long now = Long.parseLong(model.getFromLaunchTime());
        long end = Long.parseLong(model.getStartLiveTime());
        // Example: a launch time of 1000000 and a start of 4600000 give 3600000 ms, a one-hour
        // countdown.
        long time = end - now;
        // A start time at or before the server time hides both the prompt and the countdown.
        if (time <= 0) {
            tvTimePrompt.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
        } else {
            tvTimePrompt.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            countdownView.start(time);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {

                }
            });
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only responses to this activity's own request tag are handled, and each of them
        // dismisses the loader.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case AUTION_SUCCESS:
                    auctionModel = (AuctionModel) event.data;
                    bindCourseInfo(auctionModel);
                    break;
                case AUTION_FAILURER:
                    showToast(event.data.toString());
                    break;
                case PUBLIC_COURSE_SUCCESS:
                    showToast(getResources().getString(R.string.buy_success));
                    //发送购买成功事件
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.openClassSuccess, null));
                    // goWhere also finishes this activity.
                    goWhere(mType);
                    break;
                case PUBLIC_COURSE_FAILURE:
                    showToast(event.data.toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPay:
                // A logged-out user gets no dialog; a MOVE_LOGIN ClickEvent is posted for
                // whichever subscriber handles it.
                if (UserManager.getInstance().isLogin()){
                    showDialog();
                }else{
                    //跳转到登录页
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                }
                break;
            case R.id.ivOpenIntroduce:
                // The arrow's selected state records expansion; collapsed, the introduction is
                // limited to 2 lines.
                boolean isExpand = !v.isSelected();
                v.setSelected(isExpand);
                tvCourseIntroduce.setMaxLines(isExpand ? Integer.MAX_VALUE : 2);
                tvCourseIntroduce.invalidate();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_buy, null);
        TextView tvCourseName = (TextView) contentView.findViewById(R.id.tv_course_name);
        TextView tvOpenTime = (TextView) contentView.findViewById(R.id.tv_open_time);
        TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        TextView tvPay = (TextView) contentView.findViewById(R.id.tv_pay);
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would otherwise overwrite the custom view.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        // Needs auctionModel from a successful AUTION_SUCCESS response; the start time is read the
        // same way as in bindCourseInfo, with "" shown as no time.
        tvCourseName.setText(auctionModel.getCourseTitle());
        tvOpenTime.setText("".equals(auctionModel.getStartLiveTime())
                ? getResources().getString(R.string.auction_time_no)
                : DateUtil.msToString(Long.parseLong(auctionModel.getStartLiveTime()), "yyyy-MM-dd HH:mm"));
        String price = String.format(Locale.getDefault(), "%.0f", auctionModel.getCoursePrice()) +
                getResources().getString(R.string.auction_money_unit);
        tvPrice.setText(price);
        tvPay.setText(price);
        dialog.setCanceledOnTouchOutside(true);
        contentView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyPublicCourseEngine buyPublicCourseEngine = new BuyPublicCourseEngine(getRequestTag());
                // Sends the field price as a string, e.g. 99.0 becomes "99.0", not the rounded
                // display text.
                buyPublicCourseEngine.setParams(courseModel.getCourseId(), BuyOpenClassActivity.this.price + "");
                buyPublicCourseEngine.sendRequest();
                // The loader is dismissed when the PUBLIC_COURSE_SUCCESS or PUBLIC_COURSE_FAILURE
                // response arrives.
                showLoading(getResources().getString(R.string.load_moring));
                dialog.cancel();
            }
        });
        contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void goWhere(@BuyOpenClassActivity.Type int type) {
        switch (type) {
            case BuyOpenClassActivity.Type.LIVE:
                RouteManager.getInstance().toLive(this, courseModel);
                break;
            case BuyOpenClassActivity.Type.VOD:
                RouteManager.getInstance().toVOD(this, courseModel);
                break;
            case BuyOpenClassActivity.Type.NONE:
                break;
        }
        // Runs for every type, so NONE simply closes the purchase screen.
        super.finish();
    }
}
