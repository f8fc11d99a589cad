/*
 * Sends a registration request with the account fields supplied by the caller and reports the
 * result as REGISTER events. The nickname is put with the extra true flag, the same form the reply
 * content and search keyword use in the other engines; all other values use the plain form.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;

public class RegisterEngine extends BaseEngine {

    public RegisterEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/regist.jsp");

    }


    /**
     *
     * @param username 用户名
     * @param password 密码
     * @param code 验证码
     * @param nickName 昵称
     * @param accountType 用户账号类型
     * @param userType 用户类型
     */
    public void setParams(String username, String password, String code, String nickName, String accountType, String userType) {
        putParams("userName", username);
        putParams("password", password);
        putParams("code", code);
        putParams("nickName", nickName,true);
        putParams("accountType", accountType);
        putParams("userType", userType);
    }

    @Override
    protected String buildEncrypHeader() {
        return getEncrypValue("id", "keyword");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.REGISTER_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.REGISTER_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // The reply body is ignored and every parse gives the same fixed success text, so callers
        // should rely on the event type rather than on this result.
        return "注册成功";
    }


}
