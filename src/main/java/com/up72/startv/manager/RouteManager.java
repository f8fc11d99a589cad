/*
 * A single shared router that turns each navigation request into an Intent. Each to* method builds
 * an intent for one screen, puts that screen's extras under their keys and hands it to start,
 * which adds FLAG_ACTIVITY_NEW_TASK when the caller is not an activity. Keys are either constants
 * of the target activity or literal strings, and a literal key must match exactly what the target
 * reads. Methods that take only an id are adapted to the model-based ones. The restart form of
 * toMain and toCapture skip start, because they need their own flags or a result.
 */
package com.up72.startv.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.up72.startv.activity.AuctionActivity;
import com.up72.startv.activity.BindActivity;
import com.up72.startv.activity.BuyOpenClassActivity;
import com.up72.startv.activity.ChannelDetailsActivity;
import com.up72.startv.activity.ContactUsActivity;
import com.up72.startv.activity.DirectorActivity;
import com.up72.startv.activity.DirectorAlbumActivity;
import com.up72.startv.activity.EyeDetailActivity;
import com.up72.startv.activity.FeedBackActivity;
import com.up72.startv.activity.ForgetPassActivity;
import com.up72.startv.activity.GiftActivity;
import com.up72.startv.activity.HawkeyeActivity;
import com.up72.startv.activity.HawkeyeTaskReplyActivity;
import com.up72.startv.activity.LifeCommentActivity;
import com.up72.startv.activity.LiveActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.MessageActivity;
import com.up72.startv.activity.MyCollectionActivity;
import com.up72.startv.activity.MyFollowActivity;
import com.up72.startv.activity.MyLessonActivity;
import com.up72.startv.activity.NewsDetialActivity;
import com.up72.startv.activity.NewsListActivity;
import com.up72.startv.activity.OrderActivity;
import com.up72.startv.activity.RechargeActivity;
import com.up72.startv.activity.RechargeHistoryActivity;
import com.up72.startv.activity.RegisterActivity;
import com.up72.startv.activity.SearchActivity;
import com.up72.startv.activity.SearchChannelsActivity;
import com.up72.startv.activity.SearchLifeActivity;
import com.up72.startv.activity.SettingActivity;
import com.up72.startv.activity.StarUserInfoActivity;
import com.up72.startv.activity.SuperStarActivity;
import com.up72.startv.activity.UpdataPassActivity;
import com.up72.startv.activity.UserInfoActivity;
import com.up72.startv.activity.VODActivity;
import com.up72.startv.activity.WithdrawalsActivity;
import com.up72.startv.activity.WithdrawalsRecordActivity;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.AboutUsEngine;
import com.xys.libzxing.zxing.activity.CaptureActivity;

/**
 * Opens every screen of the app, putting the extras each target reads in its initData.
 */
public class RouteManager {

    /**
     * Created lazily on the first getInstance and kept for the life of the process.
     */
    private static RouteManager instance = null;

    private RouteManager() {
    }

    /**
     * synchronized so that two threads calling this for the first time still share one instance.
     */
    public static synchronized RouteManager getInstance() {
        if (instance == null) {
            instance = new RouteManager();
        }
        return instance;
    }

    /**
     * A context that is not an activity (e.g. the application) needs a new task to start one.
     */
    private void start(Context context, Intent intent) {
        // With an activity context, the new screen joins the caller's task and back stack.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void start(Context context, Class<?> target) {
        start(context, new Intent(context, target));
    }

    // ---------------------------------------------------------------- main and login

    public void toMain(Context context) {
        start(context, MainActivity.class);
    }

