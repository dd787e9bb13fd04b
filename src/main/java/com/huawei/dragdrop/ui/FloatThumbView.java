/*
 * Builds and animates a stack of up to three rotated thumbnail layers for the drag items held by
 * the shared data manager, and clips them to the rounded float view shape. A caller sets the drag
 * state with setUpdateThumbItemStatus and then calls updateThumbItems, which reads thumbItems from
 * DragDropManager's data manager and inflates one layout per item through generateThumbViewLayers
 * and updateThumbView. Depending on that state it then either queues animators with
 * createThumbAnimators or sets the rotations directly. The lists thumbItemLayouts, backgroundViews
 * and animators are shared by these methods; getThumbItemViewsAnim merges the animators into one
 * set for the caller to start, and onFadeOutAnimEnd removes the layers beyond three.
 */
package com.huawei.dragdrop.ui;

import app.tips.util.TipsUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppLog;
import app.log.ClipDataUtils;
import drag.ui.animation.AnimatorUtil;
import drag.ui.animation.ViewScaleListener;
import drag.ui.animation.ThumbViewHost;
import com.pasteboard.dragdrop.animation.interpolator.KeyframeInterpolator;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import app.drag.DragState;
import app.drag.UiUtil;

import com.huawei.distributedpasteboard.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * The view of FloatThumb
 */
public class FloatThumbView extends RelativeLayout implements ThumbViewHost {
    /**
     * the rotation angles of three thumbViews,
     * the order is the topmost, middle, bottommost
     */
    public static final float[] rotationAngles = {0, 10, -10};

    private final static String TAG = "FloatThumbView";

    /**
     * Status values mirror those of FloatShadowView; the attach methods below use them both as
     * this view's status and as the shadowState pushed to every background view.
     */
    private static final int STATUS_RIGHT = 0;

    private static final int STATUS_LEFT = 2;

    /**
     * Upper bound on the layers shown at once; generateThumbViewLayers builds nothing when
     * thumbCount exceeds it, and onFadeOutAnimEnd trims the layer list back down to it.
     */
    private static final int MAX_THUMBVIEW_COUNT = 3;

    public final Context context;

    /**
     * the radius of rectView
     */
    public final int radius;

    /**
     * the width of rectView
     */
    public final int width;

    /**
     * the height of rectView
     */
    public final int height;

    /**
     * the marginTop of rectView
     */
    public final int marginTop;

    /**
     * the marginStart of rectView
     */
    public final int marginStart;

    /**
     * the width of icon on rectView
     */
    public final int iconWidth;

    /**
     * the height of icon on rectView
     */
    public final int iconHeight;

    /**
     * the marginTop of icon on rectView
     */
    public final int iconMarginTop;

    /**
     * the marginStart of icon on rectView
     */
    public final int iconMarginStart;

    /**
     * the status of thumbView
     */
    public int status;

    /**
     * Rebuilt on every draw from clipRect and the float view radii, then used to clip the whole
     * view.
     */
    public final Path clipPath;

    /**
     * Sized to the float view's width and height, so thumbnails rotated past those bounds are cut
     * off at the rounded edge.
     */
    public final RectF clipRect;

    /**
     * Container that receives every inflated thumbnail layout; assigned in onFinishInflate, so
     * clearThumbViews needs inflation to have finished first.
     */
    public RelativeLayout thumbLayout;

    /**
     * Taken from the data manager in updateThumbItems; generateThumbViewLayers reads positions 0
     * to thumbCount - 1 from it.
     */
    public List<DragData.DragDropItem> thumbItems;

    /**
     * Chooses the branch taken by updateThumbItems, so setUpdateThumbItemStatus has to run before
     * it.
     */
    public DragState updateStatus;

    /**
     * Filled by createThumbAnimators and emptied by updateThumbItems before each rebuild;
     * getThumbItemViewsAnim plays them together.
     */
    public final List<Animator> animators = new ArrayList<>();

    /**
     * the total count of thumbItems
     */
    public int thumbCount;

