/*
 * Saves the editable profile fields of a UserModel to the server. setParams copies the fields out
 * of the model. Any successful reply parses to a fixed message rather than to server data.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.UserModel;

public class UpdateUserInfoEngine extends BaseEngine {


    public UpdateUserInfoEngine(String tag) {
        super(tag, "http://api.sample-service.example/interface/jx/member/updateMember.jsp");
    }

    public void setParams(UserModel userModel) {
        // A null model adds no parameters at all, including the id.
        if (userModel != null) {
            putParams("id", userModel.getUsrId());
            putParams("nickName", userModel.getName(), true);
            putParams("areaName", userModel.getAreaname(), true);
            putParams("constellation", userModel.getConstellation(), true);
            putParams("job", userModel.getJob(), true);
            putParams("idol", userModel.getIdol(), true);
            // height alone is added with the two-argument form, unlike the text fields around it.
            putParams("height", userModel.getHeight());
            putParams("hobby", userModel.getHobby(), true);
            putParams("birthday", userModel.getBirthday(), true);
        }
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.Update_UserInfo_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.Update_UserInfo_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // The reply body is ignored, so every successful response yields the same fixed message
        // string.
        return "修改成功";
    }
}
