/*
 * Shows a single course record in a vertical list and lets a logged-in user like or follow the
 * star and the director on it. Click events from EventBus pick the record, check login and send a
 * like or follow request for the person's id. The person type and the flag that was sent are saved
 * in fields. The data event carrying this fragment's request tag then applies that saved change to
 * the record and refreshes the adapter. The record lives in a static field that is set before
 * initData and replaced by each click's event data. Because the pending type and flag sit in
 * single fields, a second click made before the first response arrives overwrites what the first
 * response will apply.
 */
package com.up72.startv.fragment;

import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.up72.startv.R;
import com.up72.startv.adapter.ILVBDetailAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseInfoModel;
import com.up72.startv.net.AttentionEngine;
import com.up72.startv.net.ZanPeopleEngine;
import com.up72.startv.utils.ILVBDetailCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Implements ILVBDetailCallBack so code holding this fragment can push a newer record through
 * updata, which goes through the same bindData path as initData.
 */
public class ILVBDetailFragment extends BaseFragment implements ILVBDetailCallBack {

    private ILVBDetailAdapter adapter;
    /**
     * Static and public, so it is shared by every instance and can be set from outside before
     * initData runs. Each like or follow click replaces it with the clicked record, and all count
     * and flag updates below act on whichever record was stored last.
     */
    public static CourseInfoModel courseInfoModel;
    /**
     * "2" while the pending like is for the star and "3" while it is for the director. The success
     * handler branches on this value, so it must still hold the value from the request being
     * answered.
     */
    private String zanType;
    /**
     * The like flag that was sent ("1" to like, "0" to unlike). The success handler writes it back
     * into the record and uses it to pick +1 or -1.
     */
    private String isZan;
    /**
     * Follow counterparts of zanType and isZan, with the same "2"/"3" and "1"/"0" values, read by
     * the ATTENTION_SUCCESS branch.
     */
    private String followType;
    private String isFollow;

    @Override
    protected int getContentView() {
        return R.layout.fragment_course_info;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is only created here, so initView must run before initData or updata,
        // because bindData dereferences it.
        recyclerView.setAdapter(adapter = new ILVBDetailAdapter());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        bindData(courseInfoModel);
    }

    /**
     * Wraps the record in a one-element list because the adapter's addAll takes a list. A null
     * record, for example when courseInfoModel was never set, adds nothing.
     */
    private void bindData(CourseInfoModel model) {
        if (model != null) {
            ArrayList<CourseInfoModel> models = new ArrayList<CourseInfoModel>();
            models.add(model);
            adapter.addAll(models);
        }
    }

