// Stand-in for Tencent IM's internal IMSdkInt: only getTinyId(), the IM's internal number for the logged-in
// account. The local stand-in has no such number and answers 0.
package com.tencent.openqq;

public class IMSdkInt {

    private static final IMSdkInt instance = new IMSdkInt();

    private IMSdkInt() {
    }

    public static IMSdkInt get() {
        return instance;
    }

    public long getTinyId() {
        return 0L;
    }
}
