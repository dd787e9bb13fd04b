package com.huawei.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Stand-in for the maker's UI kit switch widget; not the real implementation. It is the framework
 * {@link Switch}.
 */
public class HwSwitch extends Switch {
    /**
     * Creates the switch.
     *
     * @param context context
     */
    public HwSwitch(Context context) {
        super(context);
    }

    /**
     * Creates the switch from layout attributes.
     *
     * @param context context
     * @param attrs layout attributes
     */
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the switch from layout attributes and a default style.
     *
     * @param context context
     * @param attrs layout attributes
     * @param defStyleAttr default style attribute
     */
    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
