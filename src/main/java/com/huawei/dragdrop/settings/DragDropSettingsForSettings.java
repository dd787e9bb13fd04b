/*
 * Shows the settings screen with a two-pager animated guide and two switches backed by global
 * settings. onCreate picks a horizontal or vertical layout from the split-screen position, read by
 * reflection, and from the device type. It then styles the window and builds the GuidePager. That
 * means one Lottie image page and one text page per title resource, with the two pagers synced in
 * both directions. onResume sets the static isForeground flag read by DragDropForSettingProvider,
 * refreshes both switches and restarts the guide from page 0. onPause clears the flag, stops the
 * guide handler and pauses the current animation. onDestroy releases the controller's views,
 * animations, handler and context.
 */
package com.huawei.dragdrop.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.log.AppLog;
import app.dragdrop.guide.AnimationEndListener;
import app.dragdrop.guide.ClipboardSwitchListener;
import app.dragdrop.guide.GuidePageSyncListener;
import app.dragdrop.guide.GuidePager;
import app.dragdrop.guide.SettingsClickListener;
import app.drag.UiUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.IHwActivitySplitterImplEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import huawei.android.widget.HwToolbar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hw interact settings
 *
 */
public class DragDropSettingsForSettings extends Activity {
    private static final String TAG = "DragDropSettingsForSettings";

    /**
     * Global key of the main switch; a missing value counts as 1 (on).
     */
    private static final String DRAG_DROP_INTERACT_KEY = "drag_drop_interact";

    /**
     * Global key of the clipboard switch; a missing value counts as 0 (off).
     */
    private static final String DRAG_DROP_SETTINGS_CLIPBOARD_SWITCH_KEY = "drag_drop_settings_clipboard_switch";

    // whether the activity is in foreground, the provider only restarts it then.
    public static boolean isForeground = false;

    /**
     * Set in onCreate and nulled in onDestroy. The other lifecycle methods null-check it before
     * use.
     */
    public GuidePager pageController;
    /**
     * True only when the horizontal layout was inflated; onCreate passes it to the image pager.
     */
    public boolean isHorizontalLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        WindowManagerEx.LayoutParamsEx layoutParamsEx =
            new WindowManagerEx.LayoutParamsEx(getWindow().getAttributes());
        layoutParamsEx.setDisplaySideMode(1);
        layoutParamsEx.addHwFlags(65536);

        // Half-folded foldables always get the vertical layout without checking the split
        // position.
        if (!UiUtil.isFoldableHalfFolded()) {
            // read the split screen position through reflection
            Class<ActivityManagerEx> managerClass = ActivityManagerEx.class;
            Bundle splitBundle;
            try {
                // Looks up ActivityManagerEx.getSplitStacksPos and the default split ratio
                // constant by reflection. Any reflection failure leaves splitBundle null, which
                // leads to the vertical layout.
                Method method = managerClass.getMethod("getSplitStacksPos", Context.class, int.class);
                Field field = managerClass.getField("HW_SPLIT_SCREEN_RATIO_DEFAULT");
                Object result;
                if (method != null && field != null) {
                    // Both members are static, so the invoke receiver is null and the object given
                    // to getInt is ignored.
                    result = method.invoke(null, this, field.getInt(managerClass));
                } else {
                    result = null;
                }
                // A non-Bundle or null result is treated as having no split information.
                if (result instanceof Bundle) {
                    splitBundle = (Bundle) result;
                } else {
                    splitBundle = null;
                }
            } catch (NoSuchMethodException | NoSuchFieldException | IllegalAccessException
                | InvocationTargetException e) {
                AppLog.logWarn("UiUtil", "fail to get Spilt Stacks Position");
                splitBundle = null;
            }
            boolean horizontalStyle = false;
            if (splitBundle != null) {
                int primaryPosition = splitBundle.getInt("primaryPosition", -1);
                AppLog.logInfo("UiUtil", "primaryPosition = " + primaryPosition);
                // Horizontal only when primaryPosition is exactly 1; a missing key reads as -1 and
                // gives vertical.
                horizontalStyle = primaryPosition == 1;
            }
            // Tablets never use the horizontal layout. In split mode the vertical one is used even
            // when primaryPosition is 1. For example, a phone with primaryPosition 1 outside split
            // mode gets the horizontal layout.
            if (horizontalStyle && !UiUtil.isTablet) {
                IHwActivitySplitterImplEx hwActivitySplitterImplEx =
                    new IHwActivitySplitterImplEx(this, false);
                if (!hwActivitySplitterImplEx.isSplitMode()) {
                    setContentView(R.layout.drag_drop_settings_horizontal);
                    isHorizontalLayout = true;
                } else {
                    setContentView(R.layout.drag_drop_settings_vertical);
                    isHorizontalLayout = false;
                }
            } else {
                setContentView(R.layout.drag_drop_settings_vertical);
                isHorizontalLayout = false;
            }
        } else {
            setContentView(R.layout.drag_drop_settings_vertical);
            isHorizontalLayout = false;
        }

