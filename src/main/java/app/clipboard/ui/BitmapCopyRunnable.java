/*
 * Crops a stored bitmap to a rectangle, rounds its corners and hands the result to a
 * TransAnimationManager. run reads the manager's layout view and alignment and stores the cropped
 * Optional in the manager's screenshotBitmap. It then checks the manager's isFolded flag, which
 * DelayedShowRunnable sets. If the flag is set, the result counts as late: the flag is cleared and
 * nothing is shown. Otherwise it removes onComplete from the drag manager's UI handler, posts a
 * TransBitmapRunnable built from itself, and sends the end message.
 */
package app.clipboard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.log.AppLog;
import app.drag.UiUtil;
import app.dragdrop.manager.DragDropManager;

import com.huawei.distributedpasteboard.R;

import java.util.Optional;

public class BitmapCopyRunnable implements Runnable {
    public final TransAnimationManager owner;
    public final Bitmap bitmap;
    /**
     * Crop rectangle as left, top, width and height in pixels; any length other than four makes
     * the crop fail.
     */
    public final int[] shapeParams;
    public final boolean roundAll;
    /**
     * Removed from the UI handler when the copy finishes on time, so it does not also run.
     */
    public final Runnable onComplete;

    public BitmapCopyRunnable(TransAnimationManager owner, Bitmap bitmap, int[] shapeParams, boolean roundAll, Runnable completer) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.shapeParams = shapeParams;
        this.roundAll = roundAll;
        this.onComplete = completer;
    }

    @Override
    public void run() {
        View view = owner.unfoldLayout;
        int[] bitmapShapeParams = shapeParams;
        boolean isRightAlignFinal = owner.isRightAligned;
        boolean isRoundAll = roundAll;
        boolean sysVersion = UiUtil.isDoubleDisplayProduct;

        // Assigned before the isFolded check, so a late result, or an empty one, still replaces
        // the manager's screenshotBitmap.
        owner.screenshotBitmap = getFinalResult(view, bitmapShapeParams, isRightAlignFinal, isRoundAll, sysVersion);
        if (owner.isFolded) {
            owner.isFolded = false;
            AppLog.logWarn("TransAnimationManager", "copyBitmap task timeout, set bitmap fail");
            return;
        }
        // on track, cancel timeout and show bitmap
        DragDropManager dragDropManager = DragDropManager.InstanceHolder.instance;
        dragDropManager.uiHandler.removeCallbacks(onComplete);
        dragDropManager.uiHandler.post(new TransBitmapRunnable(this));
        // Uses the roundAll flag as the end message argument, the same call DelayedShowRunnable
        // makes with its force flag.
        owner.sendEndMessage(roundAll);
    }

    /**
     * Get final result.
     *
     * @param unfoldLayout   the view to unfold.
     * @param shapeParams    bitmap shape parameter
     * @param isRightAlign   true if window is right align
     * @param roundAll       true if four corner round
     * @param isFoldableDisp true if product is foldable
     * @return the bitmap will draw to screen.
     */
    private Optional<Bitmap> getFinalResult(View unfoldLayout, int[] shapeParams, boolean isRightAlign, boolean roundAll,
                                            boolean isFoldableDisp) {
        Context context = unfoldLayout.getContext();
        if (context == null) {
            AppLog.logWarn("UiUtil", "copyBitmap failed, context is null");
            return Optional.empty();
        }

        if (bitmap == null) {
            AppLog.logWarn("UiUtil", "copyBitmap failed, bitmap is null");
            return Optional.empty();
        }

        if (shapeParams.length != 4) {
            AppLog.logWarn("UiUtil", "copyBitmap failed, the bitmapShapeParams is error.");
            return Optional.empty();
        }

        // Crops from a mutable ARGB_8888 copy, so the stored bitmap itself is never cropped or
        // modified here.
        Bitmap originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        originalBitmap.prepareToDraw();
        int left = shapeParams[0];
        int top = shapeParams[1];
        int width = shapeParams[2];
        int height = shapeParams[3];
        // Rejects rectangles that run past the copy, e.g. left 100 with width 1000 on a
        // 1080-pixel-wide bitmap gives 1100 > 1080. Negative or zero values pass this check and
        // are caught below, because createBitmap throws IllegalArgumentException for them.
        if (left + width > originalBitmap.getWidth() || top + height > originalBitmap.getHeight()) {
            AppLog.logWarn("UiUtil", "copyBitmap error, width and height not match");
            return Optional.empty();
        }

        Bitmap finalBitmap = null;
        // Default text is logged only by the catch branch.
        String errorLog = "Invalid bitmap resource";
        try {
            finalBitmap = Bitmap.createBitmap(originalBitmap, left, top, width, height);
            if (finalBitmap == null) {
                errorLog = "copyBitmap error, the bitmap is null.";
                AppLog.logWarn("UiUtil", errorLog);
                return Optional.empty();
            }
        } catch (IllegalArgumentException ex) {
            AppLog.logWarn("UiUtil", errorLog);
            return Optional.empty();
        }

        // roundAll takes priority, then right alignment; e.g. roundAll false with isRightAlign
        // true selects right_round_corner. The corner radius comes from a dimension resource.
        String radiusCornerType = "left_round_corner";
        if (roundAll) {
            radiusCornerType = "all_round_corner";
        } else if (isRightAlign) {
            radiusCornerType = "right_round_corner";
        }
        return Optional.of(UiUtil.getRoundCornerBitmap(finalBitmap,
            UiUtil.getDimensionPixelsFromId(context, R.dimen.trans_bitmap_shadow_radius), radiusCornerType));
    }
}
