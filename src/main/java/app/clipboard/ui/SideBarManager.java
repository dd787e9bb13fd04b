package app.clipboard.ui;

import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.FloatView;

/**
 * SideBarManager
 *
 */
public class SideBarManager {
    public FloatView sideBarView;

    public Handler handler;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public Context context;

    public boolean isVisible;

    public boolean isAnimating;

    /**
     * Marks the side bar shown, sends message 46 with TRUE to the shared handler and ends the
     * animating state. It removes its own pending posts so a second post does not repeat the
     * vibration or the count.
     */
    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            UiUtil.vibrate(context);
            UiUtil.initialized = true;
            Message.obtain(handler, 46, Boolean.TRUE).sendToTarget();
            isVisible = true;
            isAnimating = false;
            ReportUtil.revokeCount++;
            handler.removeCallbacks(this);
        }
    };

    /**
     * 构造方法
     *
     * @param context 传递上下文
     */
    public SideBarManager(Context context) {
        // On a null context or a failed inflate, the view, window manager and handler all stay
        // null.
        if (context == null) {
            AppLog.logWarn("SideBarManager", "Context is null, create SideBarManager error.");
            return;
        }
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_view, null);
        if (!(view instanceof FloatView)) {
            AppLog.logWarn("SideBarManager", "Inflate sideBar error.");
            return;
        }
        sideBarView = (FloatView) view;
        View contentLayout = sideBarView.findViewById(R.id.content_layout);
        // The content, shadow and background layers are hidden, and the view takes part only
        // through the drag listener set below.
        contentLayout.setVisibility(View.GONE);
        View shadowLayout = sideBarView.findViewById(R.id.float_shadow_view);
        shadowLayout.setVisibility(View.GONE);
        View backGroundLayout = sideBarView.findViewById(R.id.float_background_view);
        backGroundLayout.setVisibility(View.GONE);
        sideBarView.setOnDragListener(new SideBarDragListener(this));
        windowManager = TipsUtils.appContext.getSystemService(WindowManager.class);
        handler = DragDropManager.InstanceHolder.INSTANCE.handler;
    }

    /**
     * 从窗口进行回收，移除视图
     */
    public void removeSideBarView() {
        // Skips removal when the view was never created or is not attached to a window.
        if (sideBarView == null || !sideBarView.isAttachedToWindow()) {
            AppLog.logInfo("SideBarManager", "SideBarView has not attached to window.");
            return;
        }
        AppLog.logInfo("SideBarManager", "removeSideBarViewToWindow");
        UiUtil.removeViewSafely(windowManager, sideBarView);
    }
}
