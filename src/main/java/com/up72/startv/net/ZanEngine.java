/*
 * Sends a like request for one message. setParams puts the current user's id under "id", together
 * with the message id and a type string from the caller. The base engine reports GET_ZAN_SUCCESS
 * or GET_ZAN_FAILURE.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.utils.Constants;

public class ZanEngine extends BaseEngine {

    public ZanEngine(String requestTag) {
        super(requestTag, Constants.RequestUrl.zanUrl);
    }

    public void setParams(String messageId, String type) {
        putParams("id", UserManager.getInstance().getUserId());
        putParams("messageId", messageId);
        putParams("type", type);
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_ZAN_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_ZAN_FAILURE;
    }

    @Override
    protected Object parseResult(String data) {
        // The raw response string is passed on unparsed.
        return data;
    }

}
