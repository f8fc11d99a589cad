/*
 * Settings screen with rows for changing password, feedback, about, version check, cache clearing
 * and logout, all routed through one onClick switch. The version check sends a VersionEngine
 * request with this build's version code. Its reply, handled in onEventMainThread, shows an
 * optional update dialog, a forced one that ends the process, or an up-to-date toast. Logout
 * clears the user through UserManager, starts the TX SDK again with the user id reported after
 * that, and returns to home whether the start succeeds or fails.
 */
package com.up72.startv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.UP72Application;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.VersionModel;
import com.up72.startv.net.VersionEngine;
import com.up72.startv.utils.DevicePropertyUtil;
import com.up72.startv.utils.TXSDKHelper;
import com.up72.startv.utils.Utils;
import com.up72.startv.widget.IosAlertDialog;

import de.greenrobot.event.EventBus;

/**
 * @描述: 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TableRow layChangePwd;
    private TableRow layAbout;
    private TableRow laySugess;
    private TableRow layVersion;
    private TableRow layCache;
    private TextView tvLogout;
    private TextView tvVersion;
    private TextView tvCache;

    /**
     * Holds the version name, not the version code, for display next to the version label.
     */
    private String versionCode;

    @Override
    protected int getContentView() {

        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {

        layChangePwd = (TableRow) findViewById(R.id.layChangePwd);
        layAbout = (TableRow) findViewById(R.id.layAbout);
        laySugess = (TableRow) findViewById(R.id.laySugess);
        layVersion = (TableRow) findViewById(R.id.layVersion);
        layCache = (TableRow) findViewById(R.id.layCache);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvCache = (TextView) findViewById(R.id.tvCache);

        // The empty-string concatenation always yields a String; a null name would show as "null".
        versionCode = "" + DevicePropertyUtil.getVersionName(this);
    }

    @Override
    protected void initListener() {

        layChangePwd.setOnClickListener(this);
        laySugess.setOnClickListener(this);
        layAbout.setOnClickListener(this);
        layVersion.setOnClickListener(this);
        layCache.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Fills tvVersion and tvCache, so initView must have run before this.
        initTitle(R.drawable.ic_back, getResources().getString(R.string.mysetting));
        String s = getResources().getString(R.string.versionCode) + versionCode;
        tvVersion.setText(s);
        // Shows the current size of the app's data, converted by Utils.byteToM.
        tvCache.setText(Utils.byteToM(Utils.getApplicationDataSize(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layChangePwd:
                RouteManager.getInstance().toUpdatePassword(this);
                // Closes settings after opening the password screen, so going back from there does
                // not return here.
                finish();
                break;
            case R.id.layVersion:
                checkUpdate();
                break;
            case R.id.layCache:
                new IosAlertDialog(this).builder()
                        .setTitle(getResources().getString(R.string.tip))
                        .setMsg(getResources().getString(R.string.sure_clean))
                        .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears app data and shared preferences, then measures again, so
                                // the label shows what remains after cleaning.
                                Utils.cleanApplicationData(SettingActivity.this);
                                Utils.cleanSharedPreference(SettingActivity.this);
                                tvCache.setText(Utils.byteToM(Utils.getApplicationDataSize(SettingActivity.this)));
                                showToast(getResources().getString(R.string.clean_success));
                            }
                        }).setNegativeButton(getResources().getString(R.string.negative), null).show();
                break;
            case R.id.laySugess:
                RouteManager.getInstance().toSugess(this);
                break;
            case R.id.layAbout:
                RouteManager.getInstance().toAboutUs(this);
                break;
            case R.id.tvLogout:
                // Logout runs before the SDK start, so getUserId below is read after the user has
                // been cleared.
                UserManager.getInstance().logout();
                showLoading("正在注销当前用户");
                startTXSDK();
                break;
        }
    }

    private void startTXSDK() {

        // Both callbacks do the same three things: dismiss loading, post SHOW_HOME and finish. The
        // screen therefore closes even when the SDK fails to start.
        TXSDKHelper.getInstance().start((UP72Application) getApplication(), UserManager.getInstance().getUserId(), new QavsdkControl.ISDKCallback() {
            @Override
            public void onSuccess() {
                cancelLoading();
                log.e("################ SDK 启动成功 ################");
                EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_HOME, null,null));
                finish();
            }

            @Override
            public void onFailure() {
                cancelLoading();
                log.e("################ SDK 启动失败 ################");
                EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_HOME, null,null));
                finish();

            }
        });
    }

    private void checkUpdate() {
        showLoading("正在检查版本，请稍后");
        VersionEngine versionEngine = new VersionEngine(getRequestTag());
        // Sends the numeric version code, while the screen displays the version name.
        versionEngine.setParams(DevicePropertyUtil.getVersionCode(this));
        versionEngine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Ignores replies made for other request tags; the loading dialog is dismissed for every
        // matching reply.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case GET_VERSION_SUCCESS:
                    if (event.data instanceof VersionModel) {
                        VersionModel vm = (VersionModel) event.data;
                        // State 2 offers an optional update and state 3 forces one. Any other
                        // state, like a reply that is not a VersionModel, is reported as already
                        // up to date.
                        switch (vm.getState()) {
                            case 2:
                                new AlertDialog.Builder(this)
                                        .setMessage("发现新版本，是否更新?")
                                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                // Opens the update URL with a VIEW intent, leaving
                                                // the handling to whatever app claims it.
                                                Uri content_url = Uri.parse(vm.getUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                break;
                            case 3:
                                // The forced dialog cannot be cancelled by back or by an outside
                                // touch, so the user must pick one of its two buttons.
                                AlertDialog forcedUpdate = new AlertDialog.Builder(this)
                                        .setCancelable(false)
                                        .setMessage("发现新版本，是否更新?")
                                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(vm.getUrl());
                                                intent.setData(content_url);
                                                startActivity(intent);
                                                // Ends the process right after dispatching the view
                                                // intent, so the old build does not keep running.
                                                System.exit(0);
                                            }
                                        })
                                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Choosing exit also ends the process, so no path
                                                // out of the forced dialog keeps the app running.
                                                System.exit(0);
                                            }
                                        }).create();
                                forcedUpdate.setCanceledOnTouchOutside(false);
                                forcedUpdate.show();
                                break;
                            default:
                                showToast("当前已是最新版本");
                                break;
                        }
                    } else {
                        showToast("当前已是最新版本");
                    }
                    break;
                case GET_VERSION_FAILURE:
                    // A failure reply shows the text carried in its data.
                    showToast(event.data.toString());
                    break;
            }
        }
    }

}
