// Stand-in for Tencent IM's TIMUserStatusListener: hears that the account was signed in elsewhere or that
// its signature ran out. The local stand-in never has cause to call it.
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
