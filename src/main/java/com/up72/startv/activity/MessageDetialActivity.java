/*
 * Shows one system message passed in through the intent and, once shown, sends a request with that
 * message's id tagged with this activity.
 */
package com.up72.startv.activity;

import android.widget.TextView;

import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.model.MessageModel;
import com.up72.startv.net.SignMessageEngine;

/**
 * 系统消息详情
 */
public class MessageDetialActivity extends BaseActivity {
    private TextView tvTitle;
    private MessageModel messageModel;

    @Override
    protected int getContentView() {
        return R.layout.activity_message_detial;
    }

    private TextView tvData;
    private TextView tvMsg;

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.msg_detial), 0);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvData = (TextView) findViewById(R.id.tvData);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Requires extras holding a serialized MessageModel under "MessageModel"; dateTime must be
        // a millisecond count written as a string, or the parse fails.
        messageModel = (MessageModel) getIntent().getExtras().getSerializable("MessageModel");
        tvTitle.setText(messageModel.getMsgTitle());
        tvMsg.setText(messageModel.getContent());
        tvData.setText(DateUtil.msToString(Long.parseLong(messageModel.getDateTime()), "yyyy-MM-dd HH:mm"));
        getSignMessage();
    }

    /**
     * Built with this activity's request tag, so its result event can be matched to this screen.
     */
    public void getSignMessage() {
        SignMessageEngine engine = new SignMessageEngine(getRequestTag());
        engine.setParams(messageModel.getMsgId(), "1");
        engine.sendRequest();
    }

}
