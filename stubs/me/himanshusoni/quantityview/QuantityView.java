/*
 * Small working replacement for himanshu-soni's QuantityView, as far as the app uses it (gift
 * dialogs, AuctionAdapter, LiveActivity): a row of a "-" button, the quantity and a "+" button.
 * The buttons step the quantity within min 1 .. Integer.MAX_VALUE, calling onLimitReached()
 * instead when a step would leave it; setQuantity sets any value and reports it as programmatic.
 * A click on the number goes to setQuantityClickListener's listener.
 */
package me.himanshusoni.quantityview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuantityView extends LinearLayout {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    private static final int MIN_QUANTITY = 1;
    private static final int MAX_QUANTITY = Integer.MAX_VALUE;

    private final Button removeButton;
    private final TextView quantityText;
    private final Button addButton;
    private int quantity = MIN_QUANTITY;
    private OnQuantityChangeListener onQuantityChangeListener;
    private OnClickListener quantityClickListener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        // The view's own XML attributes are not read here, unlike the library, so texts, limits or
        // a start quantity set in a layout have no effect.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        removeButton = new Button(context);
        removeButton.setText("-");
        quantityText = new TextView(context);
        quantityText.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        quantityText.setPadding(padding, 0, padding, 0);
        addButton = new Button(context);
        addButton.setText("+");

        addView(removeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(quantityText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        quantityText.setText(String.valueOf(quantity));

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        quantityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click on the number does nothing here, while the library
                // opens its own dialog for typing a quantity.
                if (quantityClickListener != null) {
                    quantityClickListener.onClick(v);
                }
            }
        });
    }

    private void step(int delta) {
        long next = (long) quantity + delta;
        if (next < MIN_QUANTITY || next > MAX_QUANTITY) {
            if (onQuantityChangeListener != null) {
                onQuantityChangeListener.onLimitReached();
            }
            return;
        }
        quantity = (int) next;
        quantityText.setText(String.valueOf(quantity));
        if (onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(quantity, false);
        }
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int newQuantity) {
        quantity = newQuantity;
        quantityText.setText(String.valueOf(quantity));
        if (onQuantityChangeListener != null) {
            onQuantityChangeListener.onQuantityChanged(quantity, true);
        }
    }

    public void setQuantityClickListener(OnClickListener listener) {
        quantityClickListener = listener;
    }

    public void setAddButtonText(String text) {
        addButton.setText(text);
    }

    public void setRemoveButtonText(String text) {
        removeButton.setText(text);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        onQuantityChangeListener = listener;
    }
}
