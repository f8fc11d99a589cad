/*
 * Wraps a single flag saying whether the user is logged in.
 */
package com.up72.startv.event;

public class LoginEvent {
    //    是否登录
    public boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
