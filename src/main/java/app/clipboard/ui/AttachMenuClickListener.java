/*
 * Click handler for the expand view's attach menu button. It builds a themed popup from
 * R.menu.expand_menu, using HwPopupMenu when ExpandViewManager.hasHwPopupMenu is set and a plain
 * PopupMenu otherwise. It greys the second item while the clipboard switch setting is off and
 * passes item clicks, with that switch value, to a MenuItemClickListener. Before showing the popup
 * it moves the anchor layout's start margin so the popup sits on the correct side. The width comes
 * from HwPopupMenu or from reflection into the framework's hidden menu classes, with a dimension
 * resource as fallback.
 */
package app.clipboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import app.drag.UiUtil;
import app.log.AppLog;
import app.ui.adapter.TouchStateHolder;

import com.huawei.distributedpasteboard.R;

import huawei.android.widget.HwPopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 展开视图菜单按钮的点击监听器
 *
 */
public final class AttachMenuClickListener implements View.OnClickListener {
    private final ExpandViewManager manager;

    public AttachMenuClickListener(ExpandViewManager expandViewManager) {
        manager = expandViewManager;
    }

    @Override
    public final void onClick(View view) {
        ExpandViewManager manager = this.manager;
        // getIdentifier returns 0 when the named style does not exist.
        int themeId = manager.context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(manager.context, themeId);
        RelativeLayout attachLayout = (RelativeLayout) manager.expandWindowView.findViewById(R.id.menu_attach_total);
        boolean isHwPopupMenu = ExpandViewManager.hasHwPopupMenu;
        PopupMenu popupMenu;
        if (isHwPopupMenu) {
            popupMenu = new HwPopupMenu(themeWrapper, attachLayout);
        } else {
            popupMenu = new PopupMenu(themeWrapper, attachLayout);
        }
        popupMenu.getMenuInflater().inflate(R.menu.expand_menu, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.END);
        TouchStateHolder.InstanceHolder.instance.cancel();
        // getItem(1) is the second item of expand_menu, so the menu must hold at least two items
        // or this throws.
        MenuItem clipboardItem = popupMenu.getMenu().getItem(1);
        SpannableString title = new SpannableString(clipboardItem.getTitle());
        // A missing setting reads as 0, so the item is greyed unless a non-zero value has been
        // stored.
        int clipboardSwitch = Settings.Global.getInt(manager.context.getContentResolver(),
                "drag_drop_settings_clipboard_switch", 0);
        if (clipboardSwitch == 0) {
            // grey out the clipboard item while the switch is off
            title.setSpan(new ForegroundColorSpan(Color.GRAY), 0, title.length(), 0);
            clipboardItem.setTitle(title);
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(manager, clipboardSwitch));
        AppLog.logInfo("ExpandViewManager", "updateAttachPosition");
        // The margin is adjusted only when the anchor's params are RelativeLayout params;
        // otherwise the popup opens at the anchor's current position.
        if (attachLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) attachLayout.getLayoutParams();
            // The branch runs when layout direction and side agree: LTR with the view not on the
            // left, or RTL with it on the left. Here the anchor's start margin becomes the popup's
            // own width. In every other case the fixed marginStart dimension is used.
            if (UiUtil.isRtlLayout() == manager.isLeftSide()) {
                int popupWidth;
                if (isHwPopupMenu && popupMenu instanceof HwPopupMenu) {
                    popupWidth = ((HwPopupMenu) popupMenu).getPopupMenuContentWidth();
                } else {
                    popupWidth = getPopupWidth(manager.context, popupMenu);
                }
                // A negative width, such as the -1 that getPopupWidth returns on any failure,
                // falls back to the marginStart dimension.
                if (popupWidth < 0) {
                    popupWidth = UiUtil.getDimensionPixelsFromId(manager.context,
                            R.dimen.menu_attach_total_marginStart);
                }
                layoutParams.setMarginStart(popupWidth);
                attachLayout.setLayoutParams(layoutParams);
                // requestLayout asks for a fresh measure pass, so the new margin applies to the
                // anchor that show() uses.
                attachLayout.requestLayout();
            } else {
                layoutParams.setMarginStart(UiUtil.getDimensionPixelsFromId(manager.context,
                        R.dimen.menu_attach_total_marginStart));
                attachLayout.setLayoutParams(layoutParams);
            }
        }
        popupMenu.show();
    }

    /**
     * Measures the popup menu content width through the framework's hidden menu classes.
     *
     * @param context context
     * @param popupMenu popup menu
     * @return content width, or -1 if it cannot be measured
     */
    private static int getPopupWidth(Context context, PopupMenu popupMenu) {
        AppLog.logInfo("UiUtil", "getPopupWidth");
        String errorMsg;
        if (context != null && context.getResources() != null) {
            int themeId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, themeId);
            try {
                // Reflection path: PopupMenu.mPopup holds a MenuPopupHelper, and its getPopup()
                // returns the StandardMenuPopup. That popup's mAdapter and mPopupMaxWidth are
                // passed to the static MenuPopup.measureIndividualMenuWidth.
                Field popupField = UiUtil.getDeclaredFieldSafely(popupMenu.getClass(), "mPopup");
                Class<?> helperClass = Class.forName("com.android.internal.view.menu.MenuPopupHelper");
                Class<?> standardPopupClass = Class.forName("com.android.internal.view.menu.StandardMenuPopup");
                Method getPopupMethod = helperClass.getDeclaredMethod("getPopup");
                getPopupMethod.setAccessible(true);
                Method measureMethod = Class.forName("com.android.internal.view.menu.MenuPopup")
                        .getDeclaredMethod("measureIndividualMenuWidth", ListAdapter.class,
                        ViewGroup.class, Context.class, int.class);
                measureMethod.setAccessible(true);
                Field adapterField = UiUtil.getDeclaredFieldSafely(standardPopupClass, "mAdapter");
                Field maxWidthField = UiUtil.getDeclaredFieldSafely(standardPopupClass, "mPopupMaxWidth");
                // A null popup or max-width field ends the measurement with a warning and -1.
                if (popupField != null && maxWidthField != null) {
                    // The parent ViewGroup argument is null, and the themed wrapper is the context
                    // used for measuring. getPopup() is invoked once for each field read.
                    return (Integer) measureMethod.invoke(null,
                            adapterField.get(getPopupMethod.invoke(popupField.get(popupMenu))), null, themeWrapper,
                            maxWidthField.getInt(getPopupMethod.invoke(popupField.get(popupMenu))));
                }
                AppLog.logWarn("UiUtil", "get PopupHelper or PopupMaxWidth failed");
                return -1;
            } catch (IllegalAccessException e) {
                errorMsg = "IllegalAccessException.";
            } catch (ClassNotFoundException e) {
                errorMsg = "ClassNotFoundException";
            } catch (NoSuchMethodException e) {
                errorMsg = "NoSuchMethodException";
            } catch (InvocationTargetException e) {
                errorMsg = "InvocationTargetException";
            } catch (IllegalArgumentException e) {
                errorMsg = "IllegalArgumentException";
            }
        } else {
            errorMsg = "getPopupWidth failed";
        }
        AppLog.logWarn("UiUtil", errorMsg);
        return -1;
    }
}