    /**
     * Restarts the main screen in a fresh task; with restart it shows the "logged in elsewhere"
     * dialog (MainActivity reads KEY_RESTART as a String equal to "KEY_RESTART").
     */
    public void toMain(Context context, boolean restart) {
        // CLEAR_TASK takes effect only together with NEW_TASK, so both are always set and
        // MainActivity ends up as the only activity in its task. start is bypassed because the
        // flags are already set.
        Intent intent = new Intent(context, MainActivity.class);
        if (restart) {
            // The value equals the key; the receiver checks for that exact string.
            intent.putExtra(MainActivity.KEY_RESTART, MainActivity.KEY_RESTART);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void toMain(Context context, String jumpType, String jumpId) {
        Intent intent = new Intent(context, MainActivity.class);
        // Both extras are always put, even when null, so MainActivity must handle a missing jump
        // target.
        intent.putExtra(MainActivity.JUMPTYPE, jumpType);
        intent.putExtra(MainActivity.JUMPID, jumpId);
        start(context, intent);
    }

    public void toLoginActivity(Context context) {
        start(context, LoginActivity.class);
    }

    /**
     * Login first, then LoginActivity opens the live room of liveId.
     */
    public void toLoginAndLive(Context context, int liveId) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The live id is put as an int, so it must be read back as an int.
        intent.putExtra(LoginActivity.KEY_LIVE_ID, liveId);
        intent.putExtra(LoginActivity.KEY_TYPE, LoginActivity.Type.LIVE);
        start(context, intent);
    }

    public void toRegister(Context context) {
        start(context, RegisterActivity.class);
    }

    public void toForgetPassword(Context context) {
        start(context, ForgetPassActivity.class);
    }

    /**
     * The bundle carries "thirdModel".
     */
    public void toBindActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BindActivity.class);
        // Copies every entry of the bundle into the intent.
        intent.putExtras(bundle);
        start(context, intent);
    }

    public void toUpdatePassword(Context context) {
        start(context, UpdataPassActivity.class);
    }

    // ---------------------------------------------------------------- courses

    public void toLive(Context context, int liveId) {
        Intent intent = new Intent(context, LiveActivity.class);
        // Put as an int; LiveActivity must read it with an int getter.
        intent.putExtra(LiveActivity.KEY_LIVE_ID, liveId);
        start(context, intent);
    }

    /**
     * Opens the live room of the course; its course id is the live id.
     */
    public void toLive(Context context, CourseModel model) {
        // parseInt throws NumberFormatException when the course id is not a plain decimal integer.
        // The id "105" opens live 105.
        toLive(context, Integer.parseInt(model.getCourseId()));
    }

    public void toVOD(Context context, CourseModel model) {
        Intent intent = new Intent(context, VODActivity.class);
        // The cast selects putExtra(String, Parcelable), so the course is written as a Parcelable.
        intent.putExtra(VODActivity.KEY_COURSE, (Parcelable) model);
        start(context, intent);
    }

    public void toAuction(Context context, String courseId) {
        Intent intent = new Intent(context, AuctionActivity.class);
        // A literal key, unlike the KEY_ constants used elsewhere.
        intent.putExtra("courseId", courseId);
        start(context, intent);
    }

    public void toBuyOpenClass(Context context, CourseModel model, int type) {
        Intent intent = new Intent(context, BuyOpenClassActivity.class);
        intent.putExtra(BuyOpenClassActivity.KEY_COURSE, (Parcelable) model);
        intent.putExtra(BuyOpenClassActivity.KEY_TYPE, type);
        start(context, intent);
    }

    /**
     * BuyOpenClassActivity reads only a course, so the live id is wrapped in one.
     */
    public void toBuyOpenClass(Context context, int liveId, int type) {
        // Only the course id is set and every other field keeps its default. Live id 42 becomes
        // courseId "42", which toLive(model) would turn back into 42.
        CourseModel model = new CourseModel();
        model.setCourseId(String.valueOf(liveId));
        toBuyOpenClass(context, model, type);
    }

    public void toMyLesson(Context context) {
        start(context, MyLessonActivity.class);
    }

    public void toSearchActivity(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The literal "type" key must match what SearchActivity reads.
        intent.putExtra("type", type);
        start(context, intent);
    }

    // ---------------------------------------------------------------- channels and life

    public void toChannelDetails(Context context, ChannelModel model) {
        Intent intent = new Intent(context, ChannelDetailsActivity.class);
        // ChannelModel is Parcelable, so this resolves to the Parcelable overload.
        intent.putExtra(ChannelDetailsActivity.KEY_CHANNEL_MODEL, model);
        start(context, intent);
    }

    public void toSearchChannels(Context context, int channelLabelId) {
        Intent intent = new Intent(context, SearchChannelsActivity.class);
        intent.putExtra(SearchChannelsActivity.KEY_CHANNEL_LABEL_ID, channelLabelId);
        start(context, intent);
    }

    public void toSearchLifeActivity(Context context) {
        start(context, SearchLifeActivity.class);
    }

    public void toLifeComment(Context context, int position, String messageId) {
        Intent intent = new Intent(context, LifeCommentActivity.class);
        // messageId goes in as a String and the position as an int, under literal keys.
        intent.putExtra("messageId", messageId);
        intent.putExtra("dynamicPosition", position);
        start(context, intent);
    }

    /**
     * The bundle carries "ImageList" and "position".
     */
    public void toDirectorAlbumActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DirectorAlbumActivity.class);
        intent.putExtras(bundle);
        start(context, intent);
    }

    /**
     * Plays a video url in whatever video player the device has.
     */
    public void toVideoView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType is needed because setData alone clears the type and setType alone clears
        // the data.
        intent.setDataAndType(Uri.parse(url), "video/*");
        start(context, intent);
    }

    // ---------------------------------------------------------------- stars and directors

    public void toStarInfo(Context context, String starId, int position, StarModel model) {
        Intent intent = new Intent(context, StarUserInfoActivity.class);
        // Same three keys as toDirector, but the parameter order differs: here position comes
        // before model.
        intent.putExtra("id", starId);
        intent.putExtra("position", position);
        intent.putExtra("model", model);
        start(context, intent);
    }

    public void toDirector(Context context, String directorId, StarModel model, int position) {
        Intent intent = new Intent(context, DirectorActivity.class);
        // The director id goes under "directorId", not "id" as in toStarInfo.
        intent.putExtra("directorId", directorId);
        intent.putExtra("model", model);
        intent.putExtra("position", position);
        start(context, intent);
    }

    public void toSuperStar(Context context) {
        start(context, SuperStarActivity.class);
    }

    public void toEye(Context context) {
        start(context, HawkeyeActivity.class);
    }

    public void toEyeDetail(Context context, String classId, String starId, String starName) {
        Intent intent = new Intent(context, EyeDetailActivity.class);
        // All three values are Strings under literal keys.
        intent.putExtra("classId", classId);
        intent.putExtra("starId", starId);
        intent.putExtra("starName", starName);
        start(context, intent);
    }

    public void toHawkeyeReply(Context context, String classId, String starId) {
        Intent intent = new Intent(context, HawkeyeTaskReplyActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("starId", starId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- news

    public void toNewsList(Context context) {
        start(context, NewsListActivity.class);
    }

    public void toNewsDetial(Context context, String id) {
        Intent intent = new Intent(context, NewsDetialActivity.class);
        intent.putExtra("id", id);
        start(context, intent);
    }

    /**
     * An activity banner: the bundle carries "activityId", read by NewsDetialActivity.
     */
    public void toActionDetial(Context context, Bundle bundle) {
        // Same target as toNewsDetial; the screen tells the two apart by whether it finds
        // "activityId" or "id".
        Intent intent = new Intent(context, NewsDetialActivity.class);
        intent.putExtras(bundle);
        start(context, intent);
    }

    // ---------------------------------------------------------------- my pages

    public void toUserInfoActivity(Context context) {
        start(context, UserInfoActivity.class);
    }

    public void toMessageActivity(Context context) {
        start(context, MessageActivity.class);
    }

    public void toMyCollection(Context context) {
        start(context, MyCollectionActivity.class);
    }

    public void toMyFollow(Context context) {
        start(context, MyFollowActivity.class);
    }

    public void toOrderManager(Context context) {
        start(context, OrderActivity.class);
    }

    public void toGiftActivity(Context context) {
        start(context, GiftActivity.class);
    }

    public void toGiftActivity(Context context, String classId, String anchorId, String directorId) {
        Intent intent = new Intent(context, GiftActivity.class);
        // All three ids go in as Strings and any of them may be null.
        intent.putExtra(GiftActivity.KEY_CLASS_ID, classId);
        intent.putExtra(GiftActivity.KEY_ANCHOR_ID, anchorId);
        intent.putExtra(GiftActivity.KEY_DIRECTOR_ID, directorId);
        start(context, intent);
    }

    public void toRechageActivity(Context context) {
        start(context, RechargeActivity.class);
    }

    public void toHistory(Context context) {
        start(context, RechargeHistoryActivity.class);
    }

    public void toWithdrawals(Context context) {
        start(context, WithdrawalsActivity.class);
    }

    public void toWithdrawalsRecord(Context context) {
        start(context, WithdrawalsRecordActivity.class);
    }

    public void toSet(Context context) {
        start(context, SettingActivity.class);
    }

    public void toSugess(Context context) {
        start(context, FeedBackActivity.class);
    }

    public void toAboutUs(Context context) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        // AboutUsEngine.ABOUT selects which content ContactUsActivity shows.
        intent.putExtra(ContactUsActivity.KEY_TYPE, AboutUsEngine.ABOUT);
        start(context, intent);
    }

    /**
     * Opens the QR scanner; the result comes back to the activity's onActivityResult.
     */
    public void toCapture(Activity activity, int requestCode) {
        // Takes an Activity rather than a Context, because startActivityForResult needs one for
        // the result to come back.
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }
}
