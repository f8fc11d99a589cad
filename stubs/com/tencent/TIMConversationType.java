// Stand-in for Tencent IM's TIMConversationType: only the group kind, the one the app talks in.
package com.tencent;

/**
 * Only Group here, while the SDK also has C2C and System kinds.
 */
public enum TIMConversationType {
    Group
}
