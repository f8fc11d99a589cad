/*
 * Tells the server the new head image path for the current member, whose id is read from
 * UserManager when setParams runs. An empty reply becomes null; otherwise the raw string is
 * returned.
 */
package com.up72.startv.net;

import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;

//上传头像
public class UploadImageEngine extends BaseEngine {
    public UploadImageEngine(String tag) {
        super(tag, "http://api.sample-service.example/interface/jx/member/uploadHeadImg.jsp");
    }

    public void setParams(String imgPath) {
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("imgPath", imgPath);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.UPLOAD_IMAGE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.UPLOAD_IMAGE_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        return StringUtil.isEmpty(data) ? null : data;
    }
}