        Window win = getWindow();
        if (win != null) {
            win.setStatusBarColor(getColor(R.color.color_sub_background));
            win.setBackgroundDrawableResource(R.color.color_sub_background);
            HwToolbar toolbar = findViewById(R.id.hwToolbar);
            if (toolbar != null) {
                setActionBar(toolbar);
                toolbar.setBackgroundColor(getColor(R.color.color_sub_background));
                if (getActionBar() != null) {
                    getActionBar().setTitle(R.string.transfer_station);
                    getActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }

            // Without this flag the status bar and navigation bar colours set on the window are
            // not drawn.
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setNavigationBarColor(getColor(R.color.color_sub_background));
        }

        // init guidance
        ImageViewPager imageViewPager = findViewById(R.id.image_view_pager);
        TextViewPager textViewPager = findViewById(R.id.text_view_pager);
        GuidePager controller = new GuidePager(this, imageViewPager, textViewPager);
        pageController = controller;
        View root = findViewById(R.id.root);
        boolean isLandScape = isHorizontalLayout;
        // Page count comes from the title resource array. Every per-page array below is sized to
        // it, and animationPaths and contentResIds are indexed by the same i.
        int[] summaries = GuidePager.titleResIds;
        if (root != null && controller.imageViewPager != null && controller.textViewPager != null) {
            // All three arrays are reallocated if any one of them is missing.
            if (controller.primaryViews == null || controller.lottieViews == null || controller.secondaryViews == null) {
                controller.primaryViews = new View[summaries.length];
                controller.lottieViews = new LottieAnimationView[summaries.length];
                controller.secondaryViews = new View[summaries.length];
            }
            // Non-tablet foldables in foldable state 1 use the fold animations, tablets use the
            // pad set, and everything else uses the phone set.
            if (!UiUtil.isTablet && HwFoldScreenManagerEx.isFoldable()
                && HwFoldScreenManagerEx.getFoldableState() == 1) {
                controller.animationPaths = GuidePager.foldAnimations;
            } else if (UiUtil.isTablet) {
                controller.animationPaths = GuidePager.padAnimations;
            } else {
                controller.animationPaths = GuidePager.phoneAnimations;
            }
            for (int i = 0; i < summaries.length; i++) {
                View imagePage = LayoutInflater.from(controller.context)
                    .inflate(R.layout.drag_drop_settings_imageview, null);
                controller.primaryViews[i] = imagePage;
                LottieAnimationView lottieView = imagePage.findViewById(R.id.lottie_image);
                controller.lottieViews[i] = lottieView;
                if (lottieView == null) {
                    AppLog.logWarn("DragDropViewPager", "image view is null");
                } else {
                    ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
                    if (layoutParams != null) {
                        int width = UiUtil.getScreenWidth(controller.context);
                        int height = UiUtil.getScreenHeight(controller.context);
                        // Default square side is 80% of the screen width, kept when the context is
                        // not an Activity.
                        int size = (int) (width * 0.8F);
                        Context context = controller.context;
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            // In split mode the width is scaled to the right pane's share,
                            // weight/10. For example, 1080 with weight 5 gives 540. A missing
                            // resource gives weight 0, so the width and the final size become 0.
                            if (activity != null && new IHwActivitySplitterImplEx(activity, false).isSplitMode()) {
                                int weight;
                                try {
                                    // framework integer of the right pane weight in split mode
                                    weight = controller.context.getResources().getInteger(34275329);
                                } catch (Resources.NotFoundException e) {
                                    AppLog.logWarn("DragDropViewPager", "get right weight failed, resource not found");
                                    weight = 0;
                                }
                                width = width * weight / 10;
                            }
                            // The side is 80% of the smallest of width, height and half the larger
                            // dimension. For example, on 1080x2340 half is 1170, the minimum is
                            // 1080, and the side is 864.
                            int half = Math.max(width, height) >> 1;
                            size = (int) (Math.min(Math.min(width, half), Math.min(height, half)) * 0.8F);
                        }
                        layoutParams.height = size;
                        layoutParams.width = size;
                        lottieView.setLayoutParams(layoutParams);
                    }
                }
                LottieAnimationView[] lottieViews = controller.lottieViews;
                LottieAnimationView currentView;
                // Re-reads the view just stored, bounds-checked, before attaching its animation.
                if (lottieViews != null && i >= 0 && i < lottieViews.length) {
                    currentView = lottieViews[i];
                } else {
                    currentView = null;
                }
                if (currentView == null) {
                    AppLog.logWarn("DragDropViewPager", "get lottieView failed");
                } else {
                    currentView.setAnimation(controller.animationPaths[i]);
                    // Each page gets its own end listener carrying its index so the controller
                    // knows which animation finished.
                    currentView.addAnimatorListener(new AnimationEndListener(controller, i));
                }
            }
            // Second pass builds the text pages. The summary and description views are assumed
            // present in the inflated layout.
            for (int i = 0; i < summaries.length; i++) {
                View textPage = LayoutInflater.from(controller.context)
                    .inflate(R.layout.drag_drop_settings_textview, null);
                controller.secondaryViews[i] = textPage;
                TextView summaryView = textPage.findViewById(R.id.summary);
                TextView descriptionView = textPage.findViewById(R.id.description);
                summaryView.setText(summaries[i]);
                descriptionView.setText(GuidePager.contentResIds[i]);
            }
            // Adapters are inner classes of the controller so they read its page arrays.
            controller.imageAdapter = controller.new ImageAdapter();
            controller.textAdapter = controller.new TextAdapter();
            controller.imageViewPager.setAdapter(controller.imageAdapter);
            ((HwDotsPageIndicator) root.findViewById(R.id.nav_spots_view)).setViewPager(controller.imageViewPager);
            controller.imageViewPager.setCurrentItem(0);
            controller.imageViewPager.setIsLandScape(isLandScape);
            // A limit of length-1 keeps every page attached instead of rebuilding pages as the
            // user swipes.
            controller.imageViewPager.setOffscreenPageLimit(summaries.length - 1);
            controller.textViewPager.setAdapter(controller.textAdapter);
            controller.textViewPager.setCurrentItem(0);
            controller.textViewPager.setOffscreenPageLimit(summaries.length - 1);
            HwViewPager textPager = controller.textViewPager;
            // One listener on each pager mirrors page changes to the other, keeping image and text
            // on the same index.
            textPager.addOnPageChangeListener(controller.new PageSyncListener(textPager, controller.imageViewPager));
            HwViewPager imagePager = controller.imageViewPager;
            imagePager.addOnPageChangeListener(new GuidePageSyncListener(controller, imagePager, controller.textViewPager));
            if (controller.imageViewPager != null && controller.textViewPager != null) {
                // Both pagers share one touch listener owned by the controller.
                controller.imageViewPager.setOnTouchListener(controller.touchListener);
                controller.textViewPager.setOnTouchListener(controller.touchListener);
            } else {
                AppLog.logWarn("DragDropViewPager", "ImageViewPager or TextViewPager is null");
            }
        } else {
            AppLog.logWarn("DragDropViewPager", "init page view failed, view or viewPager is null");
        }

