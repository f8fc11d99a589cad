// Stand-in for JPush's JPushInterface: setAlias only keeps the alias on this device (no push service, no
// network), and EXTRA_EXTRA is the key of a notification's extra data in the broadcasts JPush sends.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;

    /**
     * The callback is never called here, whereas JPush reports the outcome of setting the alias
     * through it.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
    }
}
