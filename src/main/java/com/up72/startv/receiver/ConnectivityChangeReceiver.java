/*
 * Broadcast receiver whose onReceive returns without acting on the intent; its only state is a
 * LogUtil created for its own class.
 */
package com.up72.startv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.up72.library.utils.LogUtil;

/**
 * 网络状况发生变化
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private LogUtil log = new LogUtil(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