    /**
     * Ordered from bottom to top of the stack: the last entry is item 0, the topmost layer,
     * because layers are added in reverse item order and later children draw above earlier ones.
     */
    public final List<RelativeLayout> thumbItemLayouts = new ArrayList<>();

    /**
     * One background view per layout that updateThumbView configured; the attach methods set the
     * shadow state on each, and onFadeOutAnimEnd removes entries along with their layouts.
     */
    public final List<ThumbItemBackgroundView> backgroundViews = new ArrayList<>();

    public DataManager clipDataManager;

    /**
     * Constructor of FloatThumbView
     *
     * @param context of FloatThumbView
     * @param attrs of FloatThumbView
     */
    public FloatThumbView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // Falls back to the application context, so the later null checks on context only fire
        // when that fallback is null too.
        this.context = context == null ? TipsUtils.appContext : context;
        this.radius = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_image_radius);
        this.width = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_image_width);
        this.height = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_image_height);
        this.marginTop = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_image_margin_top);
        this.marginStart = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_image_margin_start);
        this.iconWidth = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_icon_width);
        this.iconHeight = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_icon_height);
        this.iconMarginTop = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_icon_margin_top);
        this.iconMarginStart = UiUtil.getDimensionPixelsFromId(this.context,
            R.dimen.thumb_icon_margin_start);
        this.clipPath = new Path();
        // The clip rectangle starts at the origin and spans the float view's size.
        this.clipRect = new RectF(0, 0, UiUtil.getFloatViewWidth(this.context),
            UiUtil.getFloatViewHeight(this.context));
        this.status = STATUS_RIGHT;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are added to this inner layout, not to this view directly.
        this.thumbLayout = findViewById(R.id.thumb_layout);
        // make children don't visible if they out of parent view.
        // only max three view to show, need clip children out of show range.
        setClipChildren(true);
    }

    /**
     * Inflates one layout per item from thumbCount - 1 down to 0, so item 0 is added last and ends
     * up on top. When thumbCount is over three the method returns with nothing added.
     */
    public final void generateThumbViewLayers() {
        if (thumbCount > MAX_THUMBVIEW_COUNT) {
            AppLog.logWarn(TAG, "GenerateThumbViewLayers error, the thumb item count "
                + "can not be greater than thumb view count");
            return;
        }
        for (int i = thumbCount - 1; i >= 0; i--) {
            // Returns instead of skipping, so a thumbCount larger than the list stops the loop at
            // the first out-of-range index and builds no later layers.
            if (i >= thumbItems.size()) {
                AppLog.warnTagged(TAG,
                    "Index out of range.");
                return;
            }
            DragData.DragDropItem item = thumbItems.get(i);
            if (item == null || item.clipItem == null) {
                AppLog.warnTagged(TAG,
                    "GenerateThumbViewLayers the index: " + i + ", item is null.");
                // A null item or clip item only skips that layer; the loop goes on with the lower
                // indexes.
                continue;
            }
            // type 2 is a video item
            boolean isVideo = item.type == 2;

            View view = LayoutInflater.from(context).inflate(isVideo
                    ? R.layout.layout_thumb_video_item_view : R.layout.layout_thumb_item_view,
                null);

            if (!(view instanceof RelativeLayout)) {
                AppLog.logWarn(TAG,
                    "Inflate thumbItemView error.");
                // Ends the whole loop, keeping any layers already added.
                return;
            }

            RelativeLayout thumbItemView = (RelativeLayout) view;

            // When thumbLayout is missing the layout is neither shown nor tracked, but
            // updateThumbView below still runs and still registers its background view.
            if (thumbLayout != null) {
                thumbLayout.addView(thumbItemView);
                thumbItemLayouts.add(thumbItemView);
            }

            updateThumbView(thumbItemView, item.type, item);
        }
    }

    /**
     * Walks the layers from the top (index 0 is the last list entry) and queues one animator per
     * layer. Index 0 up to thumbCount - 1 are the layers just added, which scale and fade in;
     * later indexes are older layers that rotate one step down; index 3 and above fade out.
     */
    public final void createThumbAnimators() {
        int thumbViewCount = this.thumbItemLayouts.size();
        for (int index = 0; index < thumbViewCount; index++) {
            View thumbView = this.thumbItemLayouts.get(thumbViewCount - 1 - index);
            if (thumbView == null) {
                continue;
            }
            // A fourth or deeper layer only appears when a drop adds layers without clearing the
            // old ones; the fade shrinks it to 0.8 scale and alpha 0 over 400 ms after a 200 ms
            // delay.
            if (index > 2) {
                // Thumb views below the shown ones shrink and fade out.
                AppLog.logDebug("AnimatorUtil", "getThumbViewFadeOutAnimator:");
                Optional<AnimatorSet> fadeOutAnim;
                if (this.context == null) {
                    AppLog.logWarn("AnimatorUtil", "Context is null, create animator fail");
                    fadeOutAnim = Optional.empty();
                } else {
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(thumbView, "scaleX", 1.0f, 0.8f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(thumbView, "scaleY", 1.0f, 0.8f);
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(thumbView, "alpha", 1.0f, 0.0f);
                    AnimatorSet fadeOutSet = new AnimatorSet();
                    AnimatorUtil.getInterpolator(this.context, 34078893)
                        .ifPresent(fadeOutSet::setInterpolator);
                    fadeOutSet.setDuration(400L);
                    fadeOutSet.setStartDelay(200L);
                    fadeOutSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
                    // The listener is built with this view as host.
                    fadeOutSet.addListener(new AnimatorUtil.ThumbResetListener(fadeOutSet, this));
                    fadeOutAnim = Optional.of(fadeOutSet);
                }
                fadeOutAnim.ifPresent(animators::add);
            } else {
                if (index < 0 || index > 3) {
                    AppLog.logWarn(TAG, "Index is error");
                    continue;
                }
                if (index < this.thumbCount) {
                    // Starts fully transparent so the layer stays hidden during the 200 ms start
                    // delay of the show set.
                    thumbView.setAlpha(0.0f);
                    // New thumb views scale in with an overshoot and fade in.
                    AppLog.logDebug("AnimatorUtil", "getThumbViewShowAnimator");
                    Optional<AnimatorSet> opAlphaAnim;
                    if (this.context == null) {
                        AppLog.logWarn("AnimatorUtil", "Context is null, create animator fail");
                        opAlphaAnim = Optional.empty();
                    } else {
                        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.6f, 1.0f);
                        scaleAnim.setDuration(400L);
                        // Keyframes give an overshoot: the scale goes 0.6 at the start, 1.1 at the
                        // halfway point, and settles at 1.0 after 400 ms.
                        float[] fractions = {0.0f, 0.5f, 1.0f};
                        float[] values = {0.6f, 1.1f, 1.0f};
                        Interpolator[] interpolators = {AnimatorUtil.scaleInterpolator,
                            AnimatorUtil.fastFadeInterpolator};
                        scaleAnim.setInterpolator(new KeyframeInterpolator(fractions, values, interpolators));
                        scaleAnim.addUpdateListener(new ViewScaleListener(thumbView));
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(thumbView, "alpha", 0.0f, 1.0f);
                        alphaAnim.setDuration(200L);
                        AnimatorUtil.getInterpolator(this.context, 34078893)
                            .ifPresent(alphaAnim::setInterpolator);
                        AnimatorSet showSet = new AnimatorSet();
                        showSet.setStartDelay(200L);
                        showSet.playTogether(scaleAnim, alphaAnim);
                        showSet.addListener(new AnimatorUtil.ThumbShowListener(showSet, this, thumbView));
                        opAlphaAnim = Optional.of(showSet);
                    }
                    // A new layer rotates from the top angle 0 to the angle of its slot, for
                    // example 10 degrees when it lands at index 1.
                    Optional<ValueAnimator> rotationAnim = AnimatorUtil
                        .getThumbViewRotationAnimator(this, this.context, thumbView,
                            rotationAngles[0], rotationAngles[index]);
                    // If either part could not be built the layer gets no animation at all and
                    // keeps alpha 0.
                    if (!opAlphaAnim.isPresent() || !rotationAnim.isPresent()) {
                        continue;
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(opAlphaAnim.get()).with(rotationAnim.get());
                    animators.add(animatorSet);
                } else {
                    // Reached only when index is at least thumbCount, so the layer was one slot
                    // higher before. With thumbCount 1 the layer at index 2 was at
                    // rotationAngles[1] = 10 and turns to -10; with thumbCount 2 the layer at
                    // index 2 starts from 0 and turns to -10.
                    float angle = this.thumbCount != 2 ? rotationAngles[index - 1] : 0;
                    // Sets the start angle at once so the layer does not jump when its animator
                    // starts.
                    thumbView.setRotation(angle);
                    AnimatorUtil
                        .getThumbViewRotationAnimator(this, this.context, thumbView, angle,
                            rotationAngles[index]).ifPresent(animators::add);
                }
            }
        }
    }

    /**
     * Called when float view is attached to the left, will update the status of thumb item
     * view to STATUS_LEFT.
     */
    public void onAttachedToLeft() {
        // Returns early on a repeated call, so backgrounds are invalidated only when the side
        // changes.
        if (this.status == STATUS_LEFT) {
            AppLog.logInfo(TAG, "onAttachedToLeft the status is STATUS_LEFT do not refresh float thumb view.");
            return;
        }
        for (ThumbItemBackgroundView backgroundView : this.backgroundViews) {
            if (backgroundView == null) {
                continue;
            }
            backgroundView.shadowState = STATUS_LEFT;
            backgroundView.invalidate();
        }
        invalidate();
        // Status is updated only after every background has received the new shadow state.
        this.status = STATUS_LEFT;
    }

    /**
     * Called when float view is attached to the right, will update the status of thumb item
     * view to STATUS_RIGHT.
     */
    public void onAttachedToRight() {
        // Same early exit as onAttachedToLeft, for the right side.
        if (status == STATUS_RIGHT) {
            AppLog.logInfo(TAG,
                "onAttachedToRight the status is STATUS_RIGHT do not refresh float thumb view.");
            return;
        }
        for (ThumbItemBackgroundView backgroundView : this.backgroundViews) {
            if (backgroundView == null) {
                continue;
            }
            backgroundView.shadowState = STATUS_RIGHT;
            backgroundView.invalidate();
        }
        invalidate();
        status = STATUS_RIGHT;
    }

    /**
     * Update the ThumbItems.
     */
    public void updateThumbItems() {
        // Reads the data manager from the DragDropManager singleton on every call and keeps it in
        // clipDataManager.
        clipDataManager = DragDropManager.InstanceHolder.instance.dataManager;
        if (clipDataManager == null) {
            AppLog.warnTagged(TAG,
                "UpdateThumbItems failed, get clip data manager is null.");
            return;
        }
        thumbItems = clipDataManager.thumbItems;
        if (thumbItems == null || thumbItems.isEmpty()) {
            // An empty item list clears every layer, so the float view shows no thumbnails.
            clearThumbViews();
            AppLog.warnTagged(TAG,
                    "UpdateThumbItems failed, get clip data items for thumb is null or empty.");
            return;
        }
        // thumbCount is the item count unless the drop branch below lowers it.
        thumbCount = thumbItems.size();
        AppLog.logInfo(TAG, "mUpdateThumbItemStatus: " + updateStatus);
        // A local drop keeps the existing layers and stacks new ones on top. For example, with two
        // layers shown and one item dropped, one layer is added; index 0 scales in while the two
        // older layers rotate from 0 to 10 and from 10 to -10.
        if (updateStatus == DragState.DROP_IN_FLOAT_VIEW) {
            animators.clear();
            // Caps the new layers at the item count of the first recent group when it holds fewer
            // than three items; when it holds more, thumbCount stays at the full list size.
            if (clipDataManager.recentGroups.get(0).getItemCount() < 3) {
                thumbCount = clipDataManager.recentGroups.get(0).getItemCount();
            }
            generateThumbViewLayers();
            createThumbAnimators();
        } else if (updateStatus == DragState.REMOTE_DROP_IN_FLOAT_VIEW) {
            // A remote drop rebuilds every layer, so every layer counts as new and gets the show
            // animation.
            clearThumbViews();
            animators.clear();
            generateThumbViewLayers();
            createThumbAnimators();
        } else {
            // Any other state rebuilds the stack without animation. After clearing,
            // generateThumbViewLayers adds at most three layouts, which keeps index within
            // rotationAngles: the top layer gets 0, the next 10, the next -10.
            clearThumbViews();
            animators.clear();
            generateThumbViewLayers();
            int thumbViewCount = this.thumbItemLayouts.size();
            for (int index = 0; index < thumbViewCount; index++) {
                View thumbView = this.thumbItemLayouts.get(thumbViewCount - 1 - index);
                if (thumbView == null) {
                    continue;
                }
                thumbView.setRotation(rotationAngles[index]);
            }
        }
    }

    /**
     * Empties both tracking lists and the container together so they stay in step; the pending
     * animators are left alone.
     */
    public final void clearThumbViews() {
        this.thumbItemLayouts.clear();
        this.backgroundViews.clear();
        this.thumbLayout.removeAllViews();
    }

    /**
     * Set the alpha of thumb Item Cover View to float view anim update ratio.
     *
     * @param ratio the float view anim update ratio.
     */
    public void setThumbCoverAlpha(float ratio) {
        // Cover views start at alpha 0 in updateThumbView, so a ratio of 0 hides them all and 1
        // shows them fully.
        for (RelativeLayout thumbLayout : this.thumbItemLayouts) {
            View thumbCoverView = thumbLayout.findViewById(
                R.id.thumb_item_cover_view);
            thumbCoverView.setAlpha(ratio);
        }
    }

    /**
     * Sizes the inner view, sets up the shadow of the background view and loads the image and
     * cover for one layout. Types 1, 2 and 5 use the larger image dimensions, and every other type
     * uses the icon dimensions.
     */
    private void updateThumbView(ViewGroup thumbView, int type, DragData.DragDropItem item) {
        AppLog.logInfo(TAG, "updateThumbView, item type: " + type);
        View thumbItemView = thumbView.findViewById(R.id.thumb_item_view);
        ViewGroup.LayoutParams params = thumbItemView.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            AppLog.logWarn(TAG, "LayoutParams is not instance of LinearLayout.LayoutParams.");
        } else {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) params;

            // Image (1), video (2) and card (5) items use the image type layout params, all other
            // types use the icon type layout params.
            if (type != 1 && type != 2 && type != 5) {
                AppLog.logInfo(TAG, "Thumb item view is icon type and will set icon type layout params.");
                iconParams.width = this.iconWidth;
                iconParams.height = this.iconHeight;
                iconParams.setMarginStart(this.iconMarginStart);
                iconParams.topMargin = this.iconMarginTop;
            } else {
                AppLog.logInfo(TAG,
                    "Thumb item view is image, video or url type and will set image type layout params.");
                iconParams.width = this.width;
                iconParams.height = this.height;
                iconParams.setMarginStart(this.marginStart);
                iconParams.topMargin = this.marginTop;
            }
            thumbItemView.setLayoutParams(iconParams);
        }

        // Image, video and card items update the image type shadow rect, all other types the
        // icon type shadow rect.
        ThumbItemBackgroundView backgroundView = thumbView.findViewById(
            R.id.thumb_item_background_view);
        // The shadow rect uses the same size and margins as the layout params above, so the shadow
        // sits exactly behind the image or icon.
        if (type != 1 && type != 2 && type != 5) {
            AppLog.logInfo(TAG,
                "Thumb item view is icon type and will update icon type shadow rect.");
            backgroundView.setShadowSourceRect(this.iconMarginStart, this.iconMarginTop,
                this.iconWidth, this.iconHeight);
        } else {
            AppLog.logInfo(TAG,
                "Thumb item view is image, video or url type and will update image type "
                    + "shadow rect.");
            backgroundView.setShadowSourceRect(this.marginStart, this.marginTop,
                this.width, this.height);
        }
        // Registered even when the layout was not added to thumbLayout.
        this.backgroundViews.add(backgroundView);

        ImageView icon = thumbItemView.findViewById(R.id.thumb_item_image_view);
        ImageView coverView = thumbItemView.findViewById(R.id.thumb_item_cover_view);
        // set properties for thumb view
        switch (type) {
            case 1:
                // image item
                UiUtil.setRoundCornersImageViewByGlide(this.context,
                    item.clipItem.getUri(), icon, this.radius);
                icon.setBackground(context.getDrawable(R.drawable.thumb_image_item_bg));
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_image_cover_black, coverView);
                break;
            case 0:
                // text item
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_text_content, icon);
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_text_content_cover_black, coverView);
                break;
            case 2:
                // video item
                UiUtil.setRoundCornersImageViewByGlide(this.context,
                    item.clipItem.getUri(), icon, this.radius);
                TextView tvDuration = thumbItemView.findViewById(R.id.video_duration);
                String duration = item.duration;
                // Queries the duration from the video URI only when the item does not carry one.
                if (duration == null) {
                    AppLog.logInfo(TAG, "query vide duration again");
                    duration = ClipDataUtils
                        .getVideoDuration(context, item.clipItem.getUri());
                }
                tvDuration.setText(duration);
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_image_cover_black, coverView);
                break;
            case 4:
                // file directory item
                UiUtil.setImageViewByGlide(context,
                    item.iconResId, icon);
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_file_dir_cover_black, coverView);
                break;
            case 5: {
                // card item: the card view is laid out off screen and drawn into a bitmap
                AppLog.logInfo("UiUtil", "genCardItemFloatThumb");
                Optional<Bitmap> cardThumb;
                if (context == null) {
                    AppLog.logWarn("UiUtil", "The context is null, genCardItemFloatThumb error.");
                    cardThumb = Optional.empty();
                } else {
                    // The card view is never attached to the window; it is measured with the exact
                    // card width and a height capped at the card maximum, then laid out at the
                    // origin, so the content view has a real size to draw from.
                    View cardView = LayoutInflater.from(context)
                        .inflate(R.layout.card_type_item_view, null);
                    cardView.setBackground(context.getDrawable(R.drawable.expand_item_bg));
                    TextView titleView = cardView.findViewById(R.id.card_type_item_title);
                    if (titleView != null) {
                        titleView.setTextColor(context.getColor(R.color.emui_color_text_primary));
                    }
                    TextView descriptionView = cardView.findViewById(R.id.card_type_item_description);
                    if (descriptionView != null) {
                        descriptionView.setTextColor(context.getColor(R.color.emui_color_text_secondary));
                    }
                    ImageView appIconView = cardView.findViewById(R.id.card_type_item_app_icon);
                    if (appIconView != null) {
                        appIconView.setImageResource(R.drawable.ic_app_place_holder);
                    }
                    TextView appNameView = cardView.findViewById(R.id.card_type_item_app_name);
                    if (appNameView != null) {
                        appNameView.setTextColor(context.getColor(R.color.emui_color_text_secondary));
                    }
                    UiUtil.setLinkUrlItemView(context, cardView, item);
                    int cardWidth = UiUtil.getCardItemWidth(context);
                    int cardMaxHeight = UiUtil.getCardItemMaxHeight(context);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(cardMaxHeight,
                        View.MeasureSpec.AT_MOST);
                    cardView.setLayoutDirection(UiUtil.isRtlLayout()
                        ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                    cardView.measure(widthSpec, heightSpec);
                    cardView.layout(0, 0, cardView.getMeasuredWidth(), cardView.getMeasuredHeight());
                    View contentView = cardView.findViewById(R.id.card_type_item_content);
                    Bitmap bitmap;
                    // Bitmap.createBitmap throws IllegalArgumentException for a zero width or
                    // height, for example when the content view laid out empty; the card then gets
                    // no image.
                    try {
                        bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(),
                            Bitmap.Config.RGB_565);
                    } catch (IllegalArgumentException e) {
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        AppLog.logWarn("UiUtil", "Invalid view resource");
                        cardThumb = Optional.empty();
                    } else {
                        Canvas canvas = new Canvas(bitmap);
                        // RGB_565 has no alpha channel, so the background colour is filled first
                        // and the content is drawn over it.
                        canvas.drawColor(context.getColor(R.color.emui_color_bg));
                        contentView.draw(canvas);
                        // The corners are rounded with the float view shadow radius dimension.
                        cardThumb = Optional.of(UiUtil.getRoundCornerBitmap(bitmap,
                            UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_shadow_radius),
                            "all_round_corner"));
                    }
                }
                cardThumb.ifPresent(icon::setImageBitmap);
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_image_cover_black, coverView);
                break;
            }
            default:
                UiUtil.setImageViewByGlide(context,
                    item.iconResId, icon);
                UiUtil.setImageViewByGlide(context,
                    R.drawable.ic_file_cover_black, coverView);
                break;
        }
        // Each cover starts hidden; setThumbCoverAlpha brings it in later.
        coverView.setAlpha(0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            AppLog.logWarn(TAG, "onDraw error, the canvas is null.");
            return;
        }
        // Resetting first stops round rects from piling up in the path across draws.
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, UiUtil.getFloatViewRadii(context),
            Path.Direction.CCW);
        // Clipping before super.draw covers the children too, so rotated thumbnails outside the
        // rounded float view are cut off.
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
    }

    /**
     * Removes the oldest layers from the front of the list, which are the bottom of the stack,
     * until three remain. With five layers, index starts at 2 and the first two are removed from
     * thumbLayout, backgroundViews and the list.
     */
    public void onFadeOutAnimEnd() {
        AppLog.logDebug(TAG, "onFadeOutAnimEnd");
        if (thumbItemLayouts == null || thumbItemLayouts.isEmpty()) {
            return;
        }
        final int layerCount = thumbItemLayouts.size();
        int thumbViewLimit = MAX_THUMBVIEW_COUNT;
        if (layerCount <= thumbViewLimit) {
            return;
        }
        int index = layerCount - thumbViewLimit;
        Iterator<RelativeLayout> iterator = thumbItemLayouts.iterator();
        while (iterator.hasNext() && index > 0) {
            index--;
            RelativeLayout view = iterator.next();
            thumbLayout.removeView(view);
            backgroundViews.remove(view.findViewById(R.id.thumb_item_background_view));
            // Removing through the iterator keeps the loop valid while the list shrinks.
            iterator.remove();
        }
    }

    public List<RelativeLayout> getThumbItemViewLayoutsList() {
        // Returns the live list, so changes made by the caller change this view's layer tracking.
        return this.thumbItemLayouts;
    }

    public Optional<AnimatorSet> getThumbItemViewsAnim() {
        // With no animators queued, for example after the unanimated branch of updateThumbItems,
        // callers get an empty Optional.
        if (this.animators == null || this.animators.isEmpty()) {
            AppLog.logWarn(TAG,
                "Thumb item animator list is null or empty");
            return Optional.empty();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // All queued animators run in parallel; their own start delays set the order. The list is
        // not cleared here.
        animatorSet.playTogether(this.animators);
        return Optional.of(animatorSet);
    }

    public void setUpdateThumbItemStatus(DragState updateStatus) {
        // Read by the next updateThumbItems call to pick the drop, remote drop or plain rebuild
        // path.
        this.updateStatus = updateStatus;
    }
}
