/*
 * Callback contract that receives a CourseInfoModel through the updata method.
 */
package com.up72.startv.utils;

import com.up72.startv.model.CourseInfoModel;

public interface ILVBDetailCallBack {
    void updata(CourseInfoModel courseInfoModel);
}