    @Override
    public void updata(CourseInfoModel model) {
        bindData(model);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("Fragment orientation", "竖屏");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("Fragment orientation", "横屏");
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case STAR_ZAN:
                ZanPeopleEngine starEngine = new ZanPeopleEngine(getRequestTag());
                // event.data must be a CourseInfoModel, or this cast throws. The cast record
                // becomes the shared record that the response will update.
                courseInfoModel = (CourseInfoModel) event.data;
                zanType = "2";
                if (UserManager.getInstance().isLogin()) {
                    // Sends the opposite of the current flag. For example, a current flag of "0"
                    // sends isZan "1", and a later success turns "0" into "1" and raises the
                    // count.
                    if (courseInfoModel.getStarIsZan().equals("0")) {
                        isZan = "1";
                        // ZanPeopleEngine takes (id, type, flag). AttentionEngine below takes (id,
                        // flag, type), so keep the argument order per engine when editing.
                        starEngine.setParams(courseInfoModel.getStarId(), zanType, isZan);
                    } else if (courseInfoModel.getStarIsZan().equals("1")) {
                        isZan = "0";
                        starEngine.setParams(courseInfoModel.getStarId(), zanType, isZan);
                    }
                    // The loading dialog is closed by cancelLoading when any data event with this
                    // fragment's tag arrives, whether it reports success or failure.
                    showLoading(getResources().getString(R.string.load_moring));
                    starEngine.sendRequest();
                } else {
                    //未登录,进入登录页面
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                }
                break;
            case STAR_FOLLOW://明星关注
                // Same toggle pattern as the star like, but with the attention flag and followType
                // "2". Here the request is sent before the loading dialog is shown.
                AttentionEngine starFollowEngine = new AttentionEngine(getRequestTag());
                courseInfoModel = (CourseInfoModel) event.data;
                followType = "2";

                if (UserManager.getInstance().isLogin()) {
                    if (courseInfoModel.getStarIsAttention().equals("0")) {
                        isFollow = "1";
                        starFollowEngine.setParams(courseInfoModel.getStarId(), isFollow, followType);
                        starFollowEngine.sendRequest();
                        showLoading(getResources().getString(R.string.load_moring));
                    } else if (courseInfoModel.getStarIsAttention().equals("1")) {
                        isFollow = "0";
                        starFollowEngine.setParams(courseInfoModel.getStarId(), isFollow, followType);
                        starFollowEngine.sendRequest();
                        showLoading(getResources().getString(R.string.load_moring));
                    }

                } else {
                    //未登录,进入登录页面
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                }
                break;
            case DIRECROR_ZAN://导演 点赞
                // Director like mirrors the star like, using the director id, the director flag
                // and zanType "3".
                ZanPeopleEngine zanPeopleEngine = new ZanPeopleEngine(getRequestTag());
                courseInfoModel = (CourseInfoModel) event.data;
                zanType = "3";

                if (UserManager.getInstance().isLogin()) {
                    if (courseInfoModel.getDirectorIsZan().equals("0")) {
                        isZan = "1";
                        zanPeopleEngine.setParams(courseInfoModel.getDirectorId(), zanType, isZan);
                        showLoading(getResources().getString(R.string.load_moring));
                        zanPeopleEngine.sendRequest();
                    } else if (courseInfoModel.getDirectorIsZan().equals("1")) {
                        isZan = "0";
                        zanPeopleEngine.setParams(courseInfoModel.getDirectorId(), zanType, isZan);
                        showLoading(getResources().getString(R.string.load_moring));
                        zanPeopleEngine.sendRequest();
                    }

                } else {
                    //未登录,进入登录页面
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                }
                break;
            case DIRECROR_FOLLOW://导演 关注
                // Director follow mirrors the star follow, using the director id, the director
                // attention flag and followType "3".
                AttentionEngine directorFollowEngine = new AttentionEngine(getRequestTag());
                courseInfoModel = (CourseInfoModel) event.data;
                followType = "3";

                if (UserManager.getInstance().isLogin()) {
                    if (courseInfoModel.getDirectorIsAttention().equals("0")) {
                        isFollow = "1";
                        directorFollowEngine.setParams(courseInfoModel.getDirectorId(), isFollow, followType);
                        directorFollowEngine.sendRequest();
                        showLoading(getResources().getString(R.string.load_moring));
                    } else if (courseInfoModel.getDirectorIsAttention().equals("1")) {
                        isFollow = "0";
                        directorFollowEngine.setParams(courseInfoModel.getDirectorId(), isFollow, followType);
                        directorFollowEngine.sendRequest();
                        showLoading(getResources().getString(R.string.load_moring));
                    }

                } else {
                    //未登录,进入登录页面
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                }
                break;
            // The follow-list events change the stored record directly without sending a request.
            // Each one sets the flag and moves the fan count by one, for example "10" to "9" on
            // unfollow. The count must be a decimal integer string or parseInt throws
            // NumberFormatException.
            case FOLLOW_LIST_STAR_UNFOLLOW:
                courseInfoModel.setStarIsAttention("0");
                courseInfoModel.setStarFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getStarFansNum()) - 1));
                adapter.notifyDataSetChanged();
                break;
            case FOLLOW_LIST_STAR_FOLLOW:
                courseInfoModel.setStarIsAttention("1");
                courseInfoModel.setStarFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getStarFansNum()) + 1));
                adapter.notifyDataSetChanged();
                break;
            case FOLLOW_LIST_DIRECTOR_UNFOLLOW:
                courseInfoModel.setDirectorIsAttention("0");
                courseInfoModel.setDirectorFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getDirectorFansNum()) - 1));
                adapter.notifyDataSetChanged();
                break;
            case FOLLOW_LIST_DIRECTOR_FOLLOW:
                courseInfoModel.setDirectorIsAttention("1");
                courseInfoModel.setDirectorFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getDirectorFansNum()) + 1));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        int index = -1;
        // Responses carrying another request tag are ignored entirely, so engines used by other
        // screens on the same bus do not cancel this loading dialog or change this record.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case ZAN_PEOPLE_SUCCESS:
                    if (zanType.equals("2")) {
                        // Maps the sent flag to a branch: "1" gives 0 (increment) and "0" gives 1
                        // (decrement). For any other value index stays -1, and the next switch
                        // does nothing.
                        switch (isZan) {
                            case "1":
                                index = 0;
                                break;
                            case "0":
                                index = 1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                courseInfoModel.setStarIsZan(isZan);
                                // Worked example: starZanNum "12" with isZan "1" becomes "13" and
                                // the star flag becomes "1". The count is rebuilt by string
                                // concatenation and must parse as an int.
                                courseInfoModel.setStarZanNum("" + (Integer.parseInt(courseInfoModel.getStarZanNum()) + 1));
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                courseInfoModel.setStarIsZan(isZan);
                                courseInfoModel.setStarZanNum("" + (Integer.parseInt(courseInfoModel.getStarZanNum()) - 1));
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } else if (zanType.equals("3")) {
                        switch (isZan) {
                            case "1":
                                index = 0;
                                break;
                            case "0":
                                index = 1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                courseInfoModel.setDirectorIsZan(isZan);
                                courseInfoModel.setDirectorZanNum("" + (Integer.parseInt(courseInfoModel.getDirectorZanNum()) + 1));
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                courseInfoModel.setDirectorIsZan(isZan);
                                courseInfoModel.setDirectorZanNum("" + (Integer.parseInt(courseInfoModel.getDirectorZanNum()) - 1));
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                    break;
                // On failure only the message is shown. The record's flag and count stay as they
                // were, because they are written only on success.
                case ZAN_PEOPLE_FAILYRE:
                    showToast(event.data.toString());
                    break;
                case ATTENTION_SUCCESS:
                    // Follow success reuses the same flag-to-branch mapping, but reads isFollow
                    // and followType and moves the fans count instead of the like count.
                    if (followType.equals("2")) {
                        switch (isFollow) {
                            case "1":
                                index = 0;
                                break;
                            case "0":
                                index = 1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                courseInfoModel.setStarIsAttention(isFollow);
                                courseInfoModel.setStarFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getStarFansNum()) + 1));
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                courseInfoModel.setStarIsAttention(isFollow);
                                courseInfoModel.setStarFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getStarFansNum()) - 1));
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } else if (followType.equals("3")) {
                        switch (isFollow) {

                            case "1":
                                index = 0;
                                break;
                            case "0":
                                index = 1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                courseInfoModel.setDirectorIsAttention(isFollow);
                                courseInfoModel.setDirectorFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getDirectorFansNum()) + 1));
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                courseInfoModel.setDirectorIsAttention(isFollow);
                                courseInfoModel.setDirectorFansNum(String.valueOf(Integer.parseInt(courseInfoModel.getDirectorFansNum()) - 1));
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // On a follow failure the server message is shown and the record is left
                // unchanged.
                case ATTENTION_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }
}