        // init switch button
        initSwitch(R.id.switch_button, DRAG_DROP_INTERACT_KEY, 1);

        // set click listener for leaving intro activity
        TextView textView = findViewById(R.id.intro_entrance);
        // The listener is given this activity.
        textView.setOnClickListener(new SettingsClickListener(this));

        // init clipboard manage button
        initSwitch(R.id.clipboard_switch_button, DRAG_DROP_SETTINGS_CLIPBOARD_SWITCH_KEY, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and clears each animation and nulls the image page and Lottie slots. The
        // handler's pending messages are then removed so nothing runs against the released views.
        // The loop re-reads controller.lottieViews on every pass.
        GuidePager controller = pageController;
        if (controller != null) {
            if (controller.lottieViews != null) {
                int i = 0;
                while (true) {
                    LottieAnimationView[] lottieViews = controller.lottieViews;
                    if (i >= lottieViews.length) {
                        break;
                    }
                    if (lottieViews[i] != null) {
                        lottieViews[i].cancelAnimation();
                        controller.lottieViews[i].clearAnimation();
                        controller.lottieViews[i] = null;
                    }
                    View[] imagePages = controller.primaryViews;
                    if (imagePages != null && i < imagePages.length) {
                        imagePages[i] = null;
                    }
                    i++;
                }
            }
            controller.imageViewPager = null;
            controller.primaryViews = null;
            controller.lottieViews = null;
            Handler handler = controller.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            controller.handler = null;
            controller.context = null;
            pageController = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logInfo(TAG, "settings on onPause");
        // Cleared so the provider stops relaunching this activity once it leaves the foreground.
        isForeground = false;
        GuidePager controller = pageController;
        if (controller != null) {
            Handler handler = controller.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // hasValidAnimation guards the index into lottieViews at currentPage.
            if (controller.hasValidAnimation()) {
                controller.lottieViews[controller.currentPage].pauseAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logInfo(TAG, "settings on resume");
        // Set before anything else so the provider can relaunch the activity while it is visible.
        isForeground = true;

        // refresh switch status
        updateSwitch(R.id.switch_button, DRAG_DROP_INTERACT_KEY, 1);
        updateSwitch(R.id.clipboard_switch_button, DRAG_DROP_SETTINGS_CLIPBOARD_SWITCH_KEY, 0);

        // every time resume this activity, restart the guidance pager
        GuidePager controller = pageController;
        // primaryViews is null when page setup failed, so the guide restart is skipped then.
        if (controller != null && controller.primaryViews != null) {
            Handler handler = controller.handler;
            if (handler != null) {
                // Drops any pending page messages before auto scroll is turned back on from the
                // first page.
                handler.removeCallbacksAndMessages(null);
                controller.setAutoScroll(true);
                controller.imageViewPager.setCurrentItem(0);
                controller.textViewPager.setCurrentItem(0);
                // Called directly so the first page's restart does not depend on the pagers
                // reporting a page change.
                controller.onPageSelected(0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A switch is checked only when its setting is exactly 1, and the default is used when the key
     * is absent. For example, the main switch with no stored value (default 1) starts checked. The
     * listener receives the key, id and default so it can write the setting back. A missing view
     * id is silently skipped.
     */
    public final void initSwitch(int switchId, String key, int defaultSetting) {
        HwSwitch button = findViewById(switchId);
        if (button == null) {
            return;
        }
        int settingState = Settings.Global.getInt(getApplication().getContentResolver(), key,
            defaultSetting);
        AppLog.logInfo(TAG, key + "is open? " + settingState);
        button.setChecked(settingState == 1);
        button.setOnCheckedChangeListener(
            new ClipboardSwitchListener(this, key, switchId, defaultSetting));
    }

    /**
     * Same read as initSwitch without attaching a listener, so onResume picks up changes made
     * elsewhere.
     */
    public final void updateSwitch(int switchId, String key, int defaultSetting) {
        HwSwitch button = findViewById(switchId);
        if (button == null) {
            return;
        }
        int settingState = Settings.Global.getInt(getApplication().getContentResolver(), key,
            defaultSetting);
        AppLog.logInfo(TAG, key + "is open? " + settingState);
        button.setChecked(settingState == 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) closes the screen instead of navigating to a
        // parent.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
