// Stand-in for JPush's TagAliasCallback: the callback type of setAlias. The app only ever passes null, so
// the stand-in never calls it.
package cn.jpush.android.api;

/**
 * Empty here, while JPush's interface has a gotResult method.
 */
public interface TagAliasCallback {
}
