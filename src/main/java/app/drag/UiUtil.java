/*
 * Provides static helpers for a floating drag-and-drop window. They cover its screen geometry
 * (show, hide and snap positions), changes to overlay layout parameters, queries of system
 * settings and device type, and bitmap and image helpers for cards and dragged content. Most
 * position helpers are built from a few primitives: getScreenWidth and getScreenHeight (real
 * display metrics) and the dimension lookups getFloatViewHotZoneRange, getFloatViewHeight and
 * float_view_window_top. Changing one of those dimensions therefore moves every derived x or y.
 * getFloatWindowMoveY and getFloatWindowY share state through the static fields useMoveRatio and
 * moveYRatio. A release stores its y as a ratio through updateFloatWindowMoveYRatio, and
 * getFloatWindowY later turns that ratio back into a y for the current screen height. Many helpers
 * log and return 0, false, null or an empty value on a null context or null resources instead of
 * throwing.
 */
package app.drag;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tips.util.TipsUtils;
import app.dragdrop.data.DragData;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.ui.adapter.HwFoldDisplayUiAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.VibratorEx;
import com.huawei.android.pc.HwPCManagerEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.android.view.ViewEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;
import com.huawei.screenrecorder.activities.SurfaceControlEx;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

public class UiUtil {
    /**
     * Row index for a y at or below the fourth gear, which is the last row of the 5x5 move
     * matrices.
     */
    private static final int AREA_BOTTOM = 4;

    /**
     * Added to both bounds in getMoveRangeBounds, so a zero velocity yields moveStartX - 1 rather
     * than moveStartX.
     */
    private static final int INCREMENT_OFFSET = -1;

    private static final int INT_0 = 0;

    private static final int INT_1 = 1;

    private static final int INT_2 = 2;

    private static final int INT_3 = 3;

    /**
     * Minimum fraction of half the screen width used as the half-width of the fast delete hit area
     * in isInFastDeleteArea.
     */
    private static final float MOVE_RANGE_COEFFICIENT_ONE = 0.3f;

    private static final String TIP_TAG = "UiUtil";

    /**
     * Value that, when found in the ninth comma-separated field of the fold display property,
     * makes isDoubleDisplayDevice return true.
     */
    private static final int TWO_BALL_FOLD_FOLDABLE = 1;

    /**
     * Last settled vertical position of the float window, stored as a fraction of its vertical
     * travel. updateFloatWindowMoveYRatio writes it and getFloatWindowY reads it, but
     * getFloatWindowY only does so once useMoveRatio is true.
     */
    public static float moveYRatio;

    /**
     * Time in milliseconds of the last tap that isRepeatedClick accepted. It starts at 0, so the
     * first call always sees a large difference and is never treated as repeated.
     */
    public static long lastTapTime;

    /**
     * Evaluated once when the class loads, so a change to the system property is only seen after a
     * process restart.
     */
    public static final boolean isDoubleDisplayProduct = isDoubleDisplayDevice();

