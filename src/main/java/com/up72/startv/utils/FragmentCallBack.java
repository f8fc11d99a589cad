/*
 * Declares the callback through which a caller obtains a ThirdModel.
 */
package com.up72.startv.utils;

import com.up72.startv.model.ThirdModel;

public interface FragmentCallBack {
    ThirdModel getThirdModel();
}
