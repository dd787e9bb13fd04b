/*
 * An activity that shows an image, a description and a switch for the distributed pasteboard. It
 * adjusts the arrangement to the screen shape. Switch clicks go to the shared
 * PasteboardSwitchListener, and onResume copies the stored setting back into the switch.
 * getLayoutSpec chooses either a side-by-side layout (type 0) or a stacked layout (type 1).
 * updateLayout applies that choice, updatePadding reserves room for the action bar and status bar,
 * and the one-shot layoutListener checks after the next layout pass whether the content fits on
 * screen and moves it if not. onCreate, onConfigurationChanged and the orientation sensor handler
 * all run the same sequence: register layoutListener, then updateLayout, then updatePadding.
 */
package com.huawei.distributedpasteboard.settings;

import app.tips.util.TipsUtils;
import app.log.AppLog;
import ui.PasteboardSettings;
import ui.PasteboardSwitchListener;
import ui.UiUtils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.android.app.IHwActivitySplitterImplEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.distributedpasteboard.R;

import huawei.android.widget.HwToolbar;

/**
 * SwitchSettingsActivity for distributed pasteboard
 *
 */
public class SwitchSettingsActivity extends Activity {
    private static final String TAG = "PastedBoardSwitchSettingActivity";

    public ScrollView settingLayout;

    public LinearLayout switchLayout;

    public LinearLayout switchContentLayout;

    public LinearLayout imageLayout;

    public LinearLayout contentLayout;

    public ImageView switchImage;

    public ScrollView scrollView;

    public TextView tipsText;

    public OrientationEventListener orientationListener;

    public Switch switchButton;

    /**
     * The last sensor angle snapped to 0, 90, 180 or 270, or -1 before the first reading. It is
     * shared with OrientationListener, which both reads and writes it.
     */
    public int rotation = -1;

    /**
     * Watches the device sensor so that a flip between the two landscape display rotations, which
     * the padding in updatePadding depends on, also refreshes the layout.
     */
    public class OrientationListener extends OrientationEventListener {
        public int state90 = 2;
        public int state270 = 1;
        /**
         * Records which landscape display rotation was last handled (state270 or state90), or -1
         * if none since the device was last upright. This decides whether a flip needs a refresh.
         */
        public int lastState = -1;

        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * Applies hysteresis before acting. The first reading is taken directly; after that, the
         * angle must move at least 68 degrees around the circle from the stored rotation. For
         * example, with rotation 0, a reading of 70 gives a distance of min(70, 290) = 70, which
         * snaps to (115 / 90) * 90 = 90. A reading of 350 gives min(350, 10) = 10 and is ignored.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            AppLog.logInfo(TAG, "onOrientationChanged " + orientation);
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            boolean needUpdate = false;
            if (rotation == -1) {
                needUpdate = true;
                rotation = orientation;
            } else {
                int diff = Math.abs(orientation - rotation);
                needUpdate = Math.min(diff, 360 - diff) >= 68;
            }
            if (needUpdate) {
                // Rounds to the nearest multiple of 90 by adding 45 before integer division, and
                // wraps 360 to 0. For example, 340 becomes 385 / 90 = 4, and 4 * 90 % 360 = 0.
                rotation = ((orientation + 45) / 90 * 90) % 360;
            }

