/*
 * Pages through the current member's withdrawal applications ten at a time and maps each JSON
 * entry to a WithdrawModel. Fixed query values are set once in the constructor, and setParams adds
 * the page number before each request. The reply is read as a bare JSON array; an empty array or
 * bad JSON gives null.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.WithdrawModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取提现申请
 */
public class GetWithdrawsEngine extends BaseEngine {

    public GetWithdrawsEngine(@NonNull String tag) {
        super(tag, "http://www.app.example/interface/jx/member/applyWithdrawalsList.jsp");
        // Member id and language are read once at construction, so a later account or language
        // change needs a new engine.
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("dividedCategory", "2");
        putParams("language", TextUtils.isEmpty(UserManager.getInstance().getLanguage()) ? "zh" : UserManager.getInstance().getLanguage());
        putParams("pageSize", "10");
    }

    /**
     * 请求参数
     */
    public void setParams(int page) {
        // The page is sent exactly as given; no range check is made here.
        putParams("pageNum", String.valueOf(page));
    }

    @Override
    protected String buildEncrypHeader() {
        // Only memberId is passed to getEncrypValue, unlike the purchase request, which names
        // several keys.
        return super.getEncrypValue("memberId");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_WITHDRAWS_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_WITHDRAWS_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        try {
            JSONArray array = new JSONArray(result);
            int length = array.length();
            // An empty list is returned as null, so callers cannot tell "no records" from a parse
            // failure by the result alone.
            if (length > 0) {
                List<WithdrawModel> mList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.optJSONObject(i);
                    WithdrawModel withdrawModel = new WithdrawModel();
                    withdrawModel.setMoney(object.isNull("withdrawAmount") ? 0 : object.optDouble("withdrawAmount", 0));
                    withdrawModel.setTime(object.isNull("createTime") ? 0 : object.optLong("createTime", 0));
                    // Status 1 maps to state 1; any other value, including missing or null, maps
                    // to state 2. Example: status 0 and status 3 both give 2.
                    if (object.isNull("status") || object.optInt("status", 0) != 1) {
                        withdrawModel.setState(2);
                    } else {
                        withdrawModel.setState(1);
                    }
                    mList.add(withdrawModel);
                }
                return mList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
