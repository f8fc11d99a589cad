/*
 * Dispatches push broadcasts by action string. A received notification posts an
 * UPDATE_MESSAGE_STATE ClickEvent on the default EventBus and logs the extra payload. An opened
 * notification launches MainActivity, and the other listed actions only write a numbered log line.
 */
package com.up72.startv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.up72.startv.activity.MainActivity;
import com.up72.startv.event.ClickEvent;

import de.greenrobot.event.EventBus;

/**
 * 极光推送信息接收
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a String compares with equals; an action that matches no case falls to the
        // empty default.
        switch (intent.getAction()) {
            case "cn.jpush.android.intent.REGISTRATION":
                Log.e("action", "1");
                break;
            case "cn.jpush.android.intent.UNREGISTRATION":
                Log.e("action", "2");
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                Log.e("action", "3");
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                // 通知栏消息到来执行此广播
                EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.UPDATE_MESSAGE_STATE, null, null));
                Bundle bundle = intent.getExtras();
                // EXTRA_EXTRA holds the notification's custom extras string; here it is only
                // logged.
                String value = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.e("action", "4" + "value--" + value);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                // 通知栏接收到通知点击后执行此广播
                Intent intent1 = new Intent(context, MainActivity.class);
                // A BroadcastReceiver context is not an Activity, so starting an Activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent[] intents = {intent1};
                // startActivities with a one-element array launches just MainActivity.
                context.startActivities(intents);
                break;
            case "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK":
                Log.e("action", "6");
                break;
            case "cn.jpush.android.intent.CONNECTION":
                Log.e("action", "7");
                break;
            default:
        }
    }
}
