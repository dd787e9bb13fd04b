/*
 * Holds the views of one list row, looked up once at construction, and later fills the optional
 * source-app strip. The constructor substitutes the shared application context from TipsUtils for
 * a null context, and it resolves the app label and icon only when the row layout contains the
 * source area. bindSourceApp depends on those lookups: it returns early when the icon or the area
 * is missing. Otherwise it sets the label and icon, limits the text height and shows the strip.
 */
package app.clipboard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.drag.DragDropUtil;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.AutoEllipsisTextView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

public class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public RelativeLayout mAppSourceArea;
    public TextView mAppTitle;
    public ImageView mAppView;
    public HwCheckBox mCheckBox;
    public Context mContext;
    public ImageView mFileCover;
    public TextView mFileName;
    public TextView mFileSize;
    public ImageView mImageContent;
    public View mItemView;
    public AutoEllipsisTextView mTextContent;
    public TextView mVideoDuration;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        // bindSourceApp reads its dimension through this field, so the fallback also covers that
        // lookup.
        this.mContext = context == null ? TipsUtils.appContext : context;
        this.mItemView = itemView;
        this.mImageContent = (ImageView) itemView.findViewById(R.id.image_content);
        this.mTextContent = (AutoEllipsisTextView) itemView.findViewById(R.id.text_content);
        this.mFileCover = (ImageView) itemView.findViewById(R.id.file_icon);
        this.mFileName = (TextView) itemView.findViewById(R.id.file_name);
        this.mFileSize = (TextView) itemView.findViewById(R.id.file_size);
        this.mVideoDuration = (TextView) itemView.findViewById(R.id.video_duration);
        this.mAppSourceArea = (RelativeLayout) itemView.findViewById(R.id.app_source_area);
        this.mCheckBox = (HwCheckBox) itemView.findViewById(R.id.checkbox);
        RelativeLayout relativeLayout = this.mAppSourceArea;
        // Rows without the source area leave mAppTitle and mAppView null; bindSourceApp guards
        // them by checking the area, not the views.
        if (relativeLayout != null) {
            this.mAppTitle = (TextView) relativeLayout.findViewById(R.id.app_label);
            this.mAppView = (ImageView) this.mAppSourceArea.findViewById(R.id.app_icon);
        }
    }

    public void bindSourceApp(String str, Drawable drawable) {
        AppLog.logInfo("ItemViewHolder", "onBindSourceApp");
        // Only the icon is checked; a null label still reaches setText.
        if (drawable == null) {
            AppLog.logWarn("ItemViewHolder", "label or icon is null.");
            return;
        }
        RelativeLayout relativeLayout = this.mAppSourceArea;
        if (relativeLayout == null) {
            AppLog.logWarn("ItemViewHolder", "mAppSourceArea is null.");
            return;
        }
        this.mAppTitle.setText(str);
        this.mAppView.setImageDrawable(drawable);
        // Sets the text view's available height from the source-item dimension before the strip is
        // made visible.
        this.mTextContent.setAvailableHeight(DragDropUtil.getDimensionOrZero(this.mContext, R.dimen.expand_text_source_item_height));
        relativeLayout.setVisibility(View.VISIBLE);
    }
}
