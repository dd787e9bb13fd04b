package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Stand-in for the maker's OS framework extension of {@link Toast}; not the real implementation.
 * It hands back the toast's own window parameters, so changes to them apply when the toast shows.
 */
public final class ToastEx {
    private ToastEx() {
    }

    /**
     * Returns the window parameters the toast will be shown with.
     *
     * @param toast the toast
     * @return its window parameters, or null when they cannot be reached
     */
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        if (toast == null) {
            return null;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            if (tn == null) {
                return null;
            }
            Field paramsField = tn.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            Object params = paramsField.get(tn);
            return params instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) params : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
