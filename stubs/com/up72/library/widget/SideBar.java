/*
 * Stand-in for the maker's library com.up72.library.widget.SideBar, written from its caller
 * (SuperStarActivity): a vertical bar drawing the strings given to setStrings, one under the
 * other; touching or dragging over it reports the string under the finger to the
 * OnSelectListener, and shows it in the dialog TextView until the finger lifts.
 */
package com.up72.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

    public interface OnSelectListener {
        void onTouchingLetterChanged(String string);
    }

    private String[] strings = new String[0];
    private TextView textDialog;
    private OnSelectListener onSelectListener;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setStrings(String[] strings) {
        this.strings = strings != null ? strings : new String[0];
        choose = -1;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strings.length == 0) {
            return;
        }
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / strings.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < strings.length; i++) {
            paint.setColor(i == choose ? Color.DKGRAY : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            canvas.drawText(strings[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (strings.length == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int index = contentHeight > 0
                ? (int) ((event.getY() - getPaddingTop()) / contentHeight * strings.length) : -1;
        if (index >= 0 && index < strings.length && index != choose) {
            choose = index;
            if (textDialog != null) {
                textDialog.setText(strings[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            if (onSelectListener != null) {
                onSelectListener.onTouchingLetterChanged(strings[index]);
            }
            invalidate();
        }
        return true;
    }
}
