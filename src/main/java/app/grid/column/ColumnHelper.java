/*
 * Computes a grid column layout for the current screen. update reads the display metrics, narrows
 * the width to a safe width inside the side insets, and asks the delegate for the ColumnInfo
 * preset that matches columnType. updateLayout then turns that preset into a column width and
 * total width and height in a GridColumnLayout. The steps pass screenWidth, density, maxColumns
 * and columnInfo to each other through fields, so their order inside update matters. setColumnType
 * and updateContext both rerun the whole chain.
 */
package app.grid.column;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.device.DisplayUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class ColumnHelper {
    /**
     * The constructor picks a tablet or phone delegate, and the helper reads all presets and the
     * column maximum from it.
     */
    public ColumnDelegate delegate;
    /**
     * While true, every getSafeWidth call reads the display rotation again instead of using the
     * cached portrait flag.
     */
    public boolean dirty = true;
    public ColumnInfo columnInfo = new ColumnInfo(0, 0, 0, 0);
    /**
     * -1 means no type has been set, and update treats it the same as 0, the default preset.
     */
    public int columnType = -1;
    public Context context;
    public float density;
    public boolean portrait;
    /**
     * Screen width at the last rotation read. When the width changes, getSafeWidth reads the
     * rotation again.
     */
    public int lastScreenWidth;
    public ColumnLayoutBase layout;
    /**
     * Holds 4 only until the first update replaces it with the delegate's maximum.
     */
    public int maxColumns = 4;
    public int screenHeight;
    public int screenWidth;

    public ColumnHelper(Context context) {
        new ArrayList<>();
        this.context = context;
        // A device type of 4 selects the tablet delegate. Every other value gets the phone
        // delegate.
        this.delegate = DisplayUtils.getDeviceType(context) == 4 ? new TabletColumnDelegate(context) : new PhoneColumnDelegate(context);
        // Runs right away, so the context must be non-null: updateDisplayMetrics dereferences it
        // without a check.
        update();
    }

    public final void update() {
        // Must come first, because both getSafeWidth and the sized presets read the fresh width,
        // height and density.
        updateDisplayMetrics();
        // At this point maxColumns still holds the previous value (4 on the first run), because it
        // is refreshed on the next step.
        this.screenWidth = getSafeWidth(this.screenWidth, this.density);
        if (this.context != null) {
            this.maxColumns = this.delegate.getMaxColumns();
            // Types 12, 20 and 21 receive the safe width and height. Any value without a case,
            // such as 11 or 13, falls back to the default preset.
            switch (this.columnType) {
                case -1:
                case 0:
                    this.columnInfo = this.delegate.getDefaultInfo();
                    break;
                case 1:
                    this.columnInfo = this.delegate.getWideInfo();
                    break;
                case 2:
                    this.columnInfo = this.delegate.getRelaxedInfo();
                    break;
                case 3:
                    this.columnInfo = this.delegate.getSmallInfo();
                    break;
                case 4:
                    this.columnInfo = this.delegate.getNarrowInfo();
                    break;
                case 5:
                    this.columnInfo = this.delegate.getFullInfo();
                    break;
                case 6:
                    this.columnInfo = this.delegate.getSlimInfo();
                    break;
                case 7:
                    this.columnInfo = this.delegate.getDenseInfo();
                    break;
                case 8:
                    this.columnInfo = this.delegate.getRoomyInfo();
                    break;
                case 9:
                    this.columnInfo = this.delegate.getCompactInfo();
                    break;
                case 10:
                    this.columnInfo = this.delegate.getExtraInfo();
                    break;
                case 17:
                    this.columnInfo = this.delegate.getMediumInfo();
                    break;
                case 18:
                    this.columnInfo = this.delegate.getLargeInfo();
                    break;
                case 19:
                    this.columnInfo = this.delegate.getStandardInfo();
                    break;
                case 12:
                    this.columnInfo = this.delegate.getFixedInfo(this.maxColumns, this.screenWidth, this.screenHeight);
                    break;
                case 20:
                    this.columnInfo = this.delegate.getCustomInfo(this.maxColumns, this.screenWidth, this.screenHeight);
                    break;
                case 21:
                    this.columnInfo = this.delegate.getCustomFixedInfo(this.maxColumns, this.screenWidth, this.screenHeight);
                    break;
                default:
                    useDefaultInfo();
                    break;
            }
        }
        // Runs on every update so the layout always reflects the width and preset chosen above.
        updateLayout();
    }

    public int getTotalWidth() {
        // Relies on layout being the GridColumnLayout that updateLayout creates. Before any update
        // this would hit a null layout.
        return ((GridColumnLayout) this.layout).totalWidth;
    }

    /**
     * Creates the layout on first use. After that it copies the preset into it and recomputes the
     * sizes.
     */
    public final void updateLayout() {
        if (this.layout == null) {
            this.layout = new GridColumnLayout();
        }
        this.layout.columnType = this.columnType;
        this.layout.screenWidth = this.screenWidth;
        this.layout.phone = this.delegate instanceof PhoneColumnDelegate;
        // With a null preset, only the type, width and phone flag change, and the old sizes stay.
        if (this.columnInfo != null) {
            int totalColumn = this.maxColumns;
            this.layout.phone = this.delegate instanceof PhoneColumnDelegate;
            this.layout.margin = this.columnInfo.mMargin;
            this.layout.gutter = this.columnInfo.mGutter;
            this.layout.columnCount = this.columnInfo.mColumnCount;
            this.layout.maxColumnCount = this.columnInfo.mMaxColumnCount;
            // Widths are divided across the delegate's maximum column count, not across the
            // preset's column count.
            this.layout.maxColumns = totalColumn;
            GridColumnLayout gridLayout = (GridColumnLayout) this.layout;
            // Avoids a division by zero. The error is logged and the earlier sizes are kept.
            if (gridLayout.maxColumns == 0) {
                Log.e("e", "total column is 0");
            } else {
                // Example: width 1080, margin 24, gutter 12 and 4 columns give (1080 - 48 - 36) /
                // 4 = 249.0 px for each raw column.
                gridLayout.rawColumnWidth = (gridLayout.screenWidth - gridLayout.margin * 2
                        - (gridLayout.maxColumns - 1) * gridLayout.gutter) / (gridLayout.maxColumns * 1.0f);
                // Spans all columns, so it is the full content width, not one column: 4 * 249 + 3
                // * 12 = 1032.
                gridLayout.columnWidth = (int) (gridLayout.spanSize(gridLayout.maxColumns) + 0.5f);
                // A column count of -2 means the full width: 1032 + 2 * 24 = 1080, the whole safe
                // width up to rounding.
                if (gridLayout.columnCount == -2) {
                    gridLayout.totalWidth = gridLayout.columnWidth + (gridLayout.margin * 2);
                } else {
                    // Otherwise the width is the span of columnCount columns plus any phone
                    // spacing, rounded. For example, 2 columns give 2 * 249 + 12 = 510 plus
                    // spacing.
                    gridLayout.totalWidth = (int) (gridLayout.spanSize(gridLayout.columnCount) + ((float) gridLayout.getSpacingPx(true)) + 0.5f);
                }
                // The height follows the same rule, using maxColumnCount and the row variant of
                // the spacing.
                if (gridLayout.maxColumnCount == -2) {
                    gridLayout.totalHeight = gridLayout.columnWidth + (gridLayout.margin * 2);
                } else {
                    gridLayout.totalHeight = (int) (gridLayout.spanSize(gridLayout.maxColumnCount) + ((float) gridLayout.getSpacingPx(false)) + 0.5f);
                }
            }
        }
    }

    public void setColumnType(int columnType) {
        // The type is stored even when there is no context, and it takes effect on the next
        // update.
        this.columnType = columnType;
        if (this.context == null) {
            return;
        }
        update();
    }

    public int updateContext(Context context) {
        // A null context keeps the old one and returns the last computed width without
        // recomputing.
        if (context == null) {
            return getTotalWidth();
        }
        this.context = context;
        update();
        return getTotalWidth();
    }

    public final void updateDisplayMetrics() {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        this.screenWidth  = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.density;
        // Skipping a zero density avoids dividing by zero, and the delegate keeps its earlier
        // values.
        if (this.delegate != null && this.density != 0) {
            this.delegate.density = this.density;
            // Example: 1080 px at density 2.75 is about 392.7 dp.
            this.delegate.widthDp = ((float) this.screenWidth) / this.density;

            // 0: below the small limit, 1: between the small and medium limits, 2: above
            int screenSizeType;
            // With limits of 600 and 840, for example, 392.7 dp falls in band 0.
            if (this.delegate.widthDp < this.delegate.smallWidthLimit) {
                screenSizeType = 0;
            } else if (this.delegate.widthDp < this.delegate.smallWidthLimit || this.delegate.widthDp >= this.delegate.mediumWidthLimit) {
                screenSizeType = 2;
            } else {
                screenSizeType = 1;
            }
            this.delegate.sizeType = screenSizeType;
        }
    }

    public final int toPixels(int dp, float density) {
        // Rounds to the nearest pixel, unlike the truncation in scaleByDensity: 411dp at 2.625
        // gives 1078.875 + 0.5, which becomes 1079.
        return (int) (((float) dp * density) + 0.5f);
    }

    public final int getSafeWidth(int screentWidth, float density) {
        int displayCutoutWidth;
        // For type 12 on a phone, the delegate's column count for the screen replaces the type in
        // the check below.
        if (this.columnType == 12 && (this.delegate instanceof PhoneColumnDelegate)) {
            displayCutoutWidth = this.delegate.getColumnCountFor(this.screenWidth, this.screenHeight, this.maxColumns);
        } else {
            displayCutoutWidth = this.columnType;
        }
        // A value of 19 returns the width unchanged and skips the inset lookups.
        if (displayCutoutWidth == 19) {
            return screentWidth;
        }
        // Safe insets are read from the vendor's hidden display APIs via reflection
        Rect safeArea = null;
        try {
            // The static method is invoked with a null receiver. Any reflection failure is only
            // logged, and the second lookup is tried next.
            Object insets = Class.forName("com.huawei.android.app.WindowManagerEx")
                    .getMethod("getDisplaySideSafeInsets").invoke(null);
            if (insets instanceof Rect) {
                safeArea = (Rect) insets;
            } else {
                Log.e("HwDisplaySizeUtil", "getDisplaySideSafeInsets: object is not Rect");
            }
        } catch (ClassNotFoundException e) {
            Log.e("HwDisplaySizeUtil", "getDisplaySideSafeInsets: class not found");
        } catch (NoSuchMethodException e) {
            Log.e("HwDisplaySizeUtil", "getDisplaySideSafeInsets: method not found");
        } catch (IllegalAccessException e) {
            Log.e("HwDisplaySizeUtil", "getDisplaySideSafeInsets: illegal access exception");
        } catch (InvocationTargetException e) {
            Log.e("HwDisplaySizeUtil", "getDisplaySideSafeInsets: invocation target exception");
        }
        if (safeArea == null) {
            // The second source is tried only when the first produced no Rect.
            try {
                Object insets = Class.forName("com.huawei.android.view.ExtDisplaySizeUtilEx")
                        .getMethod("getDisplaySafeInsets").invoke(null);
                if (insets instanceof Rect) {
                    safeArea = (Rect) insets;
                } else {
                    Log.e("HwDisplaySizeUtil", "getDisplaySafeInsets: object is not Rect");
                }
            } catch (ClassNotFoundException e) {
                Log.e("HwDisplaySizeUtil", "getDisplaySafeInsets: class not found");
            } catch (NoSuchMethodException e) {
                Log.e("HwDisplaySizeUtil", "getDisplaySafeInsets: method not found");
            } catch (IllegalAccessException e) {
                Log.e("HwDisplaySizeUtil", "getDisplaySafeInsets: illegal access exception");
            } catch (InvocationTargetException e) {
                Log.e("HwDisplaySizeUtil", "getDisplaySafeInsets: invocation target exception");
            }
            if (safeArea == null) {
                // An empty Rect has zero insets, so the width below stays unchanged and the later
                // field reads never see null.
                safeArea = new Rect();
            }
        }
        // The rotation is read again only when forced or when the width changed. Otherwise the
        // cached portrait flag is used.
        if (this.dirty || this.lastScreenWidth != screentWidth) {
            int rotation = 0;
            if (!(this.context == null || this.context == null)) {
                // "window" is the platform's window service name.
                WindowManager manager = (WindowManager) this.context.getSystemService("window");
                if (manager != null) {
                    rotation = manager.getDefaultDisplay().getRotation();
                }
            }
            // Rotations 0 and 2 (0 and 180 degrees) count as portrait. Any failure to read leaves
            // 0, which counts as portrait.
            this.portrait = rotation == 0 || rotation == 2;
            this.lastScreenWidth = screentWidth;
        }
        int safeWidth = screentWidth;
        // Only in portrait with a nonzero side inset is the width rebuilt from the configuration
        // width in dp. For example, 400dp at 2.75 gives 1100, and with a right inset of 80 the
        // result is 1020.
        if (this.portrait && (safeArea.left > 0 || safeArea.right > 0)){
            safeWidth = toPixels(this.context.getResources().getConfiguration().screenWidthDp, density) - safeArea.left - safeArea.right;
        }
        return safeWidth;
    }

    public final void useDefaultInfo() {
        this.columnInfo = this.delegate.getDefaultInfo();
    }
}
