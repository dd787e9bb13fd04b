/*
 * Holds the layout values for the guidance screen. The constructor keeps only a weak reference to
 * the context and sets up the column system, and each subclass's initLayoutId fills the public
 * fields from those two.
 */
package dragdrop.guidance;

import android.content.Context;

import app.tips.util.TipsUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.lang.ref.WeakReference;

public abstract class GuidanceViews {
    /**
     * Because this reference is weak, subclasses check it for null before reading resources.
     */
    public WeakReference<Context> mContext;
    public int mLayoutId;
    public int mTitleTextWidth;
    public int mContentTextWidth;
    public int mContentTextHeight;
    public int mContentMargin;
    public int mSideWidth;
    public int mButtonWidth;
    public String[] mLottiePaths;
    public HwColumnSystem columnSystem;

    public GuidanceViews(Context context) {
        mContext = new WeakReference<>(context);
        columnSystem = new HwColumnSystem(TipsUtils.appContext);
        columnSystem.setColumnType(4);
    }

    public abstract void initLayoutId();
}
