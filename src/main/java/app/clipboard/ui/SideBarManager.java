package app.clipboard.ui;

import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
     * True while the side bar is being removed; a drop on it then counts, and entering or leaving
     * it is told to the station (message 47).
     */
    public boolean isRemoveSideBar;

    /**
     * True once the expand view's show animation has ended.
     */
    public boolean isExpandViewAnimEnd;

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
            ReportUtil.sRevokeCount++;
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
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    /**
     * Adds the side bar, a window the size of the ball, at the edge the ball sits on (message 45).
     *
     * @param isRightEdge the value sent with message 45: true puts the bar on the right edge
     */
    public void addSideBarView(boolean isRightEdge) {
        if (sideBarView == null || sideBarView.isAttachedToWindow()) {
            AppLog.logInfo("SideBarManager", "SideBarView is null or has attached to window.");
            return;
        }
        layoutParams = new WindowManager.LayoutParams(UiUtil.getFloatViewWidth(context),
                UiUtil.getFloatWindowExpandHeight(context), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = isRightEdge ? UiUtil.getFloatWindowHideRightX(context) : UiUtil.getFloatWindowHideLeftX(context);
        layoutParams.y = UiUtil.getFloatWindowY(context);
        AppLog.logInfo("SideBarManager", "addSideBarViewToWindow");
        UiUtil.addViewSafely(windowManager, sideBarView, layoutParams);
    }

    /**
     * A drag ended: a pending revoke is dropped and the side bar leaves the screen.
     */
    public void handleDragEnded() {
        handler.removeCallbacks(showRunnable);
        removeSideBarView();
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
