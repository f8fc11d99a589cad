// Stand-in for Tencent IM's TIMElemType: the element kinds the app sends and reads.
package com.tencent;

/**
 * Only two kinds here, while the SDK also has image, sound, file and other elements.
 */
public enum TIMElemType {
    Text,
    Custom
}
