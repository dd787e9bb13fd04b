/*
 * Shows toasts from any thread by posting a ToastRunnable to a main-looper Handler. The show
 * methods drop empty text, and showToastResId first resolves a string through
 * TipsUtils.appContext. Each runnable holds a lock on ToastUtils.class while it works on the
 * static toast. It builds or updates the toast, positions it for one-handed mode, adjusts window
 * parameters outside that mode, shows it, then clears the static field.
 */
package app.drag;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import app.log.AppLog;
import app.tips.util.TipsUtils;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.widget.ToastEx;

/**
 * 吐司工具类，在主线程中显示吐司
 */
public class ToastUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Toast toast;

    /**
     * 显示短时吐司
     *
     * @param text text
     */
    public static void showShortToast(String text) {
        // Null or empty text returns without posting anything.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mainHandler.post(new ToastRunnable(text, Toast.LENGTH_SHORT));
    }

    /**
     * 显示长时吐司
     *
     * @param text text
     */
    public static void showLongToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mainHandler.post(new ToastRunnable(text, Toast.LENGTH_LONG));
    }

    /**
     * 显示长吐司
     *
     * @param stringId stringId
     */
    public static void showToastResId(int stringId) {
        // A missing context or resource leaves str empty, which showLongToast ignores, so no toast
        // appears.
        String str = "";
        Context context = TipsUtils.appContext;
        if (context != null) {
            try {
                str = context.getResources().getString(stringId);
            } catch (Resources.NotFoundException e) {
                AppLog.logWarn("CommonUtil", "error get resource string");
            }
        }
        showLongToast(str);
    }

    public static class ToastRunnable implements Runnable {
        public final CharSequence text;

        public final int duration;

        public ToastRunnable(CharSequence text, int duration) {
            this.text = text;
            this.duration = duration;
        }

        @Override
        public void run() {
            CharSequence text = this.text;
            int duration = this.duration;
            // Locking on the class serializes access to the shared static toast.
            synchronized (ToastUtils.class) {
                if (toast == null) {
                    Context context = TipsUtils.appContext;
                    if (context == null) {
                        AppLog.logWarn("ToastUtils", "context is null");
                        return;
                    }
                    toast = Toast.makeText(context, text, duration);
                    // In one-handed mode (state not 0), the toast is raised from the bottom by a
                    // fraction of the screen height. For a 2400 px screen, the offset is 80 with
                    // the navigation bar shown and 120 without.
                    if (UiUtil.getSingleHandState(context) != 0) {
                        int y = UiUtil.getScreenHeight(context)
                            / (UiUtil.isNavigationBarShown(context) ? 30 : 20);
                        toast.setGravity(Gravity.BOTTOM, 0, y);
                    }
                } else {
                    toast.setDuration(duration);
                    toast.setText(text);
                }
                // show is attempted only when the toast has no view yet or its view is not
                // attached to a window.
                if (toast.getView() == null || !toast.getView().isAttachedToWindow()) {
                    try {
                        WindowManager.LayoutParams params = ToastEx.getWindowParams(toast);
                        // Outside one-handed mode, the window type is set to 2101 and a
                        // show-for-all-users private flag is added through WindowManagerEx.
                        if (params != null && UiUtil.getSingleHandState(TipsUtils.appContext) == 0) {
                            int floatType = 2101;
                            params.type = floatType;
                            final WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
                            int showForAllUsers = WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers();
                            paramsEx.addPrivateFlags(showForAllUsers);
                        }
                        // An IllegalStateException from show is caught and logged, so it does not
                        // reach the main looper.
                        toast.show();
                    } catch (IllegalStateException e) {
                        AppLog.logWarn("ToastUtils", "makeToast IllegalStateException error");
                    }
                }
                // Clearing the field means the next runnable creates a new Toast instead of
                // reusing this one.
                toast = null;
                AppLog.logInfo("ToastUtils", "toast finish");
            }
        }
    }
}
