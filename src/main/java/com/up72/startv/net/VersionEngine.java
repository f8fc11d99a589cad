/*
 * Asks the server whether a newer client build exists and reduces the reply to a VersionModel with
 * a state code. setParams sends the current version number plus fixed type and clientType values.
 * The state is 1 for no update, 2 for an optional update and 3 for a required one.
 */
package com.up72.startv.net;

import android.support.annotation.NonNull;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.VersionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionEngine extends BaseEngine {
    public VersionEngine(@NonNull String requestTag) {
        super(requestTag, "http://api.sample-service.example/interface/jx/member/versionUpdate.jsp");
    }

    /**
     * 设置参数
     */
    public void setParams(int version) {
        putParams("type", "0");
        putParams("clientType", "0");
        putParams("version", String.valueOf(version));
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_VERSION_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_VERSION_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            VersionModel versionModel = new VersionModel();
            versionModel.setInfo(parseString(json, "updateInfo"));
            versionModel.setName(parseString(json, "versionName"));
            versionModel.setUrl(parseString(json, "url"));

            // When update is false, isMustUpdate is ignored, so
            // {"update":false,"isMustUpdate":true} still gives state 1.
            boolean hasUpdate = parseBoolean(json, "update");
            boolean isMusUpdate = parseBoolean(json, "isMustUpdate");

            // For example, update true with isMustUpdate true yields 3, and update true with
            // isMustUpdate false yields 2.
            if (hasUpdate) {
                //有新版本
                if (isMusUpdate) {
                    //强制更新
                    versionModel.setState(3);
                } else {
                    //非强制更新
                    versionModel.setState(2);
                }
            } else {
                //没有新版本
                versionModel.setState(1);
            }
            return versionModel;
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that fails JSON parsing returns null instead of a model, so listeners must
            // check for null before reading the state.
            return null;
        }
    }
}
