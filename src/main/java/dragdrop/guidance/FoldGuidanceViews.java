/*
 * Sets the guidance screen's layout for a foldable device: the layout file, the text and button
 * sizes, the margins and the list of animation assets. The fold state is read once in the
 * constructor, and initLayoutId must then be called to fill the inherited fields. When the fold
 * state is 1, the fold-specific dimensions and assets are used whatever the orientation. In any
 * other state the phone layouts are used, and orientation picks between the horizontal and
 * vertical layout and asset list.
 */
package dragdrop.guidance;

import android.content.Context;

import app.log.AppLog;
import app.drag.UiUtil;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.distributedpasteboard.R;

public class FoldGuidanceViews extends GuidanceViews {
    /**
     * Each path array holds three assets named in the same order (drag in, drag out to shelf, drag
     * out item), so choosing a different array keeps every position aligned.
     */
    public static final String[] FOLD_LOTTIE_PATHS = {"guidance_lottie_fold/FoldDragIn.json",
            "guidance_lottie_fold/FoldDragOutShelf.json", "guidance_lottie_fold/FoldDragOutItem.json"};
    public static final String[] PHONE_VERTICAL_LOTTIE_PATHS = {"guidance_lottie_phone/PhoneDragInVertical.json",
            "guidance_lottie_phone/PhoneDragOutShelfVertical.json",
            "guidance_lottie_phone/PhoneDragOutItemVertical.json"};
    public static final String[] PHONE_HORIZONTAL_LOTTIE_PATHS = {
            "guidance_lottie_phone/PhoneDragInHorizontal.json", "guidance_lottie_phone/PhoneDragOutShelfHorizontal.json",
            "guidance_lottie_phone/PhoneDragOutItemHorizontal.json"};

    /**
     * This is read only when the object is built, so a fold or unfold afterwards is not seen until
     * a new instance is created.
     */
    public int mFoldableState;

    public FoldGuidanceViews(Context context) {
        super(context);
        mFoldableState = HwFoldScreenManagerEx.getFoldableState();
    }

    @Override
    public void initLayoutId() {
        // If the context has been collected, the method returns early and leaves every layout
        // field as it was.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        // The gutter and four column widths are read up front and truncated to int. The unfolded
        // branch uses only the widths for arguments 3 and 6, and the folded branch uses the gutter
        // with the widths for 2 and 4.
        int gutter = columnSystem.getGutter();
        int columnsIcon = (int) columnSystem.getColumnWidth(2);
        int columnsStateBar = (int) columnSystem.getColumnWidth(3);
        int columnsButton = (int) columnSystem.getColumnWidth(4);
        int columnsPopup = (int) columnSystem.getColumnWidth(6);
        // State 1 is the unfolded screen.
        if (mFoldableState == 1) {
            AppLog.logInfo("GuidanceViewsFold", "initLayoutId, unfold");
            mLayoutId = R.layout.drag_drop_guidance_vertical;
            mTitleTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_title_text_width_fold);
            mContentTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_width_fold);
            mContentTextHeight =
                    context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_height_fold);
            mContentMargin = columnsStateBar;
            mSideWidth = columnsPopup;
            mButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_button_width_fold);
            mLottiePaths = FOLD_LOTTIE_PATHS;
        } else {
            if (UiUtil.isLandscape(context)) {
                AppLog.logInfo("GuidanceViewsFold", "initLayoutId, fold and unland");
                mLayoutId = R.layout.drag_drop_guidance_horizontal;
                mLottiePaths = PHONE_HORIZONTAL_LOTTIE_PATHS;
            } else {
                AppLog.logInfo("GuidanceViewsFold", "initLayoutId, fold and not land");
                mLayoutId = R.layout.drag_drop_guidance_vertical;
                mLottiePaths = PHONE_VERTICAL_LOTTIE_PATHS;
            }
            // Folded, both orientations take the same text and button sizes.
            mTitleTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_title_text_width);
            mContentTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_width);
            mContentTextHeight = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_height);
            // The icon span plus a gutter on each side. For example, with columnsIcon 200 and
            // gutter 24 the margin is 200 + 48 = 248 px.
            mContentMargin = columnsIcon + gutter * 2;
            mSideWidth = columnsButton;
            mButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_button_width_max);
        }
    }
}