            switch (rotation) {
                case 0:
                    // Upright again with display rotation 0: forget the last landscape state, so
                    // the next landscape entry only records itself and does not refresh.
                    if((lastState == state270 || lastState == state90) &&
                            getDisplayRotation(SwitchSettingsActivity.this) == Surface.ROTATION_0) {
                        lastState = -1;
                    }
                    break;
                case 90:
                    // A refresh happens only when coming from the opposite landscape state. The
                    // first arrival after -1 just records state270, because the layout was already
                    // applied by onCreate or a configuration change.
                    if((lastState == state90 || lastState == -1) &&
                            getDisplayRotation(SwitchSettingsActivity.this) == Surface.ROTATION_270) {
                        if (lastState != -1) {
                            switchContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                            updateLayout();
                            updatePadding();
                        }
                        lastState = state270;
                    }
                    break;
                case 270:
                    // Mirror of the 90 case: sensor 270 with display ROTATION_90 refreshes only
                    // when the previous state was state270.
                    if ((lastState == state270 || lastState == -1) &&
                            getDisplayRotation(SwitchSettingsActivity.this) == Surface.ROTATION_90) {
                        if (lastState != -1) {
                            switchContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                            updateLayout();
                            updatePadding();
                        }
                        lastState = state90;
                    }
                    break;
                default:
                    AppLog.warnTagged(TAG, "noting to do.");
            }
        }
        /**
         * Returns the default display's Surface rotation constant, or 0 (the same value as
         * ROTATION_0) when the window service is not a WindowManager.
         */
        public final int getDisplayRotation(Context context) {
            Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
            if (systemService instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) systemService;
                return windowManager.getDefaultDisplay().getRotation();
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds the screen. The view fields must all be found before updateLayout, updatePadding and
     * the orientation listener run, because each of them reads those fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // set the cutout mode through reflection
        Window currentWindow = getWindow();
        // The cutout mode is written by reflection, so a platform without that field keeps its
        // default. The exceptions are only logged.
        if (currentWindow != null) {
            WindowManager.LayoutParams attributes = currentWindow.getAttributes();
            int cutoutMode = TipsUtils.isNotchDisabled(getBaseContext()) ? 1 : 0;
            try {
                attributes.getClass().getDeclaredField("layoutInDisplayCutoutMode").setInt(attributes, cutoutMode);
                currentWindow.setAttributes(attributes);
            } catch (NoSuchFieldException e) {
                AppLog.warnTagged("UiUtils", "NoSuchFieldException.");
            } catch (IllegalAccessException e) {
                AppLog.warnTagged("UiUtils", "IllegalAccessException.");
            }
        }
        setContentView(R.layout.layout_pastedboard_setting);
        HwToolbar toolbar = findViewById(R.id.pastedboard_toolbar);
        // The same gray is used for the toolbar, status bar and navigation bar, so the top and
        // bottom bars blend with the page.
        int bgColor = getResources().getColor(R.color.default_background_gray, getTheme());
        toolbar.setBackgroundColor(bgColor);
        setActionBar(toolbar);
        getWindow().setStatusBarColor(bgColor);
        getWindow().setNavigationBarColor(bgColor);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.cross_device_clipboard);
            actionBar.setHomeButtonEnabled(true);
            int option = ActionBar.DISPLAY_HOME_AS_UP;
            // With the flag passed as both value and mask, only the home-as-up bit is set and
            // other display options stay as they were.
            actionBar.setDisplayOptions(option, option);
        }

        Window window = getWindow();
        // On landscape tablets where the notch-size property is non-empty, the window goes
        // fullscreen, draws into short-edge cutouts and lays out behind the status bar. This
        // replaces the cutout mode set by reflection above.
        if (window != null && TipsUtils.isLandscapeTablet(this)
                && !TextUtils.isEmpty(SystemPropertiesEx.get("ro.config.hw_notch_size", ""))) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attr);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        settingLayout = findViewById(R.id.pastedboard_setting_layout);
        switchLayout = findViewById(R.id.distributed_switch_layout);
        scrollView = findViewById(R.id.scroll_view);
        switchImage = findViewById(R.id.pasteboard_switch_image);
        tipsText = findViewById(R.id.distributed_switch_tips);
        // Quantity 2 selects the plural form and is also substituted as the format argument.
        String descMsg = getResources().getQuantityString(R.plurals.cross_device_clipboard_description, 2, 2);
        tipsText.setText(descMsg);
        switchContentLayout = findViewById(R.id.distributed_switch_content_layout);
        imageLayout = findViewById(R.id.setting_image_layout);
        contentLayout = findViewById(R.id.content_layout);
        TextView buttonText = findViewById(R.id.distributed_switch_button_text);
        switchButton = (Switch)findViewById(R.id.distributed_switch_button);
        // One listener instance is shared, so toggling goes through the same handler wherever it
        // is used.
        switchButton.setOnClickListener(PasteboardSwitchListener.instance);
        // Registered before the first layout pass, so the fit check in layoutListener runs once
        // the views have real positions.
        switchContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        float fontSize = UiUtils.getSystemFontScale(this);
        // Manual scaling is applied only when the system font scale is at least 1.75 and above
        // UiUtils.getFontScale(). The pixel size becomes the dimension times the scale; for
        // example, a 42 px body2 size at scale 2.0 becomes 84 px.
        if (UiUtils.getFontScale() < fontSize && fontSize >= 1.75f) {
            fontSize = UiUtils.getSystemFontScale(this);
            AppLog.logInfo(TAG, "fontSize = " + fontSize);
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2) * fontSize);
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.emui_text_size_body1) * fontSize);
        }

        updateLayout();
        updatePadding();
        // Started last, because its callback touches switchContentLayout and the layout methods,
        // which need the views assigned above.
        orientationListener = new OrientationListener(this);
        orientationListener.enable();
    }

    /**
     * Returns the view's params as LinearLayout params when its parent is a LinearLayout,
     * otherwise null. Every caller checks for null and skips its adjustment in that case.
     */
    public final LinearLayout.LayoutParams getLinearLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams instanceof LinearLayout.LayoutParams) {
            return (LinearLayout.LayoutParams)layoutParams;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the switch shows the stored value even if it changed while
        // the activity was in the background.
        switchButton.setChecked(PasteboardSettings.isDistributeEnabled());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.logInfo(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The listener removes itself after each run, so it must be added again before relayout
        // for the fit check to repeat.
        switchContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        updateLayout();
        updatePadding();
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo(TAG, "onDestroy");
        super.onDestroy();
        // Stops sensor callbacks, which would otherwise keep calling into this activity's views
        // after it is destroyed.
        orientationListener.disable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.logInfo(TAG, "onOptionsItemSelected");
        // The toolbar's up arrow closes this screen instead of navigating elsewhere.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once per registration. It checks whether the top of imageLayout and the top of tipsText
     * sit at or below the action bar (plus the card top padding when the font scale is large), and
     * whether the bottom of switchContentLayout is within the screen height. If any check fails,
     * it moves the content toward the top according to the layout type.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.
            OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            AppLog.logInfo(TAG, "onGlobalLayout");
            // Removed first, so the further layout passes caused by the setLayoutParams calls
            // below do not trigger this method again.
            switchContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            boolean withInTopView = true;
            int[] location = new int[2];
            imageLayout.getLocationOnScreen(location);
            if (UiUtils.isLargeFontScale(SwitchSettingsActivity.this)) {
                int topMargin = UiUtils.getDimensionPixelSize(SwitchSettingsActivity.this,
                        R.dimen.padding_for_port_card_top);
                // The top line is the action bar height, plus the card top padding under a large
                // font scale. A view whose top y is above this line counts as hidden under the
                // bar.
                withInTopView = location[1] >= TipsUtils.getActionBarHeight(SwitchSettingsActivity.this)
                        + topMargin;
            } else {
                withInTopView = location[1] >= TipsUtils.getActionBarHeight(SwitchSettingsActivity.this);
            }

            int[] location2 = new int[2];
            tipsText.getLocationOnScreen(location2);
            boolean withInTopView2 = true;
            if (UiUtils.isLargeFontScale(SwitchSettingsActivity.this)) {
                int topMargin = UiUtils.getDimensionPixelSize(SwitchSettingsActivity.this,
                        R.dimen.padding_for_port_card_top);
                withInTopView2 = location2[1] >= TipsUtils.getActionBarHeight(SwitchSettingsActivity.this)
                        + topMargin;
            } else {
                withInTopView2 = location2[1] >= TipsUtils.getActionBarHeight(SwitchSettingsActivity.this);
            }

            int[] location3 = new int[2];
            switchContentLayout.getLocationOnScreen(location3);
            boolean withInBottomView = true;
            // Compares the card's bottom edge in screen coordinates with the screen height. For
            // example, top 2000 plus height 400 against 2340 fails the check.
            withInBottomView = location3[1] + switchContentLayout.getHeight() <=
                    TipsUtils.getScreenHeight(SwitchSettingsActivity.this);
            if (withInBottomView && withInTopView && withInTopView2) {
                AppLog.logInfo(TAG, "content is show total view");
            } else if (getLayoutSpec().type == 1) {
                int[] locationTag = new int[2];
                imageLayout.getLocationOnScreen(locationTag);
                int imageLayoutY = locationTag[1];
                int topLine = 0;
                if (UiUtils.isLargeFontScale(SwitchSettingsActivity.this)) {
                    int topMargin = UiUtils.getDimensionPixelSize(SwitchSettingsActivity.this,
                            R.dimen.padding_for_port_card_top);
                    topLine = TipsUtils.getActionBarHeight(SwitchSettingsActivity.this) + topMargin;
                } else {
                    topLine = TipsUtils.getActionBarHeight(SwitchSettingsActivity.this);
                }
                // The same top line as the check above, computed again from the image's current
                // position.
                if (imageLayoutY < topLine) {
                    LinearLayout.LayoutParams layoutParam = getLinearLayoutParams(imageLayout);
                    if (layoutParam != null) {
                        layoutParam.height = LayoutParams.WRAP_CONTENT;
                        layoutParam.width = LayoutParams.MATCH_PARENT;
                        layoutParam.gravity = Gravity.TOP;
                        if (UiUtils.isLargeFontScale(SwitchSettingsActivity.this)) {
                            int topMargin = UiUtils.getDimensionPixelSize(SwitchSettingsActivity.this,
                                    R.dimen.padding_for_port_card_top);
                            layoutParam.topMargin = TipsUtils.getActionBarHeight(SwitchSettingsActivity.this) +
                                    topMargin;
                        } else {
                            layoutParam.topMargin = TipsUtils.getActionBarHeight(SwitchSettingsActivity.this);
                        }
                        imageLayout.setLayoutParams(layoutParam);
                    }
                }
                int margin = UiUtils.getDimensionPixelSize(
                        SwitchSettingsActivity.this, R.dimen.emui_dimens_card_start);
                int topMargin = UiUtils.getDimensionPixelSize(SwitchSettingsActivity.this,
                        R.dimen.margin_for_port_text_top);
                LinearLayout.LayoutParams layoutParams3 = getLinearLayoutParams(switchContentLayout);
                if (layoutParams3 == null) {
                    // Without LinearLayout params the card margins and padding below are left
                    // unchanged.
                    return;
                }
                layoutParams3.setMarginStart(margin);
                margin = UiUtils.getDimensionPixelSize(
                        SwitchSettingsActivity.this, R.dimen.emui_dimens_card_end);
                layoutParams3.setMarginEnd(margin);
                switchContentLayout.setLayoutParams(layoutParams3);
                int startPadding = 0;
                int topPadding = UiUtils.getDimensionPixelSize(
                        SwitchSettingsActivity.this, R.dimen.padding_for_port_card_top);
                int endPadding = 0;
                int bottomPadding = topMargin;
                switchContentLayout.setPaddingRelative(startPadding, topPadding, endPadding, bottomPadding);
                switchContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                LinearLayout.LayoutParams contentLayoutParams = getLinearLayoutParams(contentLayout);
                if (contentLayoutParams != null) {
                    contentLayoutParams.gravity = Gravity.TOP;
                    contentLayout.setLayoutParams(contentLayoutParams);
                }
                LinearLayout.LayoutParams layoutParams4 = getLinearLayoutParams(tipsText);
                if (layoutParams4 != null) {
                    if (UiUtils.isLargeFontScale(SwitchSettingsActivity.this)) {
                        int startMargin = UiUtils.getDimensionPixelSize(
                                SwitchSettingsActivity.this, R.dimen.margin_for_land_empty_layout);
                        int topMargin = UiUtils.getDimensionPixelSize(
                                SwitchSettingsActivity.this, R.dimen.padding_for_port_card_top);
                        layoutParams4.setMargins(startMargin,
                                TipsUtils.getActionBarHeight(SwitchSettingsActivity.this) + topMargin, startMargin, 0);
                    } else {
                        int startMargin = UiUtils.getDimensionPixelSize(
                                SwitchSettingsActivity.this, R.dimen.margin_for_land_empty_layout);
                        int topMargin = UiUtils.getDimensionPixelSize(
                                SwitchSettingsActivity.this, R.dimen.margin_for_land_text_top);
                        layoutParams4.setMargins(startMargin,
                                TipsUtils.getActionBarHeight(SwitchSettingsActivity.this) + topMargin, startMargin, 0);
                    }
                    tipsText.setLayoutParams(layoutParams4);
                }

                LinearLayout.LayoutParams layoutParam = getLinearLayoutParams(switchContentLayout);
                if (layoutParam != null) {
                    layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                int paddingStart = UiUtils.getDimensionPixelSize(
                        SwitchSettingsActivity.this, R.dimen.margin_for_land_empty_layout);
                int paddingTop = UiUtils.getDimensionPixelSize(
                        SwitchSettingsActivity.this, R.dimen.padding_for_port_card_top);
                int paddingEnd = paddingStart;
                int paddingBottom = UiUtils.getDimensionPixelSize(
                        SwitchSettingsActivity.this, R.dimen.margin_for_port_text_top);
                // The same padding as updateLayout's type 0 branch, except that the bottom padding
                // is no longer zero.
                switchContentLayout.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                switchContentLayout.setGravity(Gravity.CENTER);
            }
        }
    };

    /**
     * Applies the layout spec to the views. Type 0 puts the image and content side by side and
     * fixes the page and scroll heights to the spec height. Type 1 stacks them vertically at full
     * height. In both cases the image width is 80% of the smaller relevant dimension, and
     * adjustViewBounds lets the height follow the image's aspect ratio.
     */
    public final void updateLayout() {
        LayoutSpec layoutSpec = getLayoutSpec();
        if (layoutSpec.type == 0) {
            int height = layoutSpec.height;
            int width = LayoutParams.MATCH_PARENT;
            LayoutParams layoutParams = settingLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            settingLayout.setLayoutParams(layoutParams);

            switchLayout.setOrientation(LinearLayout.HORIZONTAL);
            switchLayout.setGravity(Gravity.TOP);

            // imageLayout
            LinearLayout.LayoutParams layoutParams1 = getLinearLayoutParams(imageLayout);
            if (layoutParams1 != null) {
                layoutParams1.height = LayoutParams.WRAP_CONTENT;
                layoutParams1.width = LayoutParams.WRAP_CONTENT;
                layoutParams1.setMarginStart(UiUtils.getDimensionPixelSize(this, R.dimen.margin_for_land_empty_layout));
                layoutParams1.gravity = Gravity.CENTER_VERTICAL;
                imageLayout.setLayoutParams(layoutParams1);
            }

            LayoutParams layoutParams4 = switchImage.getLayoutParams();
            // For example, a spec height of 1600 with a screen height of 1600 gives an image width
            // of (int)(1600 * 0.8) = 1280.
            layoutParams4.width = (int)(Math.min(height,
                    TipsUtils.getScreenHeight(SwitchSettingsActivity.this)) * 0.8f);
            switchImage.setLayoutParams(layoutParams4);
            switchImage.setAdjustViewBounds(true);

            LayoutParams layoutParams2 = scrollView.getLayoutParams();
            layoutParams2.width = LayoutParams.WRAP_CONTENT;
            layoutParams2.height = height;
            scrollView.setLayoutParams(layoutParams2);

            // contentLayout
            LinearLayout.LayoutParams layoutParams3 = getLinearLayoutParams(contentLayout);
            if (layoutParams3 != null) {
                layoutParams3.gravity = Gravity.CENTER_VERTICAL;
                contentLayout.setLayoutParams(layoutParams3);
            }
            LinearLayout.LayoutParams layoutParams5 = getLinearLayoutParams(tipsText);
            if (layoutParams5 != null) {
                int startMargin = UiUtils.getDimensionPixelSize(this, R.dimen.margin_for_land_empty_layout);
                int topMargin = 0;
                layoutParams5.setMargins(startMargin, topMargin, startMargin, 0);
                tipsText.setLayoutParams(layoutParams5);
            }

            // switchContentLayout
            LinearLayout.LayoutParams layoutParams6 = getLinearLayoutParams(switchContentLayout);
            if (layoutParams6 != null) {
                layoutParams6.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            int paddingStart = UiUtils.getDimensionPixelSize(this, R.dimen.margin_for_land_empty_layout);
            int paddingTop = UiUtils.getDimensionPixelSize(this, R.dimen.padding_for_port_card_top);
            int paddingEnd = paddingStart;
            int paddingBottom = 0;
            switchContentLayout.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            switchContentLayout.setGravity(Gravity.CENTER);
        } else {
            int height = layoutSpec.height;
            int width = layoutSpec.width;
            LayoutParams settingLayoutParams = settingLayout.getLayoutParams();
            // Only the height is set here. The width keeps whatever value the layout file or an
            // earlier type 0 pass gave it.
            settingLayoutParams.height = LayoutParams.MATCH_PARENT;
            settingLayout.setLayoutParams(settingLayoutParams);

            switchLayout.setOrientation(LinearLayout.VERTICAL);
            switchLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            LayoutParams layoutParams0 = scrollView.getLayoutParams();
            layoutParams0.width = LayoutParams.MATCH_PARENT;
            layoutParams0.height = LayoutParams.MATCH_PARENT;
            scrollView.setLayoutParams(layoutParams0);

            // imageLayout
            LinearLayout.LayoutParams layoutParams1 = getLinearLayoutParams(imageLayout);
            if (layoutParams1 != null) {
                layoutParams1.height = LayoutParams.WRAP_CONTENT;
                layoutParams1.width = LayoutParams.MATCH_PARENT;
                layoutParams1.gravity = Gravity.TOP;
                imageLayout.setLayoutParams(layoutParams1);
            }

            LayoutParams layoutParams4 = switchImage.getLayoutParams();
            // For example, a width of 1080 and a half-screen height of 1170 give (int)(1080 * 0.8)
            // = 864.
            layoutParams4.width = (int) (Math.min(width, height) * 0.8f);
            switchImage.setLayoutParams(layoutParams4);
            switchImage.setAdjustViewBounds(true);

            // contentLayout
            LinearLayout.LayoutParams layoutParams2 = getLinearLayoutParams(tipsText);
            if (layoutParams2 != null) {
                int startMargin = UiUtils.getDimensionPixelSize(this, R.dimen.emui_dimens_max_start);
                int topMargin = UiUtils.getDimensionPixelSize(this, R.dimen.margin_for_port_text_top);
                int endMargin = UiUtils.getDimensionPixelSize(this, R.dimen.emui_dimens_max_end);
                int bottomMargin = 0;
                layoutParams2.setMargins(startMargin, topMargin, endMargin, bottomMargin);
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tipsText.setLayoutParams(layoutParams2);
            }

            // switchContentLayout
            LinearLayout.LayoutParams layoutParams3 = getLinearLayoutParams(switchContentLayout);
            if (layoutParams3 != null) {
                int margin = UiUtils.getDimensionPixelSize(this, R.dimen.emui_dimens_card_start);
                layoutParams3.setMarginStart(margin);
                margin = UiUtils.getDimensionPixelSize(this, R.dimen.emui_dimens_card_end);
                layoutParams3.setMarginEnd(margin);
                switchContentLayout.setLayoutParams(layoutParams3);
                int paddingTop = UiUtils.getDimensionPixelSize(this, R.dimen.padding_for_port_card_top);
                switchContentLayout.setPaddingRelative(0, paddingTop, 0, 0);
                switchContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Zero padding, used for the sides that updatePadding leaves empty.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Start padding gets the status bar height when the display is at ROTATION_90, and end padding
     * gets it at ROTATION_270. Both require resources, a disabled notch and a non-fold product
     * shape. Because the two rotations exclude each other, at most one of start and end is
     * non-zero. Landscape tablets get side padding only; all other layouts also get a top padding
     * for the action bar.
     */
    public final void updatePadding() {
        int start = 0;
        int end = 0;

        if (TipsUtils.hasResources(this) && (TipsUtils.isNotchDisabled(this) && !TipsUtils.isFoldProductShape())
                && TipsUtils.getDisplayRotation(this) == Surface.ROTATION_90) {
            start = TipsUtils.getStatusBarHeight(this);
        }
        if (TipsUtils.hasResources(this) && (TipsUtils.isNotchDisabled(this) && !TipsUtils.isFoldProductShape())
                && TipsUtils.getDisplayRotation(this) == Surface.ROTATION_270) {
            end = TipsUtils.getStatusBarHeight(this);
        }
        if (TipsUtils.isLandscapeTablet(SwitchSettingsActivity.this)) {
            if (UiUtils.isInMultiWindow(this)) {
                // In multi-window mode the non-zero side is copied to both sides. For example,
                // start 0 and end 80 give a left and right padding of 80.
                int leftValue = start == 0 ? end : start;
                int rightValue = end == 0 ? start : end;
                settingLayout.setPadding(leftValue, 0, rightValue, 0);
                return;
            }
            settingLayout.setPadding(start, DEFAULT_VALUE, end, DEFAULT_VALUE);
            return;
        }
        // The top padding starts at the action bar height; under a large font scale, the text-top
        // dimension is added to it.
        int top = TipsUtils.getActionBarHeight(SwitchSettingsActivity.this);
        int bottom = DEFAULT_VALUE;
        if (UiUtils.isLargeFontScale(SwitchSettingsActivity.this)) {
            top += UiUtils.getDimensionPixelSize(SwitchSettingsActivity.this, R.dimen.margin_for_port_text_top);
            if (UiUtils.isInMultiWindow(this)) {
                int leftValue = start == 0 ? end : start;
                int rightValue = end == 0 ? start : end;
                settingLayout.setPadding(leftValue, top, rightValue, 0);
                return;
            }
            settingLayout.setPadding(start, top, end, bottom);
            return;
        }
        if (UiUtils.isInMultiWindow(this)) {
            int leftValue = start == 0 ? end : start;
            int rightValue = end == 0 ? start : end;
            settingLayout.setPadding(leftValue, top, rightValue, 0);
            return;
        }
        settingLayout.setPadding(start, top, end, bottom);
    }

    /**
     * Chooses the layout type and the size the image is scaled from. Type 0 is used only outside
     * multi-window on a landscape tablet. Everything else is type 1, whose width may be reduced
     * further when the activity splitter reports split mode.
     */
    public final LayoutSpec getLayoutSpec() {
        boolean inMultiWindow = UiUtils.isInMultiWindow(SwitchSettingsActivity.this);
        if (!inMultiWindow && TipsUtils.isLandscapeTablet(SwitchSettingsActivity.this)) {
            // Subtracts 96 dp converted to pixels from the inset screen width and takes 40% of the
            // result. For example, 2560 - 96 * 2.0 = 2368, and 2368 * 0.4 gives 947.
            int rightMargin = TipsUtils.getScreenWidthInset(SwitchSettingsActivity.this)
                    - (getResources() == null ? 0 : Math.round(getResources().getDisplayMetrics().density * 96.0f));
            int width = (int)((float)rightMargin * 0.4f);
            int height = TipsUtils.getScreenHeight(SwitchSettingsActivity.this);
            return new LayoutSpec(0, width, height);
        }
        int width = TipsUtils.getScreenWidthInset(SwitchSettingsActivity.this);
        // In the stacked layout the image may use at most half the screen height.
        int height = TipsUtils.getScreenHeight(SwitchSettingsActivity.this) / 2;
        IHwActivitySplitterImplEx splitter = new IHwActivitySplitterImplEx(this, false);
        boolean isRight = splitter.isSplitMode();
        if (isRight) {
            int weight = 0;
            try {
                // weight of the right pane in split mode, out of 10
                weight = getResources().getInteger(34275329);
            } catch (Resources.NotFoundException e) {
                AppLog.logWarn(TAG, "get right weight failed, resource not found");
            }
            // Multiplies before dividing so that integer division loses less. For example, 2000 *
            // 6 / 10 = 1200. If the resource lookup fails, the weight stays 0 and the width
            // becomes 0.
            width = width * weight / 10;
        }
        return new LayoutSpec(1, width, height);
    }

    /**
     * The result of getLayoutSpec. Type 0 means side by side and type 1 means stacked, with sizes
     * in pixels. updateLayout reads all three fields, and layoutListener reads only the type.
     */
    public static class LayoutSpec {
        public int type;
        public int width;
        public int height;

        public LayoutSpec(int type, int width, int height) {
          this.type = type;
          this.width = width;
          this.height = height;
        }
    }
}
