/*
 * Logs in with a user name and password and turns the returned JSON object into a UserModel
 * flagged as logged in, posted as a LOGIN success or failure event. setParams supplies the
 * credentials, and sendRequest forces every login request to POST whatever method is asked for.
 * Each field falls back to an empty string or zero when absent or null.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEngine extends BaseEngine {
    public LoginEngine(String requestTag) {
        super(requestTag, "http://www.startv.example/interface/jx/member/login.jsp");
    }

    public void setParams(String phone,String password) {
        // The phone argument is sent under the userName key.
        putParams("userName", phone);
        putParams("password", password);
    }

    @Override
    protected void sendRequest(Method method) {
        // The method argument is ignored; the request always goes out as POST.
        super.sendRequest(Method.POST);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.LOGIN_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.LOGIN_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // 解析
        UserModel user = new UserModel();
        try {
            JSONObject obj = new JSONObject(result);

            String id = obj.isNull("id") ? "" : obj.optString("id", "");
            // The account key is read twice, once here as the phone and again as account, so
            // setPhone and setAccount receive the same value.
            String phone = obj.isNull("account") ? "" : obj.optString("account", "");
            String username = obj.isNull("nickname") ? "" : obj.optString("nickname", "");
            String headpic = obj.isNull("headpic") ? "" : obj.optString("headpic", "");
            String email = obj.isNull("email") ? "" : obj.optString("email", "");
            String birthday=obj.isNull("birthday")?"":obj.optString("birthday","");
            String constellation=obj.isNull("constellation")?"":obj.optString("constellation","");
            String job=obj.isNull("job")?"":obj.optString("job","");
            String height=obj.isNull("height")?"":obj.optString("height","");
            // Server keys differ from model names: nickname goes to name, headpic to image, idol
            // to idol, areaname to areaname and sig to userSig.
            String star=obj.isNull("idol")?"":obj.optString("idol","");
            String hobby=obj.isNull("hobby")?"":obj.optString("hobby","");
            String address=obj.isNull("areaname")?"":obj.optString("areaname","");
            // optDouble and optInt also return the fallback when the value cannot be converted, so
            // a balance of "abc" becomes 0.0 and a missing giftNum becomes 0.
            double balance=obj.isNull("balance")?0.00:obj.optDouble("balance",0.00);
            int giftNum=obj.isNull("giftNum")?0:obj.optInt("giftNum",0);
            String userSig=obj.isNull("sig")?"":obj.optString("sig","");
            String account = obj.isNull("account") ? "" : obj.optString("account", "");


            user.setEmail(email);
            user.setImage(headpic);
            user.setName(username);
            user.setPhone(phone);
            user.setUsrId(id);
            user.setLogin(true);
            user.setBirthday(birthday);
            user.setConstellation(constellation);
            user.setJob(job);
            user.setHeight(height);
            user.setIdol(star);
            user.setHobby(hobby);
            user.setAreaname(address);
            user.setBalance(balance);
            user.setGiftNum(giftNum);
            user.setUserSig(userSig);
            user.setAccount(account);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

}
