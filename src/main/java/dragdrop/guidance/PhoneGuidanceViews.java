/*
 * Sets the guidance layout for a phone. Orientation picks the horizontal or vertical layout file
 * and its matching asset list, and the sizes are shared by both orientations. The margin is built
 * from the column system plus gutters, and the button width is derived from the width for argument
 * 4.
 */
package dragdrop.guidance;

import android.content.Context;

import app.log.AppLog;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

public class PhoneGuidanceViews extends GuidanceViews {
    public static final String[] PHONE_VERTICAL_LOTTIE_PATHS = {"guidance_lottie_phone/PhoneDragInVertical.json",
            "guidance_lottie_phone/PhoneDragOutShelfVertical.json",
            "guidance_lottie_phone/PhoneDragOutItemVertical.json"};
    public static final String[] PHONE_HORIZONTAL_LOTTIE_PATHS = {
            "guidance_lottie_phone/PhoneDragInHorizontal.json", "guidance_lottie_phone/PhoneDragOutShelfHorizontal.json",
            "guidance_lottie_phone/PhoneDragOutItemHorizontal.json"};

    public PhoneGuidanceViews(Context context) {
        super(context);
    }

    @Override
    public void initLayoutId() {
        // If the context is missing, the method returns early and writes no field.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        Context context = mContext.get();
        // The gutter and widths are read before the orientation branch because the shared sizes
        // below need them.
        int gutter = columnSystem.getGutter();
        int columnsIcon = (int) columnSystem.getColumnWidth(2);
        int columnsButton = (int) columnSystem.getColumnWidth(4);
        if (UiUtil.isLandscape(context)) {
            AppLog.logInfo("GuidanceViewsPhone", "initLayoutId, is land");
            mLayoutId = R.layout.drag_drop_guidance_horizontal;
            mLottiePaths = PHONE_HORIZONTAL_LOTTIE_PATHS;
        } else {
            AppLog.logInfo("GuidanceViewsPhone", "initLayoutId, is not land");
            mLayoutId = R.layout.drag_drop_guidance_vertical;
            mLottiePaths = PHONE_VERTICAL_LOTTIE_PATHS;
        }
        // Both orientations take the same text and button sizes.
        mTitleTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_title_text_width);
        mContentTextWidth = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_width);
        mContentTextHeight = context.getResources().getDimensionPixelSize(R.dimen.guidance_content_text_height);
        mContentMargin = columnsIcon + gutter * 2;
        mSideWidth = columnsButton;
        // Half of what is left after one button margin is taken out of the span, so two such
        // buttons plus the margin fit in it. For example, (600 − 24) / 2 = 288 px, and with an odd
        // remainder such as 601 − 24 = 577, the integer division gives 288.
        mButtonWidth = (columnsButton
                - context.getResources().getDimensionPixelSize(R.dimen.guidance_button_margin_button)) / 2;
    }
}
