/*
 * Adds no behaviour to SwitchCompat. Only the two-argument constructor is declared, so it can be
 * built from layout XML but not with a context alone.
 */
package com.up72.startv.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the live room's settings (a plain SwitchCompat; the screens use it through
 * CompoundButton: isChecked, setChecked, setOnCheckedChangeListener).
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
