/*
 * Fetches the current user's gift count, balance and withdrawable balance, writes them into the
 * shared UserModel held by UserManager, and saves it. The userId parameter is set once in the
 * constructor, so no setParams call is needed. parseResult always returns null, and the new values
 * reach callers only through UserManager.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceEngine extends BaseEngine {
    public GetBalanceEngine(String requestTag) {
        super(requestTag, "http://api.example/interface/jx/member/getBalance.jsp");
        putParams("userId", UserManager.getInstance().getUserId());
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_BALANCE_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_BALANCE_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            // When no user is logged in, the response is ignored and the stored model stays
            // untouched.
            if(UserManager.getInstance().isLogin()){
                JSONObject jsonObject = new JSONObject(result);
                UserModel model=UserManager.getInstance().getUserModel();
                // A missing or null field writes 0 and overwrites any earlier value rather than
                // keeping it.
                model.setGiftNum(jsonObject.isNull("giftNum") ? 0 : jsonObject.optInt("giftNum", 0));
                model.setBalance(jsonObject.isNull("balance") ? 0 : jsonObject.optDouble("balance", 0));
                model.setWithdrawBalance(jsonObject.isNull("dividedBalance") ? 0 : jsonObject.optDouble("dividedBalance", 0));
                UserManager.getInstance().save(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
