/*
 * Adds a layered shortcut preview of up to three stacked shadow views to the row holder. The
 * constructor finds the content layout, tips text, preview image and the three shadow views, in
 * the order preview, first stack, second stack. applyStackShadows loads pixel sizes and colors
 * into static tables, then shows, colors and sizes those views for a given image count.
 * applyRoundOutline clips a layout to a rounded rectangle. Both helpers are static and take the
 * context explicitly.
 */
package app.clipboard.ui;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dragdrop.data.DragData;
import app.drag.UiUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.StackShadowView;

public class LayerItemViewHolder extends ItemViewHolder {
    /**
     * These static tables are indexed by shadow view position, overwritten on every
     * applyStackShadows call and shared by all holders.
     */
    public static int[] mShadowHeights;
    public static int[] mShadowWidths;
    public static int[] mStartMargins;
    public static int[] mTopMargins;
    /**
     * This array has only two entries, for positions 1 and 2; position 0 gets no color from it.
     */
    public static int[] mShadowColors;
    public DragData mData;
    public FrameLayout mShortCutContentLayout;
    public StackShadowView[] mShortcutStackShadowView;
    public Context mShortcutViewContext;
    public RelativeLayout mShotCutPreviewImage;
    public View mShotCutRootView;
    public TextView mShotCutTipsTextView;

    /**
     * shadowViews needs at least three entries in preview, first, second order, because the loop
     * indexes all three; an imageCount of 0 or less hides every view.
     */
    public static void applyStackShadows(Context context, StackShadowView[] shadowViews, int imageCount) {
        mStartMargins = new int[]{UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_start_margin), UiUtil.getDimensionPixelsFromId(context, R.dimen.first_stack_shadow_start), UiUtil.getDimensionPixelsFromId(context, R.dimen.second_stack_shadow_start)};
        mTopMargins = new int[]{UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_top_margin), UiUtil.getDimensionPixelsFromId(context, R.dimen.first_stack_shadow_top), UiUtil.getDimensionPixelsFromId(context, R.dimen.second_stack_shadow_top)};
        mShadowWidths = new int[]{UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_shadow_width), UiUtil.getDimensionPixelsFromId(context, R.dimen.first_stack_shadow_width), UiUtil.getDimensionPixelsFromId(context, R.dimen.second_stack_shadow_width)};
        mShadowHeights = new int[]{UiUtil.getDimensionPixelsFromId(context, R.dimen.preview_image_shadow_height), UiUtil.getDimensionPixelsFromId(context, R.dimen.first_stack_shadow_height), UiUtil.getDimensionPixelsFromId(context, R.dimen.second_stack_shadow_height)};
        mShadowColors = new int[]{context.getColor(R.color.first_shadow_view_background_color), context.getColor(R.color.second_shadow_view_background_color)};
        // Caps the visible layers at three; for example, two images show positions 0 and 1 and
        // hide position 2.
        int stackImages = Math.min(imageCount, 3);
        for (int i = 0; i < 3; i++) {
            if (i >= stackImages) {
                // Hidden layers keep their layout space.
                shadowViews[i].setVisibility(View.INVISIBLE);
            } else {
                shadowViews[i].setVisibility(View.VISIBLE);
                // Position 0 keeps its showBackground as is; positions 1 and 2 take colors 0 and 1
                // through i - 1.
                if (i != 0) {
                    shadowViews[i].showBackground = true;
                    shadowViews[i].backgroundPaint.setColor(mShadowColors[i - 1]);
                }
                shadowViews[i].setShadowRect(mStartMargins[i], mTopMargins[i], mShadowWidths[i], mShadowHeights[i]);
            }
        }
    }

    public LayerItemViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.mShortcutViewContext = context;
        this.mShotCutRootView = itemView;
        this.mShortCutContentLayout = (FrameLayout) itemView.findViewById(R.id.layer_shortcut_content_layout);
        this.mShotCutTipsTextView = (TextView) itemView.findViewById(R.id.tips_text_view);
        this.mShotCutPreviewImage = (RelativeLayout) itemView.findViewById(R.id.preview_image);
        // The order must match the dimension tables: index 0 is the preview, 1 the first stack, 2
        // the second stack.
        this.mShortcutStackShadowView = new StackShadowView[]{(StackShadowView) itemView.findViewById(R.id.preview_image_shadow), (StackShadowView) itemView.findViewById(R.id.first_stack_shadow), (StackShadowView) itemView.findViewById(R.id.second_stack_shadow)};
    }

    public static void applyRoundOutline(FrameLayout frameLayout, final Context context) {
        if (frameLayout == null || context == null) {
            AppLog.logWarn("LayerItemViewHolder", "shortCutContentLayout or context is null.");
            return;
        }
        frameLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline size comes from the item dimensions rather than the view's bounds
                // and is re-read from resources on each outline request.
                outline.setRoundRect(new Rect(0, 0, UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_layer_item_width), UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_layer_item_height)), UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_item_radius));
            }
        });
        // Without clipping, the outline only shapes the shadow; with it, the children are drawn
        // inside the rounded rectangle.
        frameLayout.setClipToOutline(true);
    }
}
