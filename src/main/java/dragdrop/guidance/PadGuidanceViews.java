/*
 * Sets the guidance layout for a pad, switching on orientation each time initLayoutId is called.
 * Both orientations use the same vertical layout file and differ only in the text, margin, side
 * and button sizes and in the asset list. The text and button sizes come from pad-specific
 * dimension resources, and the margin and side widths come from the column system built in the
 * base class. The method leaves the fields unchanged when the context is gone.
 */
package dragdrop.guidance;

import android.content.Context;

import app.log.AppLog;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

public class PadGuidanceViews extends GuidanceViews {
    public static final String[] PAD_VERTICAL_LOTTIE_PATHS = {"guidance_lottie_pad/PadDragInVertical.json",
            "guidance_lottie_pad/PadDragOutShelfVertical.json", "guidance_lottie_pad/PadDragOutItemVertical.json"};
    public static final String[] PAD_HORIZONTAL_LOTTIE_PATHS = {"guidance_lottie_pad/PadDragInHorizontal.json",
            "guidance_lottie_pad/PadDragOutShelfHorizontal.json", "guidance_lottie_pad/PadDragOutItemHorizontal.json"};

    public PadGuidanceViews(Context context) {
        super(context);
    }

    @Override
    public void initLayoutId() {
        // The reference and its target are checked separately, and a collected context returns
        // early with no field written.
        if (mContext == null) {
            return;
        }
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        // Four column widths are read first. Landscape uses the widths for arguments 3 and 6 as
        // margin and side width, and portrait uses those for 4 and 8.
        int columnsStateBar = (int) columnSystem.getColumnWidth(3);
        int columnsButton = (int) columnSystem.getColumnWidth(4);
        int columnsPopup = (int) columnSystem.getColumnWidth(6);
        int columnsArrowTitle = (int) columnSystem.getColumnWidth(8);
        // The layout file is set before the orientation branch, since both branches use it.
        mLayoutId = R.layout.drag_drop_guidance_vertical;
        if (UiUtil.isLandscape(context)) {
            AppLog.logInfo("GuidanceViewsPad", "initLayoutId, is land");
            mTitleTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_title_text_width_pad);
            mContentTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_width_pad);
            mContentTextHeight = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_height_pad);
            mContentMargin = columnsStateBar;
            mSideWidth = columnsPopup;
            mButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_button_width_pad);
            mLottiePaths = PAD_VERTICAL_LOTTIE_PATHS;
        } else {
            AppLog.logInfo("GuidanceViewsPad", "initLayoutId, is not land");
            mTitleTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_title_text_width_pad_vertical);
            mContentTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_width_pad_vertical);
            mContentTextHeight = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_height_pad_vertical);
            mContentMargin = columnsButton;
            mSideWidth = columnsArrowTitle;
            mButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_button_width_pad_vertical);
            mLottiePaths = PAD_HORIZONTAL_LOTTIE_PATHS;
        }
    }
}
