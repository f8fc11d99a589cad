/*
 * Collects feedback text and submits it through FeedBackEngine. A TextWatcher keeps content in
 * sync with the trimmed input. The send button rejects empty content with a toast. Otherwise it
 * disables itself, shows a loading dialog and sends the request. Success closes the screen and
 * toasts the returned message, and failure re-enables the button so the user can retry.
 */
package com.up72.startv.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.DataEvent;
import com.up72.startv.net.FeedBackEngine;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity {

    private Button btnSend;
    private EditText etContent;
    /**
     * Null until the first edit, then always the trimmed text, so input of only spaces reaches the
     * send check as an empty string.
     */
    private String content;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.feed_back), 0);
        etContent = (EditText) findViewById(R.id.etContent);
        btnSend = (Button) findViewById(R.id.btnSend);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "  hi  " stores "hi".
                content = s.toString().trim();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(content)) {
                    showToast(getResources().getString(R.string.feek_back_tip));
                } else {
                    // Disabling the button stops repeat submissions while a request is in flight;
                    // only the failure event turns it back on.
                    btnSend.setEnabled(false);
                    showLoading(getResources().getString(R.string.feek_back_commit));
                    FeedBackEngine engine = new FeedBackEngine(getRequestTag());
                    engine.setParams(content);
                    engine.sendRequest();
                }
            }
        });
    }


    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // The loading dialog is dismissed for both results, before the switch.
            cancelLoading();
            switch (event.type) {
                case FEEDBACK_SUCCESS:
                    finish();
                    // The success payload is cast to String, while the failure branch uses
                    // toString().
                    showToast((String) event.data);
                    break;
                case GFEEDBACK_FAILURE:
                    btnSend.setEnabled(true);
                    showToast(event.data.toString());
                    break;
            }
        }
    }
}