    /**
     * True only when the build characteristics property is exactly "tablet". The default "default"
     * makes it false when the property is unset.
     */
    public static final boolean isTablet = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));

    /**
     * Shared vendor vibrator helper. vibrate uses it to check whether the named haptic effect is
     * supported and to select it.
     */
    public static final VibratorEx vibrator = new VibratorEx();

    /**
     * Gear table used when the vertical speed is negative. Rows are the area index (0 to 4) of the
     * current y and columns are the speed bucket (0 to 4). An entry indexes getGearLocationArray,
     * and -1 keeps the current y. Example: area 3 with bucket 2 gives gear 1; area 4 with bucket 0
     * gives gear 3, the bottom gear.
     */
    public static final int[][] moveMatrixNegative = new int[][]{
            {0, 0, 0, 0, 0},
            {-1, 0, 0, 0, 0},
            {-1, 1, 0, 0, 0},
            {-1, 2, 1, 0, 0},
            {3, 3, 2, 1, 0}
    };

    /**
     * Gear table used when the vertical speed is zero or positive, indexed like
     * moveMatrixNegative. Example: area 0 with bucket 3 gives gear 2, and row 4 always gives gear
     * 3. With bucket 0, area 1 keeps the current y (-1) while area 0 snaps to gear 0.
     */
    public static final int[][] moveMatrixPositive = new int[][]{
            {0, 0, 1, 2, 3},
            {-1, 1, 2, 3, 3},
            {-1, 2, 3, 3, 3},
            {-1, 3, 3, 3, 3},
            {3, 3, 3, 3, 3}
    };

    /**
     * False until the first getFloatWindowMoveY call that passes its argument checks. Until then
     * getFloatWindowY places the window at the default top distance instead of using moveYRatio.
     */
    public static boolean useMoveRatio;

    public static boolean initialized = true;

    /**
     * Computes the y at which the float window should settle after release. locationX holds four
     * ints: [0] current x, [1] current y, [2] horizontal speed, [3] vertical speed. A zero
     * horizontal speed snaps to a gear through the move matrices. Any other speed projects the
     * vertical motion over the horizontal trip to the edge. The result is also stored as
     * moveYRatio. locationX must not be null, because its length is read directly.
     */
    public static int getFloatWindowMoveY(Context context, boolean isRight, int[] locationX) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowMoveY failed and return 0.");
            return 0;
        }
        // A wrong length returns 0 before useMoveRatio or moveYRatio is touched, so the window
        // keeps its previous placement mode.
        if (locationX.length != 4) {
            AppLog.logWarn(TIP_TAG, "posAndSpeeds is null or error, getFloatWindowMoveY failed and return 0.");
            return 0;
        }
        // Set before the branches, so ratio mode is switched on even when too few gears come back
        // and the result stays 0.
        useMoveRatio = true;
        int result = 0;
        int currentY = locationX[1];
        int rightX = locationX[2];
        int topY = locationX[3];
        // A vertical-only release: pick an area from the current y, a bucket from the vertical
        // speed, and look up the target gear.
        if (Math.abs(rightX) == 0) {
            AppLog.logInfo(TIP_TAG, "the x-axis speed is 0, get y-axis location");
            int[] positions = getGearLocationArray(context);
            if (positions.length >= 4) {
                int[] judges = getGearLocationArray(context);
                int judgeTop = INT_0;
                if (judges.length >= 4) {
                    int firstGear = judges[INT_0];
                    int secondGear = judges[INT_1];
                    int thirdGear = judges[INT_2];
                    int fourthGear = judges[INT_3];
                    // Areas are half-open ranges between gears. Example: with gears 40, 733, 1427
                    // and 2120, y = 900 falls in area 2 and y = 2120 falls in area 4.
                    if (currentY < firstGear) {
                        judgeTop = INT_0;
                    } else if (currentY >= firstGear && currentY < secondGear) {
                        judgeTop = INT_1;
                    } else if (currentY >= secondGear && currentY < thirdGear) {
                        judgeTop = INT_2;
                    } else if (currentY >= thirdGear && currentY < fourthGear) {
                        judgeTop = INT_3;
                    } else {
                        judgeTop = AREA_BOTTOM;
                    }
                }
                int velocityIndex = 4;
                // Speed buckets are 5000 wide, capped at 4. Example: |topY| = 12000 gives bucket
                // 2, and any |topY| of 20000 or more gives bucket 4.
                if (Math.abs(topY) < 20000) {
                    velocityIndex = Math.abs(topY) / 5000;
                }
                AppLog.logInfo(TIP_TAG, "locationIndex: " + judgeTop + " velocityIndex: " + velocityIndex);
                // Snap to a gear chosen by the current area and the vertical speed; -1 keeps the current y.
                int topIndex = moveMatrixPositive[judgeTop][velocityIndex];
                // Only the sign of topY chooses the table. Example: area 2 with bucket 2 gives
                // gear 3 (bottom) for a positive speed and gear 0 (top) for a negative one.
                if (topY < 0) {
                    topIndex = moveMatrixNegative[judgeTop][velocityIndex];
                }
                if (topIndex != -1) {
                    result = positions[topIndex];
                } else {
                    result = currentY;
                }
            }
        } else {
            // The horizontal speed is nonzero here, so it can safely serve as the divisor when
            // scaling the vertical speed by the horizontal distance still to travel.
            int currentIndex = 0;
            AppLog.logInfo(TIP_TAG, "the x-axis speed is not 0, get y-axis location");
            int[] positions = getGearLocationArray(context);
            if (positions.length >= 4) {
                int topPos = positions[INT_0];
                int bottomPos = positions[INT_3];
                int showLeftX = getFloatWindowShowLeftX(context);
                int showRightX = getFloatWindowShowRightX(context);
                // The target x is the show position on the edge the window is heading to, chosen
                // by isRight.
                int targetX = isRight ? showRightX : showLeftX;
                int currentX = locationX[INT_0];
                int startY = locationX[1];
                int distance = locationX[2];
                int speedY = locationX[3];
                // Vertical offset = horizontal distance × vertical speed / horizontal speed.
                // Example: target 910, current 310, speedY -3000, x speed 6000 gives |600 × -3000
                // / 6000| = 300.
                int movedX = Math.abs((targetX - currentX) * speedY / distance);
                // Zero or negative speed moves up from startY and is clamped at the top gear.
                // Example: startY 500 minus 300 is 200, which is above a top gear of 40, so 200 is
                // used.
                if (speedY <= 0) {
                    int velocity = startY - movedX;
                    if (velocity <= topPos) {
                        currentIndex = INT_1;
                    }
                    result = currentIndex != 0 ? topPos : velocity;
                } else {
                    // Positive speed moves down and is clamped at the bottom gear. Example: startY
                    // 2000 plus 300 is 2300, which is past a bottom gear of 2120, so 2120 is used.
                    int velocity = movedX + startY;
                    if (velocity >= bottomPos) {
                        currentIndex = INT_1;
                    }
                    result = currentIndex != 0 ? bottomPos : velocity;
                }
            }
        }
        // Saving the ratio lets getFloatWindowY rebuild an equivalent y after the screen height
        // changes, for example on rotation.
        updateFloatWindowMoveYRatio(context, result);
        return result;
    }

    /**
     * Returns a signed x shift that keeps the float window clear of a side navigation bar or the
     * notch in landscape. On ROTATION_90 it returns +notch when the window is on the left,
     * -navigation bar when it is on the right with a side bar, and 0 otherwise. On ROTATION_270 it
     * returns 0 on the left, and on the right -notch without a side bar or -(bar + notch) with
     * one. All other cases return 0.
     */
    public static int getNavigationBarAndNotchWidth(Context context, WindowManager.LayoutParams layoutParams) {
        if (context == null || layoutParams == null) {
            AppLog.logWarn(TIP_TAG, "layoutParams is null, getNavigationBarAndNotchWidth failed and return");
            return 0;
        }
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Portrait or an unknown
        // orientation needs no shift.
        if (getScreenOrientation(context) != INT_2) {
            AppLog.logInfo(TIP_TAG, "Screen orientation is not landscape, do not need adaptNavigationBarAndNotch.");
            return 0;
        }
        int navWidth = getNavigationBarHeight(context);
        boolean isShowNav = isNavigationBarShown(context);
        // True when a key-style navigation bar is shown (not gesture navigation) and it is not
        // pinned to the bottom, meaning it sits on a screen side in landscape.
        boolean isNotchSideLand = ((!isGestureNavigation(context) && isShowNav) &&
                (getScreenOrientation(context) == INT_2 && !isNavigationBarAlwaysBottom())) ? true : false;
        int displayOrientation = getDisplayOrientation(context);
        int[] notchResult = HwNotchSizeUtil.getNotchSize();
        // The notch width is taken from the second element of the array returned by the notch size
        // query.
        int notchWidth = notchResult[1];
        String line = "adaptNavigationBarAndNotch Surface.ROTATION_90, displayOrientation ";
        // Display rotation 1 is Surface.ROTATION_90. Example: navigation bar 126 and notch 80,
        // with the window on the right and a side bar, gives -126.
        if (displayOrientation == 1) {
            AppLog.logInfo(TIP_TAG, line + displayOrientation);
            if (!isNotchSideLand || !isOnRightSide(context, layoutParams)) {
                if (!isOnRightSide(context, layoutParams)) {
                    AppLog.logInfo(TIP_TAG, "Not on right side, needs adapt to notch.");
                    return notchWidth;
                }
                return 0;
            }
            AppLog.logInfo(TIP_TAG, "On right side and the navigation bar show on side, needs adapt navigation bar");
            return navWidth * -1;
        }
        line = "adaptNavigationBarAndNotch Surface.ROTATION_270, displayOrientation ";
        // Rotation 3 is Surface.ROTATION_270. Rotations 0 and 180 return 0 here.
        if (displayOrientation != 3) {
            AppLog.logInfo(TIP_TAG, "Do not have to adapt navigation bar, displayOrientation: " + displayOrientation);
            return 0;
        }
        AppLog.logInfo(TIP_TAG, line + displayOrientation);
        if (!isOnRightSide(context, layoutParams)) {
            AppLog.logInfo(TIP_TAG, "Not on right side, do not need adapt navigation bar or notch.");
            return 0;
        } else if (!isNotchSideLand) {
            AppLog.logInfo(TIP_TAG, "On right side and the navigation bar not show on side, needs adapt notch.");
            return notchWidth * -1;
        } else {
            AppLog.logInfo(TIP_TAG, "On right side and the navigation bar show on side, needs adapt navigation bar and notch.");
            // Example: a navigation bar of 126 and a notch of 80 give a shift of -206.
            int width = navWidth + notchWidth;
            return width * -1;
        }
    }

    /**
     * Full display height from real metrics, so system bars are included. The metrics come through
     * TipsUtils.appContext, which must be set. The context argument is only checked for null.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getScreenHeight failed and return 0.");
            return 0;
        }
        DisplayMetrics screenMetrics = new DisplayMetrics();
        TipsUtils.appContext.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(screenMetrics);
        return screenMetrics.heightPixels;
    }

    /**
     * Full display width from real metrics, read the same way as getScreenHeight and under the
     * same requirement on TipsUtils.appContext.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getScreenWidth failed and return 0.");
            return 0;
        }
        DisplayMetrics screenMetrics = new DisplayMetrics();
        TipsUtils.appContext.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(screenMetrics);
        return screenMetrics.widthPixels;
    }

    /**
     * True when the panel's default orientation property is 90 or 270, or on a fold display whose
     * display mode is 1. Otherwise false, including when the fold adapter instance is null.
     */
    public static boolean isNavigationBarAlwaysBottom() {
        boolean isFoldPC = false;
        int defaultOrientation = SystemPropertiesEx.getInt("ro.panel.hw_orientation", 0);
        AppLog.logInfo(TIP_TAG, "isNavigationBarAlwaysBottom defaultOrientation: " + defaultOrientation);
        boolean isPhysicFoldScreen = HwFoldDisplayUiAdapter.FOLD_DISP_SIZE_SUPPORTED;
        HwFoldDisplayUiAdapter foldManager = HwFoldDisplayUiAdapter.InstanceHolder.instance;
        boolean needRotation = defaultOrientation == 90;
        boolean revertRotation = defaultOrientation == 270;
        if (needRotation || revertRotation) {
            return true;
        }
        if (foldManager == null) {
            return false;
        }
        if (HwFoldDisplayUiAdapter.FOLD_DISP_SUPPORTED) {
            // Caches the display mode in the shared adapter after the first query. A mode of 0
            // counts as not cached and is queried again on every call.
            if (foldManager.displayMode == 0) {
                foldManager.displayMode = HwFoldScreenManagerEx.getDisplayMode();
            }
            if (foldManager.displayMode == INT_1) {
                isFoldPC = true;
            }
        }
        if (isFoldPC) {
            return true;
        }
        return false;
    }

    /**
     * Plays a short long-press haptic only when haptic feedback is enabled (it counts as on when
     * the setting is missing) and the vendor effect is supported. The effect is selected before
     * the 35 ms vibration is requested. Every failure is logged and ignored.
     */
    public static void vibrate(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, do vibrator fail.");
            return;
        }
        boolean isFeedBackEnable = Settings.System.getInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, INT_1) != INT_0;
        if (!isFeedBackEnable || !vibrator.isSupportHwVibrator("haptic.common.long_press3")) {
            AppLog.logWarn(TIP_TAG, "System vibrate not enabled.");
            return;
        }
        vibrator.setHwVibrator("haptic.common.long_press3");
        Object vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (!(vibratorService instanceof Vibrator)) {
            AppLog.logWarn(TIP_TAG, "Get vibrator service fail.");
            return;
        }
        ((Vibrator) vibratorService).vibrate(35L);
    }

    /**
     * Follows the default locale, not the layout direction of any particular view or
     * configuration.
     */
    public static boolean isRtlLayout() {
        Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns silently on a null context or view. Glide ties the load to the context's lifecycle.
     */
    public static void setImageViewByGlide(Context context, int drawableId, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        AppLog.logDebug(TIP_TAG, "setImageViewByGlide, id: " + drawableId);
        // Loading a resource id signs the request with the app version and the night mode bits,
        // so a theme or version change reloads the drawable.
        Glide.with(context).load(drawableId).into(imageView);
    }

    /**
     * Fills a link card from item.linkInfo: title, description, thumbnail, app icon and app name.
     * Each child view that is missing is logged and skipped, so the other fields are still filled.
     * cardTypeView must be non-null. item.clipItem must also be non-null, although only linkInfo
     * is read.
     */
    public static void setLinkUrlItemView(Context context, View cardTypeView, DragData.DragDropItem item) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "The context is null, setLinkUrlItemView error.");
            return;
        }
        if (item == null || item.clipItem == null) {
            AppLog.logWarn(TIP_TAG, "The item is null, setLinkUrlItemView error.");
            return;
        }
        DragData.DragDropItem.LinkInfo linkInfo = item.linkInfo;
        if (linkInfo == null) {
            AppLog.logWarn(TIP_TAG, "The LinkInfo is null, setLinkUrlItem error.");
            return;
        }
        TextView titleView = cardTypeView.findViewById(R.id.card_type_item_title);
        String errorMessage = "The titleView is null, setLinkUrlTitleView error";
        if (titleView == null) {
            AppLog.logWarn(TIP_TAG, errorMessage);
        } else {
            String title = linkInfo.title;
            // An empty or null title falls back to the link URL, so the title line always shows
            // something when a URL exists.
            if (TextUtils.isEmpty(title)) {
                title = linkInfo.url;
            }
            titleView.setText(title);
        }
        TextView descriptionView = cardTypeView.findViewById(R.id.card_type_item_description);
        if (descriptionView == null) {
            errorMessage = "The descriptionView is null, setLinkUrlDescriptionView error";
            AppLog.logWarn(TIP_TAG, errorMessage);
        } else {
            String description = linkInfo.description;
            descriptionView.setText(description);
            Bitmap thumbData = linkInfo.thumbData;
            // With no thumbnail, the description is widened to the description-only width. This
            // works only when the parent gives LinearLayout params; otherwise the width is left as
            // it is.
            if (thumbData == null) {
                ViewGroup.LayoutParams params = descriptionView.getLayoutParams();
                errorMessage = "The linkUrlDescriptionView is not LinearLayout LayoutParams, setLinkUrlDescriptionView error";
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                    layoutParams.width = getDimensionPixelsFromId(descriptionView.getContext(),
                            R.dimen.card_type_item_description_only_width);
                    AppLog.logInfo(TIP_TAG, "setLinkUrlDescriptionView layoutParams.width " + layoutParams.width);
                    descriptionView.setLayoutParams(layoutParams);
                } else {
                    AppLog.logWarn(TIP_TAG, errorMessage);
                }
            }
        }
        ImageView thumbDataView = cardTypeView.findViewById(R.id.card_type_item_thumb_data);
        if (thumbDataView == null) {
            AppLog.logWarn(TIP_TAG, "The thumbDataView is null, setLinkUrlThumbDataView error.");
        } else {
            Bitmap thumbData = linkInfo.thumbData;
            // GONE removes the thumbnail from layout, so the widened description can take its
            // space.
            if (thumbData == null) {
                AppLog.logWarn(TIP_TAG, "The thumb data is null, set thumb data view gone.");
                thumbDataView.setVisibility(View.GONE);
            } else {
                thumbDataView.setImageBitmap(thumbData);
            }
        }
        ImageView appIconView = cardTypeView.findViewById(R.id.card_type_item_app_icon);
        if (appIconView == null) {
            AppLog.logWarn(TIP_TAG, "The appIconView is null, setLinkUrlAppIconView error.");
        } else {
            Bitmap appIcon = linkInfo.appIcon;
            if (appIcon != null) {
                appIconView.setImageBitmap(appIcon);
            } else {
                // The placeholder keeps the icon slot filled when the link has no app icon.
                appIconView.setImageResource(R.drawable.ic_app_place_holder);
            }
        }
        TextView appNameView = cardTypeView.findViewById(R.id.card_type_item_app_name);
        if (appNameView == null) {
            AppLog.logWarn(TIP_TAG, "The appNameView is null, setLinkUrlAppNameView error.");
        } else {
            String appName = linkInfo.appName;
            // An empty app name also falls back to the URL.
            if (TextUtils.isEmpty(appName)) {
                appName = linkInfo.url;
            }
            appNameView.setText(appName);
        }
    }

    /**
     * Loads a URI center-cropped with rounded corners. The roundCornersDpi value goes straight to
     * RoundedCorners, with no dp conversion here. A null context, view or URI returns without
     * loading.
     */
    public static void setRoundCornersImageViewByGlide(Context context, Uri uri, ImageView imageView, int roundCornersDpi) {
        AppLog.logInfo(TIP_TAG, "setRoundCornersImageViewByGlide");
        if (context == null || imageView == null || uri == null) {
            return;
        }
        // Media URIs use Glide's default caching. Other URIs skip both the memory and disk caches,
        // so each call reads the URI again.
        if (TipsUtils.isMediaUri(uri)) {
            AppLog.logDebug(TIP_TAG, "setRoundCornersImageViewByGlide, media uri");
            Glide.with(context).load(uri).placeholder(R.drawable.ic_image_placeholder)
                    .transform(new CenterCrop(), new RoundedCorners(roundCornersDpi)).into(imageView);
        } else {
            AppLog.logDebug(TIP_TAG, "setRoundCornersImageViewByGlide, none-media uri");
            Glide.with(context).load(uri).placeholder(R.drawable.ic_image_placeholder).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new CenterCrop(), new RoundedCorners(roundCornersDpi)).into(imageView);
        }
    }

    /**
     * Height available to expanded content below its top offset. In rotation 90 or 270 on a wide,
     * non-tablet screen it returns screen height minus twice the top offset. Otherwise it also
     * subtracts the dock bar margin, navigation padding and the margin to the dock bar. Example: a
     * 2400x1080 landscape phone with a top of 100 gives 1080 - 100 - 100 = 880.
     */
    public static int getExpandContentViewHeight(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getExpandContentViewHeight failed and return 0.");
            return 0;
        }
        if (context.getResources() == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getExpandContentViewHeight failed and return 0.");
            return 0;
        }
        int screenHeight = getScreenHeight(context);
        int expandWindowTop = getExpandWindowViewTop(context);
        int diffHeight = screenHeight - expandWindowTop;
        int displayOrientation = getDisplayOrientation(context);
        if (displayOrientation == INT_1 || displayOrientation == INT_3) {
            int screenHeight2 = getScreenHeight(context);
            int screenWidth = getScreenWidth(context);
            boolean isFold = false;
            if (screenHeight2 != 0 && screenWidth != 0) {
                // Width over height below 1.5 (or any tablet) counts as a fold screen and takes
                // the dock bar path. Example: 2200x1800 gives 1.22, but 2400x1080 gives 2.22.
                isFold = (screenWidth / (float) screenHeight2) < 1.5f || isTablet;
            } else {
                AppLog.logWarn(TIP_TAG, "screen size is 0, isFoldPhoneScreen return false.");
            }
            if (!isFold) {
                return diffHeight - getExpandWindowViewTop(context);
            }
        }
        int dockbarWidth = isTablet ? R.dimen.dockbar_margin_bottom_tablet : R.dimen.dockbar_margin_bottom_phone;
        int resetHeight = getDimensionPixelsFromId(context, dockbarWidth);
        // The value 1 here only means "padding is needed"; it is replaced below by the padding in
        // pixels. A nonzero navigationbar_is_min setting removes the padding.
        int navigatorBarDiffHeight = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0) != 0 ? 0 : 1;
        if (navigatorBarDiffHeight != 0) {
            int navigatorHeight = isTablet ? R.dimen.navigation_padding_tablet : R.dimen.navigation_padding_phone;
            navigatorBarDiffHeight = getDimensionPixelsFromId(context, navigatorHeight);
        } else {
            navigatorBarDiffHeight = 0;
        }
        int offsetY = getDimensionPixelsFromId(context, R.dimen.expand_view_margin_dockbar);
        // Example: diff 2300, dock margin 48, navigation padding 30, offset 24 gives 2300 - 102 =
        // 2198.
        return diffHeight - (navigatorBarDiffHeight + (resetHeight + offsetY));
    }

    /**
     * x of the window when parked at the right edge. Example: width 1080, hide length 40, hot zone
     * 20 gives 1020. The view then starts at 1040, so exactly hide-length pixels remain visible.
     */
    public static int getFloatWindowHideRightX(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowHideRightX failed and return 0.");
            return 0;
        }
        if (context.getResources() == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatWindowHideRightX failed and return 0.");
            return 0;
        }
        int screenWidth = getScreenWidth(context);
        int hideLength = getFloatWindowHideLength(context);
        int rangeWidth = getFloatViewHotZoneRange(context);
        int rightX = screenWidth - hideLength - rangeWidth;
        return rightX;
    }

    /**
     * Placing the window at minus the hot zone pushes the hot zone margin off screen, so the view
     * itself touches the left edge.
     */
    public static int getFloatWindowShowLeftX(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowShowLeftX failed and return 0.");
            return 0;
        }
        int rangeWidth = getFloatViewHotZoneRange(context);
        return -rangeWidth;
    }

    /**
     * Example: width 1080, view 150, hot zone 20 gives 910, which puts the view's right edge on
     * the screen edge.
     */
    public static int getFloatWindowShowRightX(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowShowRightX failed and return 0.");
            return 0;
        }
        int screenWidth = getScreenWidth(context);
        int floatViewWidth = getFloatViewWidth(context);
        int rangeWidth = getFloatViewHotZoneRange(context);
        int rightX = screenWidth - floatViewWidth - rangeWidth;
        return rightX;
    }

    public static int getFloatViewWidth(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatViewWindowWidth failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatViewWindowWidth failed and return 0.");
            return 0;
        }
        int size = resources.getDimensionPixelSize(R.dimen.float_view_width);
        return size;
    }

    /**
     * The result is the base (window top minus hot zone) plus either moveYRatio × travel or the
     * default top distance. Travel is screen height minus view height minus twice the top margin.
     * Example: top 60 and hot zone 20 give a base of 40. Ratio 0.5 with screen 2400 and view 200
     * gives 0.5 × 2080 = 1040, for a result of 1080.
     */
    public static int getFloatWindowY(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowY failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatWindowY failed and return 0.");
            return 0;
        }
        int floatTopSize = resources.getDimensionPixelSize(R.dimen.float_view_window_top);
        int hotZoneSize = floatTopSize - getFloatViewHotZoneRange(context);
        int topY = 0;
        if (useMoveRatio) {
            int screenHeight = getScreenHeight(context);
            int floatViewHeight = getFloatViewHeight(context);
            int topMargin = resources.getDimensionPixelSize(R.dimen.float_view_window_top);
            int height = screenHeight - floatViewHeight - (2 * topMargin);
            topY = (int) (moveYRatio * height);
        } else {
            topY = resources.getDimensionPixelSize(R.dimen.float_view_default_top_distance);
        }
        return hotZoneSize + topY;
    }

    /**
     * Returns four ascending snap ys: the top gear (top minus hot zone), two inner gears at
     * thirds, and the bottom gear (screen minus view height, top and hot zone). Example: top 60,
     * hot zone 20, screen 2400, view 200 gives 40, 733, 1427, 2120. It returns an empty array when
     * resources are null, and callers check for at least four entries. The context must be
     * non-null.
     */
    public static int[] getGearLocationArray(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getGearLocationArray failed");
            return new int[0];
        }
        int floatTopSize = resources.getDimensionPixelSize(R.dimen.float_view_window_top);
        int hotZoneSize = floatTopSize - getFloatViewHotZoneRange(context);
        int screenHeight = getScreenHeight(context);
        int floatViewHeight = getFloatViewHeight(context);
        int hotZoneHeight = getFloatViewHotZoneRange(context);
        int showRightBottomY = screenHeight - floatViewHeight - floatTopSize - hotZoneHeight;
        // Integer division can leave up to two pixels of the span in the middle third.
        int columnSpaceLow = (showRightBottomY - hotZoneSize) / INT_3;
        int showRightYMiddleLow = hotZoneSize + columnSpaceLow;
        int showRightYMiddleHigh = showRightBottomY - columnSpaceLow;
        return new int[]{hotZoneSize, showRightYMiddleLow, showRightYMiddleHigh, showRightBottomY};
    }

    /**
     * Reuses the given LayerDrawable, or obtains one from LayerDrawableSupplier built on drawable.
     * Layer 0 becomes the resource drawable and layer 1 becomes drawable. Each is first handed to
     * its consumer when it is non-null. The resulting LayerDrawable must already have two layers
     * for the index-based setDrawable calls.
     */
    public static LayerDrawable buildLayerDrawable(ImageView imageView, LayerDrawable layerDrawable, Drawable drawable, int drawableId) {
        LayerDrawable layerDrawableTemp = (LayerDrawable) Optional.<Drawable>ofNullable(layerDrawable)
                .orElseGet(new LayerDrawableSupplier(drawable));
        Drawable tempDrawable = imageView.getResources().getDrawable(drawableId, null);
        Optional.ofNullable(tempDrawable)
                .ifPresent(OpaqueDrawableConsumer.INSTANCE);
        Optional.ofNullable(drawable)
                .ifPresent(TransparentDrawableConsumer.INSTANCE);
        layerDrawableTemp.setDrawable(INT_0, tempDrawable);
        layerDrawableTemp.setDrawable(INT_1, drawable);
        return layerDrawableTemp;
    }

    /**
     * Looks up the framework dimension "navigation_bar_height" by name and returns 0 when the
     * lookup finds nothing. The context must be non-null.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getNavigationBarHeight failed and return 0.");
            return 0;
        }
        int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarId > 0) {
            return resources.getDimensionPixelSize(navigationBarId);
        }
        return 0;
    }

    /**
     * Returns Configuration.orientation. Failure returns 0, which is the same value as
     * ORIENTATION_UNDEFINED.
     */
    public static int getScreenOrientation(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getScreenOrientation failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getScreenOrientation failed and return 0.");
            return 0;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            AppLog.logWarn(TIP_TAG, "Configuration is null, getScreenOrientation failed and return.");
            return 0;
        }
        return config.orientation;
    }

    /**
     * Captures the default display through the vendor surface screenshot call, with the given crop
     * rect, the real size times scale, and the current rotation. Example: 1080x2400 at scale 0.5
     * requests 540x1200. width and height are passed through unchanged. Returns null on any
     * failure.
     */
    public static Bitmap getScreenShotBitmap(int width, int height, float scale, Rect rect, Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "getScreenShotBitmap failed context is null");
            return null;
        }
        Rect sourceCrop = new Rect();
        Object windowManagerService = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManagerService instanceof WindowManager)) {
            AppLog.logWarn(TIP_TAG, "getScreenShotBitmap failed get windowManager error.");
            return null;
        }
        WindowManager windowManager = (WindowManager) windowManagerService;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        int[] dimensions = {(int) (displayMetrics.widthPixels * scale), (int) (displayMetrics.heightPixels * scale)};
        int rotation = display.getRotation();
        Bitmap bitmap = SurfaceControlEx.screenshot(rect, dimensions[0], dimensions[1], width, height, false, rotation);
        if (bitmap == null) {
            AppLog.logWarn(TIP_TAG, "getScreenShotBitmap error bitmap is null");
            return null;
        }
        return bitmap;
    }

    /**
     * Maps the single-hand setting to 0 when it is unset or empty, 1 for "left", and 2 for any
     * other non-empty value.
     */
    public static int getSingleHandState(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getSingleHandState failed and return 0.");
            return 0;
        }
        String singleHandState = Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
        if (TextUtils.isEmpty(singleHandState)) {
            return 0;
        }
        if ("left".equals(singleHandState)) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns the touch offset inside the drag shadow. touchPoint cancels out, so the result
     * depends only on windowSize, the view's size, rawSize and the margin difference. Example for
     * x: windowSize.x 300, view width 200, rawSize.x 101 gives 300 - 100 + 51 = 251. The y offset
     * follows the same pattern, minus the margin shift and a further 2 pixels.
     */
    public static int[] getDragViewPosition(Context context, View gravityView, Point rawSize, Point windowSize, Point touchPoint) {
        int valueDimensionPixelsFromId = getDimensionPixelsFromId(context, R.dimen.clip_item_dragged_marginBottom);
        int drawMarginTopValue = getDimensionPixelsFromId(context, R.dimen.clip_item_dragged_marginTop);
        // Half the difference between the bottom and top dragged margins, which shifts the centre
        // down when the bottom margin is larger.
        int drawItemDraggedMarginValueDiff = (valueDimensionPixelsFromId - drawMarginTopValue) >> 1;
        int moveX = (touchPoint.x - windowSize.x) + (gravityView.getWidth() >> 1);
        int moveY = (touchPoint.y - windowSize.y) + (gravityView.getHeight() >> 1) + drawItemDraggedMarginValueDiff;
        // Adding 0.5 before the cast rounds half values up. Example: 101 / 2 = 50.5 becomes 51.
        int drawDragXOffset = (int) ((rawSize.x / 2.0f) + 0.5f);
        int drawDragYOffset = (int) ((rawSize.y / 2.0f) + 0.5f);
        int left = moveX - drawDragXOffset;
        int top = moveY - drawDragYOffset;
        int dragViewOffsetX = touchPoint.x - left;
        int dragViewOffsetY = (touchPoint.y - top) - INT_2;
        return new int[]{dragViewOffsetX, dragViewOffsetY};
    }

    /**
     * Scaled touch slop in pixels for the context's display.
     */
    public static int getTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        if (configuration == null) {
            AppLog.logWarn(TIP_TAG, "Gets viewConfiguration error, getTouchSlop failed and return 0.");
            return 0;
        }
        return configuration.getScaledTouchSlop();
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. A view that is not yet laid
     * out has zero width or height, which makes createBitmap throw, so an empty Optional is
     * returned.
     */
    public static Optional<Bitmap> createViewBitmap(View view) {
        if (view == null) {
            AppLog.warnTagged(TIP_TAG, "get view error");
            return Optional.empty();
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn(TIP_TAG, "Invalid view resource");
            return Optional.empty();
        }
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return Optional.of(bitmap);
    }

    /**
     * True only when the global setting equals exactly 1. An unset setting reads as 0.
     */
    public static boolean isDragDropAllowNetworking(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "context is null");
            return false;
        }
        boolean isForcePrepared = Settings.Global.getInt(context.getContentResolver(), "HW_DRAG_DROP_ALLOW_NETWORKING", 0) == INT_1;
        return isForcePrepared;
    }

    /**
     * True when the rect's left edge is strictly past half the screen width. Example: width 1080
     * with left 540 gives false. A null context returns true. positionData must be non-null.
     */
    public static boolean isDockBarRight(Context context, Rect positionData) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "context or rect is null, isDockBarRight failed and return true.");
            return true;
        }
        return positionData.left > (getScreenWidth(context) >> INT_1) ? true : false;
    }

    /**
     * Taps that come within 800 ms (exclusive) of the last accepted tap are repeats and do not
     * update lastTapTime. The window is therefore measured from the last accepted tap, not the
     * last call. A zero or negative difference, as after a clock change, counts as a new tap.
     */
    public static boolean isRepeatedClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTapTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastTapTime = time;
        return false;
    }

    /**
     * Reads a comma-separated system property and parses its ninth field. Returns true only when
     * that field equals TWO_BALL_FOLD_FOLDABLE. A missing, short or non-numeric value returns
     * false.
     */
    private static boolean isDoubleDisplayDevice() {
        String screenSize = SystemPropertiesEx.get("ro.config.hw_fold_disp");
        AppLog.logInfo(TIP_TAG, "isDoubleDisplayProduct screenSize = " + screenSize);
        if (TextUtils.isEmpty(screenSize)) {
            return false;
        }
        String[] screenSizeArr = screenSize.split(",");
        if (screenSizeArr.length < 9) {
            return false;
        }
        try {
            int foldDisplayFlag = Integer.parseInt(screenSizeArr[8]);
            if (foldDisplayFlag == TWO_BALL_FOLD_FOLDABLE) {
                return true;
            }
            return false;
        } catch (NumberFormatException ex) {
            AppLog.logWarn(TIP_TAG, "parse screen size error");
            return false;
        }
    }

    /**
     * Tells whether the device is a foldable phone (a foldable that is not a tablet).
     *
     * @return true on a foldable phone
     */
    public static boolean isFoldPhone() {
        return HwFoldScreenManagerEx.isFoldable() && !isTablet;
    }

    /**
     * Always false on double display products and on non-foldable devices. Otherwise true only
     * when the current foldable state value is 1.
     */
    public static boolean isFoldableHalfFolded() {
        if (isDoubleDisplayProduct) {
            return false;
        }
        if (!HwFoldScreenManagerEx.isFoldable()) {
            return false;
        }
        int currentFoldableState = HwFoldScreenManagerEx.getFoldableState();
        if (currentFoldableState != INT_1) {
            return false;
        }
        return true;
    }

    /**
     * True when the secure setting equals 1. An unset setting reads as 0 (not gesture navigation).
     * The context must be non-null.
     */
    public static boolean isGestureNavigation(Context context) {
        int navigationType = Settings.Secure.getInt(context.getContentResolver(),
                "secure_gesture_navigation", INT_0);
        return navigationType == INT_1;
    }

    /**
     * True while the bubble state setting is 0 or unset. A null context returns false, so the
     * bubble is treated as already shown.
     */
    public static boolean isDragDropBubbleNotShown(Context context) {
        if (context == null) {
            return false;
        }

        boolean isDragDropBubbleNotShown = Settings.Global.getInt(context.getContentResolver(),
                "first_use_hw_drag_drop_bubble_show_state", INT_0) == INT_0;
        return isDragDropBubbleNotShown;
    }

    /**
     * Hit test for the fast delete area. The area is a rectangle centred horizontally, three
     * big-background widths tall and ending at the screen bottom. Its half-width is at least 0.3
     * of half the screen. Example: 1080x2400 with width 120 gives half-width max(162, 120) = 162
     * and a rect from 378 to 702 by 2040 to 2400. Rect.contains excludes the right and bottom
     * edges.
     */
    public static boolean isInFastDeleteArea(Context context, int dragPositionX, int dragPositionY) {
        if (context == null) {
            return false;
        }
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        int bigBackgroundWidth = DragDropUtil.getDimensionOrZero(context, R.dimen.fast_delete_big_background_width);
        int screenWidthMiddle = screenWidth >> INT_1;
        int bigBackgroundWidthMiddle = (int) Math.max(screenWidthMiddle * MOVE_RANGE_COEFFICIENT_ONE, bigBackgroundWidth);
        Rect fastDeleteRect = new Rect(
                screenWidthMiddle - bigBackgroundWidthMiddle,
                screenHeight - bigBackgroundWidth * INT_3,
                screenWidthMiddle + bigBackgroundWidthMiddle,
                screenHeight
        );
        return fastDeleteRect.contains(dragPositionX, dragPositionY);
    }

    /**
     * True when any of the three cast or basic PC modes reported by the vendor PC manager is
     * active.
     */
    public static boolean isInPcCastMode() {
        boolean result = HwPCManagerEx.isInWindowsCastMode() || HwPCManagerEx.isInSinkWindowsCastMode()
                || HwPCManagerEx.isInBasicMode();
        return result;
    }

    /**
     * Adds the shift from getNavigationBarAndNotchWidth to layoutParams.x in place. Each call adds
     * it again, so it must be applied once per computed position, not on every layout pass.
     */
    public static void adaptNavigationBarAndNotch(Context context, WindowManager.LayoutParams layoutParams) {
        if (context == null || layoutParams == null) {
            AppLog.logWarn(TIP_TAG, "layoutParams is null, adaptNavigationBarAndNotch failed and return");
            return;
        }

        int moveWidth = getNavigationBarAndNotchWidth(context, layoutParams);
        layoutParams.x += moveWidth;
    }

    /**
     * Same test as getScreenOrientation == 2, but reports false instead of 0 on failure.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "isLand context is null");
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "isLand resources is null");
            return false;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            AppLog.logWarn(TIP_TAG, "isLand configuration is null");
            return false;
        }
        return config.orientation == INT_2;
    }

    /**
     * Adds the view, logging and swallowing every exception. The caller cannot tell from this
     * method whether the view was actually added.
     */
    public static void addViewSafely(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
        if (view == null || params == null) {
            AppLog.logWarn(TIP_TAG, "addView input invalid");
            return;
        }
        if (windowManager == null) {
            AppLog.logWarn(TIP_TAG, "addView window manager invalid");
            return;
        }
        try {
            windowManager.addView(view, params);
        } catch (WindowManager.BadTokenException ex) {
            AppLog.logWarn(TIP_TAG, "addView BadTokenException");
        } catch (WindowManager.InvalidDisplayException ex) {
            AppLog.logWarn(TIP_TAG, "addView InvalidDisplayException");
        } catch (Exception ex) {
            AppLog.logWarn(TIP_TAG, "addView exception");
        }
    }

    /**
     * Reads the framework boolean resource "config_showNavigationBar" by name. Returns false when
     * the lookup finds nothing. The context must be non-null.
     */
    public static boolean isNavigationBarShown(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, isNavigationBarShown failed and return 0.");
            return false;
        }
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0) {
            return resources.getBoolean(showId);
        }
        return false;
    }

    /**
     * An item count of 1 uses the one-item margin and 2 uses the two-item margin. Any other
     * nonzero count, including negatives or counts above three, uses the three-item margin. A
     * count of 0 returns 0.
     */
    public static int getExpandRecycleViewTopMargin(Context context, int itemCount) {
        if (context == null || itemCount == 0) {
            return 0;
        }
        int expandRecycleViewTopMargin = R.dimen.expand_recycle_view_top_margin_three_item;
        if (itemCount == INT_1) {
            expandRecycleViewTopMargin = R.dimen.expand_recycle_view_top_margin_one_item;
        } else if (itemCount == INT_2) {
            expandRecycleViewTopMargin = R.dimen.expand_recycle_view_top_margin_two_item;
        }
        return getDimensionPixelsFromId(context, expandRecycleViewTopMargin);
    }

    /**
     * Uses the system display density rather than any context's, rounding half up for positive
     * values. Example: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dpToPx(int dp) {
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Compares layoutParams.x with half the screen width using a strict greater-than. Example:
     * width 1080 gives true at x = 541 and false at 540. Null input returns true.
     */
    public static boolean isOnRightSide(Context context, WindowManager.LayoutParams layoutParams) {
        if (context == null || layoutParams == null) {
            AppLog.logWarn(TIP_TAG, "layoutParams is null, isOnRightSide failed and return true.");
            return true;
        }
        int windowX = layoutParams.x;
        int fullScreenWidth = getScreenWidth(context);
        int halfScreenWidth = fullScreenWidth >> INT_1;
        return windowX > halfScreenWidth ? true : false;
    }

    /**
     * Full-screen application overlay that never takes focus and may extend past the screen
     * bounds. alpha 0 keeps it fully transparent until the caller raises it.
     * TYPE_APPLICATION_OVERLAY needs the overlay permission before the window can be added.
     */
    public static WindowManager.LayoutParams createFloatLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.alpha = 0;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return params;
    }

    /**
     * Global animator duration scale. It is 0 when animations are turned off, and both an unset
     * setting and a null context give 1.0.
     */
    public static float getAnimatorDurationScale(Context context) {
        if (context == null) {
            return 1.0f;
        }

        float durationScale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return durationScale;
    }

    /**
     * Removes the view, logging and swallowing every exception, for example when the view was
     * never added.
     */
    public static void removeViewSafely(WindowManager windowManager, View view) {
        if (view == null) {
            AppLog.logWarn(TIP_TAG, "removeView input invalid");
            return;
        }

        if (windowManager == null) {
            AppLog.logWarn(TIP_TAG, "removeView window manager invalid");
            return;
        }

        try {
            windowManager.removeView(view);
        } catch (WindowManager.BadTokenException ex) {
            AppLog.logWarn(TIP_TAG, "removeView BadTokenException");
        } catch (WindowManager.InvalidDisplayException ex) {
            AppLog.logWarn(TIP_TAG, "removeView InvalidDisplayException");
        } catch (Exception ex) {
            AppLog.logWarn(TIP_TAG, "removeView exception");
        }
    }

    /**
     * Returns the named field made accessible, or null when targetClass itself does not declare
     * it. Fields inherited from superclasses are not found.
     */
    public static Field getDeclaredFieldSafely(Class targetClass, String fieldName) {
        Field result = null;

        try {
            result = targetClass.getDeclaredField(fieldName);
            result.setAccessible(true);
        } catch (NoSuchFieldException e) {
            AppLog.logWarn(TIP_TAG, "NoSuchFieldException.");
        }

        return result;
    }

    /**
     * Inverse of the ratio mode in getFloatWindowY: ratio = (moveY + hot zone - top) / travel.
     * Example: top 60, hot zone 20, travel 2080 maps the top gear 40 to 0.0 and the bottom gear
     * 2120 to 1.0. A y outside the gears gives a ratio below 0 or above 1. Zero travel gives 0.
     * The context must be non-null.
     */
    public static void updateFloatWindowMoveYRatio(Context context, int moveY) {
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatWindowMoveYRatio failed and return");
            return;
        }
        int startDistance = moveY + getFloatViewHotZoneRange(context);
        startDistance -= resources.getDimensionPixelSize(R.dimen.float_view_window_top);
        int moveYLength = getScreenHeight(context) - getFloatViewHeight(context);
        int scaleMoveY = resources.getDimensionPixelSize(R.dimen.float_view_window_top);
        moveYLength -= 2 * scaleMoveY;
        moveYRatio = (moveYLength == 0) ? 0 : (startDistance / (float) moveYLength);
    }

    /**
     * Clips a bitmap with a rounded rect mask. "right_round_corner" fills the two right corners
     * back to square, so only the left corners stay rounded. "left_round_corner" squares the left
     * corners instead. Any other value keeps all four corners rounded. roundCornerOrientation must
     * be non-null. Example: 200x100 with r = 16 fills 184,84 to 200,100 and 184,0 to 200,16.
     */
    public static Bitmap getRoundCornerBitmap(Bitmap originalImage, int roundCorner, String roundCornerOrientation) {
        if (originalImage == null) {
            return null;
        }
        Bitmap returnBitmap;
        try {
            returnBitmap = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn(TIP_TAG, "Invalid view resource");
            return null;
        }
        Canvas canvasNew = new Canvas(returnBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect originRect = new Rect(0, 0, originalImage.getWidth(), originalImage.getHeight());
        RectF rectFImage = new RectF(originRect);
        canvasNew.drawRoundRect(rectFImage, roundCorner, roundCorner, paint);
        if (roundCornerOrientation.equals("right_round_corner")) {
            Rect smallRect = new Rect(
                    originalImage.getWidth() - roundCorner,
                    originalImage.getHeight() - roundCorner,
                    originalImage.getWidth(),
                    originalImage.getHeight());
            canvasNew.drawRect(smallRect, paint);
            smallRect = new Rect(
                    originalImage.getWidth() - roundCorner,
                    0,
                    originalImage.getWidth(),
                    roundCorner);
            canvasNew.drawRect(smallRect, paint);
        }
        if (roundCornerOrientation.equals("left_round_corner")) {
            Rect smallRect = new Rect(0, 0, roundCorner, roundCorner);
            canvasNew.drawRect(smallRect, paint);
            smallRect = new Rect(
                    0,
                    originalImage.getHeight() - roundCorner,
                    roundCorner,
                    originalImage.getHeight());
            canvasNew.drawRect(smallRect, paint);
        }
        // SRC_IN keeps source pixels only where the mask already drawn is opaque, so the image
        // takes the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasNew.drawBitmap(originalImage, originRect, originRect, paint);
        return returnBitmap;
    }

    /**
     * Centred rect whose width equals the big background width, three widths tall and ending at
     * the screen bottom. Example: 1080x2400 with width 120 gives 480 to 600 by 2040 to 2400. It is
     * narrower than the hit area that isInFastDeleteArea tests.
     */
    public static Rect getFastDeleteRect(Context context) {
        if (context == null) {
            return new Rect(0, 0, 0, 0);
        }
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        int bigWidth = DragDropUtil.getDimensionOrZero(context, R.dimen.fast_delete_big_background_width);
        return new Rect(
                (screenWidth - bigWidth) >> 1,
                screenHeight - bigWidth * INT_3,
                (screenWidth + bigWidth) >> 1,
                screenHeight
        );
    }

    /**
     * Returns the Display rotation, where 0 to 3 are Surface.ROTATION_0 to ROTATION_270. Failure
     * also returns 0, so it cannot be told apart from ROTATION_0.
     */
    public static int getDisplayOrientation(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getDisplayOrientation failed and return 0.");
            return 0;
        }
        Object windowManagerService = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManagerService instanceof WindowManager)) {
            AppLog.warnTagged(TIP_TAG, "Gets windowManager failed, getDisplayOrientation failed and return 0.");
            return 0;
        }
        WindowManager windowManager = (WindowManager) windowManagerService;
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            AppLog.warnTagged(TIP_TAG, "Display is null, getDisplayOrientation failed and return 0.");
            return 0;
        }
        return display.getRotation();
    }

    /**
     * Each bound is moveStartX minus a speed bucket minus 1. The bucket is |v| / 2000, and |v| at
     * or above 18000 uses 9, continuing the sequence from 17999, which gives 8. Both bounds are
     * measured from moveStartX. Example: moveStartX 10 with vx 5000 gives 7, and vy 20000 gives 0.
     */
    public static int[] getMoveRangeBounds(int moveStartX, int velocityX, int velocityY) {
        int[] resultBounds = new int[INT_2];
        if (Math.abs(velocityX) >= 18000) {
            resultBounds[0] = moveStartX - 9 + INCREMENT_OFFSET;
        } else {
            int xIndicator = Math.abs(velocityX) / 2000;
            resultBounds[0] = moveStartX - xIndicator + INCREMENT_OFFSET;
        }
        if (Math.abs(velocityY) >= 18000) {
            resultBounds[1] = moveStartX - 9 + INCREMENT_OFFSET;
        } else {
            int rowIndicator = Math.abs(velocityY) / 2000;
            resultBounds[1] = moveStartX - rowIndicator + INCREMENT_OFFSET;
        }
        return resultBounds;
    }

    /**
     * Returns 0 on a null context or null resources. An unknown id makes getDimensionPixelSize
     * throw Resources.NotFoundException.
     */
    public static int getDimensionPixelsFromId(Context context, int id) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getDimensionPixelsFromId failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getDimensionPixelsFromId failed and return 0.");
            return 0;
        }
        return resources.getDimensionPixelSize(id);
    }

    /**
     * ORs the bit held in trustedFlag into the privateFlags field of the layout params by
     * reflection. The field is looked up on the runtime class only. Reflection failures are logged
     * and the params are left unchanged. fieldName is a non-empty constant, so the guard only
     * rejects null params.
     */
    public static void setTrustedOverlayFlag(WindowManager.LayoutParams layoutParams) {
        String fieldName = "privateFlags";
        if (layoutParams == null || TextUtils.isEmpty(fieldName)) {
            AppLog.logWarn(TIP_TAG, "LayoutParams or fieldName is null, setTrustedOverlayPrivateFlags failed and return.");
            return;
        }
        int trustedFlag = 0x20000000;
        try {
            Field field = layoutParams.getClass().getDeclaredField(fieldName);
            field.set(layoutParams, field.getInt(layoutParams) | trustedFlag);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException exception) {
            AppLog.logWarn(TIP_TAG, "setTrustedOverlayPrivateFlags occurs exception.");
        }
    }

    /**
     * Lowest y that keeps the float window above the input method: screen minus view height, input
     * method compensation, navigation compensation, bottom bar height and hot zone. The result is
     * never less than the top gear. Example: screen 2400, view 200, hot zone 20, top 60, no bar
     * and no input method gives 2120, the bottom gear.
     */
    public static int getFloatViewOffsetOnImeShown(Context context, boolean isImeShown) {
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatViewOffsetOnImeShown failed and return");
            return 0;
        }
        boolean isGestureNavigation = isGestureNavigation(context);
        boolean isNavigationBarShown = isNavigationBarShown(context);
        boolean isNavigationBarAlwaysBottom = isNavigationBarAlwaysBottom();
        int hotZoneRange = getFloatViewHotZoneRange(context);
        int topMarginBasic = resources.getDimensionPixelSize(R.dimen.float_view_window_top);
        int navigationBarHeight = 0;
        int topMargin = topMarginBasic;
        // A key-style bar pinned at the bottom is subtracted by its height, and the top margin is
        // dropped so the margin is not counted twice.
        if (!isGestureNavigation && isNavigationBarShown && isNavigationBarAlwaysBottom) {
            navigationBarHeight = getNavigationBarHeight(context);
            topMargin = 0;
        }
        int imeCompensate = 0;
        int navigateCompensate = topMargin;
        // With the input method shown in portrait: 2400 - 200 - 1100 - 20 - 20 = 1060.
        if (isImeShown) {
            imeCompensate = 1100;
            navigateCompensate = hotZoneRange;
        }
        int displayOrientation = getDisplayOrientation(context);
        // In rotation 90 or 270, half the screen height replaces the fixed value. Example: height
        // 1080 gives 1080 - 200 - 540 - 40 - 20 = 280.
        if (isImeShown && (displayOrientation == INT_3 || displayOrientation == INT_1)) {
            imeCompensate = getScreenHeight(context) >> INT_1;
            navigateCompensate = INT_2 * hotZoneRange;
        }
        int offsetYOnImeShow = getScreenHeight(context) - getFloatViewHeight(context) - imeCompensate
                - navigateCompensate - navigationBarHeight - hotZoneRange;
        int minOffsetY = resources.getDimensionPixelSize(R.dimen.float_view_window_top) - hotZoneRange;
        return Math.max(offsetYOnImeShow, minOffsetY);
    }

    /**
     * Sets blur style 2 and an extra vendor flag on the layout params through the wrapper, then
     * enables blur on the view. Those changes are already made if the method returns early for
     * lack of a context. The corner radius comes from an integer resource and is passed without
     * conversion.
     */
    public static void setRealTimeBlurStyle(View view, WindowManager.LayoutParams layoutParams) {
        if (view == null || layoutParams == null) {
            AppLog.logWarn(TIP_TAG, "View or layoutParams is null, supportRealTimeWindowBlurStyle failed and return.");
            return;
        }
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.setBlurStyle(INT_2);
        layoutParamsEx.addHwFlags(0x2000000);
        ViewEx.setBlurEnabled(view, true);
        Context context = view.getContext();
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "The context of the view is null, setBlurCornerRadius failed.");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "The resources of the view's context is null, setBlurCornerRadius failed.");
            return;
        }
        int hwBlurCornerRadius = resources.getInteger(R.integer.hw_blur_radius_in_dp);
        ViewEx.setBlurCornerRadius(view, hwBlurCornerRadius, hwBlurCornerRadius);
    }

    /**
     * Sets color mode 1 (wide color gamut) when the screen reports wide gamut support, and 0
     * (default) otherwise.
     */
    public static void supportWideColorGamut(Context context, WindowManager.LayoutParams layoutParams) {
        if (context == null || layoutParams == null) {
            AppLog.logWarn(TIP_TAG, "Context or layoutParams is null, supportWideColorGamut failed and return.");
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, supportWideColorGamut failed and return.");
            return;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            AppLog.logWarn(TIP_TAG, "Configuration is null, supportWideColorGamut failed and return.");
            return;
        }
        int newColorMode = configuration.isScreenWideColorGamut() ? 1 : 0;
        layoutParams.setColorMode(newColorMode);
    }

    /**
     * Eight values, an x and y radius for each of the four corners, all equal. A null context
     * gives all zeros.
     */
    public static float[] getDraggedContentRadii(Context context) {
        int radius = 0;
        float[] defaultRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        if (context == null) {
            AppLog.warnTagged(TIP_TAG, "Context is null, getDraggedContentRadii failed and return null.");
            return defaultRadii;
        }
        radius = getDimensionPixelsFromId(context, R.dimen.expand_item_radius);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        return radii;
    }

    public static int getExpandViewPaddingLeft(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatViewWindowWidth failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatViewWindowWidth failed and return 0.");
            return 0;
        }
        int size = resources.getDimensionPixelSize(R.dimen.expand_view_padding_left);
        return size;
    }

    /**
     * Returns silently on any null argument. IllegalArgumentException is raised when the view is
     * not attached to the window manager, and it is logged and swallowed like the other
     * exceptions.
     */
    public static void updateViewLayoutSafely(WindowManager windowManager, View view, ViewGroup.LayoutParams layoutParams) {
        if (windowManager == null || view == null || layoutParams == null) {
            return;
        }
        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (WindowManager.BadTokenException ex) {
            AppLog.logWarn(TIP_TAG, "updateViewLayout: WindowManager.BadTokenException");
        } catch (IllegalArgumentException ex) {
            AppLog.logWarn(TIP_TAG, "updateViewLayout: IllegalArgumentException");
        } catch (Exception ex) {
            AppLog.logWarn(TIP_TAG, "updateViewLayout: appear exception");
        }
    }

    public static int getExpandContentViewWidth(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getExpandContentViewWidth failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getExpandContentViewWidth failed and return 0.");
            return 0;
        }
        int size = resources.getDimensionPixelSize(R.dimen.expand_view_width);
        return size;
    }

    public static int getExpandViewWindowExtend(Context context) {
        int size = getDimensionPixelsFromId(context, R.dimen.expand_view_window_extend);
        return size;
    }

    public static int getExpandWindowViewTop(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getExpandWindowViewTop failed and return 0.");
            return 0;
        }
        int size = getDimensionPixelsFromId(context, R.dimen.expand_view_window_top);
        return size;
    }

    /**
     * Eight equal radii, an x and y pair for each corner, from the float view radius dimension. A
     * null context gives zeros.
     */
    public static float[] getFloatViewRadii(Context context) {
        int size = getDimensionPixelsFromId(context, R.dimen.float_view_radius);
        float[] radii = {size, size, size, size, size, size, size, size};
        return radii;
    }

    /**
     * Visible width of the view while it is parked at an edge. The "_ring" dimension replaces the
     * normal one when the rotation is 0 or 180 and the display reports a left or right safe inset.
     * Null safe insets return 0.
     */
    public static int getFloatWindowHideLength(Context context) {
        AppLog.logDebug(TIP_TAG, "get float view hide length");
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowHideRightX failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatWindowHideRightX failed and return 0.");
            return 0;
        }
        Rect safeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        if (safeInsets == null) {
            AppLog.logWarn(TIP_TAG, "setActionSideMode, safeInsets is null");
            return 0;
        }
        int orientation = getDisplayOrientation(context);
        boolean isPortrait = orientation == INT_2 || orientation == 0;
        boolean hasSafeInsets = (safeInsets.left > 0 || safeInsets.right > 0);
        int hideLength = resources.getDimensionPixelSize(R.dimen.float_view_width_hide);
        if (isPortrait && hasSafeInsets) {
            int maxIndex = resources.getDimensionPixelSize(R.dimen.float_view_width_hide_ring);
            return maxIndex;
        }
        return hideLength;
    }

    public static int getFloatViewHotZoneRange(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatViewHotZoneRange failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatViewHotZoneRange failed and return 0.");
            return 0;
        }
        int size = resources.getDimensionPixelSize(R.dimen.float_view_hot_zone_range);
        return size;
    }

    /**
     * View height plus a hot zone above and below. Example: 200 + 2 × 20 = 240.
     */
    public static int getFloatWindowExpandHeight(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowExpandHeight failed and return 0.");
            return 0;
        }
        int rangeWidth = INT_2;
        int midLength = getFloatViewHotZoneRange(context);
        int areaHeight = getFloatViewHeight(context);
        int visibleHeight = (rangeWidth * midLength) + areaHeight;
        return visibleHeight;
    }

    public static int getFloatViewHeight(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatViewWindowWidth failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatViewWindowWidth failed and return 0.");
            return 0;
        }
        int size = resources.getDimensionPixelSize(R.dimen.float_view_height);
        return size;
    }

    /**
     * x of the window when parked at the left edge. Example: hide length 40, view 150, hot zone 20
     * gives -130. The view spans -110 to 40, so hide-length pixels stay visible, mirroring
     * getFloatWindowHideRightX.
     */
    public static int getFloatWindowHideLeftX(Context context) {
        if (context == null) {
            AppLog.logWarn(TIP_TAG, "Context is null, getFloatWindowHideLeftX failed and return 0.");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            AppLog.logWarn(TIP_TAG, "Resources is null, getFloatWindowHideLeftX failed and return 0.");
            return 0;
        }
        int hideLeftX = getFloatWindowHideLength(context) - getFloatViewWidth(context);
        hideLeftX -= getFloatViewHotZoneRange(context);
        return hideLeftX;
    }

    /**
     * Largest x of the float window while it is hidden: the right hide x plus the move threshold.
     */
    public static int getMaxFloatX(Context context) {
        // Example: a hide right x of 1020 and a 30 px threshold give 1050.
        return getFloatWindowHideRightX(context)
                + getDimensionPixelsFromId(context, R.dimen.float_background_view_move_threshold);
    }

    /**
     * Smallest x of the float window while it is hidden: the left hide x minus the move threshold.
     */
    public static int getMinFloatX(Context context) {
        // Example: a hide left x of -130 and a 30 px threshold give -160.
        return getFloatWindowHideLeftX(context)
                - getDimensionPixelsFromId(context, R.dimen.float_background_view_move_threshold);
    }

    /**
     * Width of a link card drawn into a thumbnail.
     */
    public static int getCardItemWidth(Context context) {
        // A null context gives 0 through getDimensionPixelsFromId.
        return getDimensionPixelsFromId(context, R.dimen.card_item_width);
    }

    /**
     * Largest height of a link card drawn into a thumbnail.
     */
    public static int getCardItemMaxHeight(Context context) {
        return getDimensionPixelsFromId(context, R.dimen.card_item_max_height);
    }
}
