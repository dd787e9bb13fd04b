package app.clipboard.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One item picture of the ball and window transition. Aligned to the top, it fills its bounds like
 * centre-crop but keeps the top edge of the picture in view.
 */
public class ExpandItemView extends ImageView {
    /**
     * Read by the unfold scale listener: the item follows the manager's scale ratio and alpha
     * instead of its start position.
     */
    public boolean useCustomScale;

    /**
     * Whether the view shows one image item (true) or a stacked group.
     */
    public boolean isSingleImage;

    /**
     * How the picture is cropped; CENTER until setAlignType is called.
     */
    public AlignType alignType = AlignType.CENTER;

    /**
     * Creates the view.
     *
     * @param context context
     */
    public ExpandItemView(Context context) {
        super(context);
    }

    /**
     * Records whether the view shows one image item.
     *
     * @param isSingleImage true for one image item, false for a stacked group
     */
    public void setIsSingleImage(boolean isSingleImage) {
        this.isSingleImage = isSingleImage;
    }

    /**
     * Sets how the picture is cropped.
     *
     * @param alignType TOP keeps the picture's top edge, CENTER crops around the centre
     */
    public void setAlignType(AlignType alignType) {
        this.alignType = alignType;
        setScaleType(alignType == AlignType.TOP ? ScaleType.MATRIX : ScaleType.CENTER_CROP);
        updateTopMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateTopMatrix();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean isChanged = super.setFrame(left, top, right, bottom);
        updateTopMatrix();
        return isChanged;
    }

    private void updateTopMatrix() {
        Drawable drawable = getDrawable();
        if (alignType != AlignType.TOP || drawable == null || getScaleType() != ScaleType.MATRIX) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2.0F, 0.0F);
        setImageMatrix(matrix);
    }

    /**
     * Where the crop keeps the picture.
     */
    public enum AlignType {
        TOP,
        CENTER
    }
}
