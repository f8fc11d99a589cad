/*
 * Sets up process-wide services once when the process starts, before any screen is created. It
 * also keeps one mutable field that other code writes and reads through a plain getter and setter.
 */
package com.up72.startv;

import android.app.Application;

import com.up72.library.UP72System;
import com.up72.startv.ilvb.QavsdkControl;
import com.up72.startv.manager.UserManager;

/**
 * The application class. It initialises the user manager and the shared Volley queue, and holds
 * the one QavsdkControl of the process (TXSDKHelper creates it on first use and stores it here).
 */
public class UP72Application extends Application {

    /**
     * This is null until setQavsdkControl is first called. The getter returns whatever was stored
     * last, with no synchronisation and no lazy creation here.
     */
    private QavsdkControl mQavsdkControl;

    @Override
    public void onCreate() {
        super.onCreate();
        UserManager.getInstance().init(this);
        UP72System.init(this);
    }

    public QavsdkControl getQavsdkControl() {
        return mQavsdkControl;
    }

    public void setQavsdkControl(QavsdkControl qavsdkControl) {
        this.mQavsdkControl = qavsdkControl;
    }
}
