/*
 * Request engine for a user's balance: the constructor gives BaseEngine the request tag and a
 * fixed endpoint, setParams adds the userId, and the two type methods name the events for success
 * and failure. parseResult copies the gift count, balance and withdrawable balance from the
 * response into the logged-in user's model and saves it.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBanlanceEngine extends BaseEngine {
    /**
     * 构造
     * @param requestTag 请求的标记
     */
    public GetBanlanceEngine(String requestTag) {
        super(requestTag, "http://media-host.example/interface/jx/member/getBalance.jsp");
    }


    public void setParams(String userId) {
        putParams("userId", userId);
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
    protected Object parseResult(String data) {
        try {
            // When no user is logged in, the response is ignored.
            if (UserManager.getInstance().isLogin()) {
                JSONObject jsonObject = new JSONObject(data);
                UserModel userModel = UserManager.getInstance().getUserModel();

                // Missing or JSON-null fields fall back to zero; for example {"balance":12.5} sets
                // giftNum 0, balance 12.5 and withdraw balance 0.
                int giftNum = !jsonObject.isNull("giftNum")
                        ? jsonObject.optInt("giftNum", 0) : 0;
                userModel.setGiftNum(giftNum);

                double balance = jsonObject.isNull("balance")
                        ? 0 : jsonObject.optDouble("balance", 0);
                userModel.setBalance(balance);

                // The server's dividedBalance field is stored as the withdraw balance.
                double withdrawBalance = !jsonObject.isNull("dividedBalance")
                        ? jsonObject.optDouble("dividedBalance", 0) : 0;
                userModel.setWithdrawBalance(withdrawBalance);

                UserManager.getInstance().save(userModel);
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed response is logged
            // before any field of the user model changes.
            e.printStackTrace();
        }
        // Returns null on every path; the parsed values are kept in the saved user model.
        return null;
    }
}
