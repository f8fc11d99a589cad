/*
 * builder inflates the layout, finds the title, the message and the two buttons, and wraps them in
 * a Dialog without a title bar. Every setter then edits those views, so builder must run first or
 * the setters find null fields. setButton is shared by both button setters: it shows the button
 * and routes its click through a wrapper.
 */
package com.up72.startv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.up72.startv.R;

/**
 * A confirm dialog built as a chain:
 * new IosAlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 * A button is shown only once it is set; a click dismisses the dialog, then calls the listener
 * if there is one.
 */
public class IosAlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnNegative;
    private Button btnPositive;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Call this before any setter or show, because it creates the dialog and the views they use.
     * Calling it again builds a new dialog and leaves the old one unused.
     */
    public IosAlertDialog builder() {
        // The view is inflated with no parent because the Dialog supplies the window. Layout
        // parameters on the layout's root element are therefore not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ios_alert_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tvIosDialogTitle);
        tvMsg = (TextView) view.findViewById(R.id.tvIosDialogMsg);
        btnNegative = (Button) view.findViewById(R.id.btnIosDialogNegative);
        btnPositive = (Button) view.findViewById(R.id.btnIosDialogPositive);
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        // FEATURE_NO_TITLE removes the Dialog's own title bar, so only the layout's title shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    /**
     * false stops the back key and outside taps from closing the dialog, so only a button then
     * can.
     */
    public IosAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btnPositive, text, listener);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btnNegative, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces any earlier listener on the button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can show
                // another dialog or finish the activity while this one is already closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
