/*
 * Drives the floating window's transition between the collapsed floating view and the expanded
 * clipboard list. The constructor inflates a FloatView, reads dimensions, sizes the region with
 * calculateLayoutBounds and builds overlay window parameters; addTransView and removeTransView
 * attach and detach it through the WindowManager. startUnfoldAnimation and startFoldAnimation
 * build AnimatorSets from AnimatorUtil animators. The unfold's end calls addTransBitmap, which
 * takes a screenshot, queues a delayed runnable and hands the bitmap and a target rectangle on, or
 * falls back to sendEndMessage. Outcomes leave as messages to the shared UI handler and as a
 * reporting event, and clearCache releases the bitmaps afterwards.
 */
package app.clipboard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drag.ui.animation.AnimatorUtil;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import drawable.cache.DrawableCache;
import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.handler.WeakHandler;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.FloatThumbView;
import com.huawei.dragdrop.ui.FloatView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * All state sits in public fields, and the instance is passed as this to AnimatorUtil,
 * DelayedShowRunnable, TransBitmapConsumer and FoldAnimatorListener. The constructor sets most
 * fields once, and the animation code sets the rest.
 */
public class TransAnimationManager implements ClipCallback {
    public static final float[] THUMB_ROTATIONS = {0.0F, 10.0F, -10.0F};

    private static final String TAG = "TransAnimationManager";

    /**
     * thumbViews, foldStates and itemOffsets are indexed alike. isItemOutOfBounds reads foldStates
     * and itemOffsets at one index, and applyMatrixScale then reads thumbViews at that same index.
     */
    public final List<ExpandItemView> thumbViews = new ArrayList<>();

    public final List<RelativeLayout.LayoutParams> thumbParams = new ArrayList<>();

    public final List<Boolean> foldStates = new ArrayList<>();

    public final List<Integer> itemOffsets = new ArrayList<>();

    public final ArrayList<View> addedViews = new ArrayList<>();
    public Context context;
    public boolean isAnimating;
    /**
     * Vertical position of the floating view: the hot-zone height plus the constructor's offset.
     * calculateLayoutBounds and the window placement both start from it.
     */
    public int screenOffset;
    public boolean isFoldToSide;
    public int maxItemCount;
    public Bitmap transBitmap;
    public DragData dataSource;
    public DragData secondaryDataSource;
    public FloatView transView;
    public int itemCount;
    public FloatThumbView thumbView;
    public TextView countView;
    public View unfoldLayout;
    public RelativeLayout.LayoutParams unfoldLayoutParams;
    public RelativeLayout.LayoutParams expandLayoutParams;
    public RelativeLayout.LayoutParams thumbLayoutParams2;
    public GradientDrawable background;
    public DataManager cacheHolder;
    /**
     * Nothing in this tree sets it, so removeTransView posts no 26/27 (which starts a fold): the
     * ends of both transitions (23, 32) remove the view themselves.
     */
    public boolean isTransViewShown;
    public boolean isRightAligned;
    /**
     * -1 means no hovered item; isHoverIndex and isTouchInRange test for it first.
     */
    public int hoverIndex = -1;
    public int navBarHeight;
    public int splitHistoryWidth;
    public int screenHeight;
    public int screenWidth;
    public int windowMargin;
    public WindowManager.LayoutParams windowParams;
    public boolean isBlurEnabled;
    public List<RelativeLayout> recyclerLayouts = new ArrayList<>();
    public WindowManager windowManager;
    public boolean isDragging;
    public Map<Integer, View> viewsById;
    public RelativeLayout menuLayout;
    public Map<Integer, List<DragData.DragDropItem>> itemsByType;
    public ImageView bitmapView;
    public TextView titleView;
    public AnimatorSet expandAnimatorSet;
    public AnimatorSet unfoldAnimatorSet;
    public int statusBarHeight;

    /**
     * Zero means nothing is pending to report. reportAnimationResult resets it to zero after
     * reporting, so one start time yields at most one event.
     */
    public long transStartTime;
    public RelativeLayout expandItemsLayout;
    /**
     * Written only when screenOffset is above navBarHeight, as their difference; otherwise it
     * keeps its previous value.
     */
    public int topOffsetAlt;
    public int topOffset;
    /**
     * Index of the first visible list row; zero counts as being at the top, as isAtTop shows.
     */
    public int scrollOffset;
    public boolean[] expandedFlags;
    public Optional<Bitmap> screenshotBitmap = Optional.empty();
    public boolean[] isImageItems;
    public float startX;
    /**
     * Cancelled, if present, when the unfold set ends.
     */
    public Optional<ValueAnimator> animatorOptional = Optional.empty();
    public boolean[] foldedFlags;
    public float startY;
    public int thumbImageWidth;
    public int thumbImageHeight;

    public int thumbRadius;

    public int maxVisibleItems;
    public int firstMarginTop;
    public int firstMarginTopHistory;
    public int itemHeight;
    public int itemWidth;
    public int layerItemHeight;
    public View[] layerViews;
    public RelativeLayout.LayoutParams[] thumbLayoutParams;

    /**
     * Read by the thumbnail fold listener while the list is at its top: the first thumbnail's
     * extra travel, and the first line's layout, offset and end margin. The fold setup that
     * fills them is not in this tree; they keep their defaults.
     */
    public int firstThumbTopOffset;
    public RelativeLayout.LayoutParams firstLineLayoutParams;
    public int firstLineOffset;
    public int firstLineTopMargin;
    public int bottomSafeArea;
    public int foldItemWidth;
    public int singleImageHeight;
    public int itemGap;
    public int itemSpacing;
    public int itemDecoration;
    public int transBottomHeight;
    public int visibleItemCount;
    public int visibleEndOffset;
    public int thumbCount;
    public int layerCount;
    public int cornerRadius;
    public int sideMargin;
    public Map<Integer, Integer> rowHeights;
    public boolean isUnfolding;
    public float alphaValue;
    public float scaleRatio;
    public boolean isFolded;
    public float foldProgress;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param isRight 是否靠右
     * @param offset  偏移量
     */
    public TransAnimationManager(Context context, boolean isRight, int offset, int maxCount, long start) {
        // Each early return leaves the remaining fields at their defaults, so transView,
        // windowManager and the layouts stay unset.
        if (context == null) {
            AppLog.logWarn(TAG, "Context is null, create FloatUiManager error.");
            return;
        }
        this.context = context;
        isRightAligned = isRight;
        statusBarHeight = UiUtil.getFloatViewHotZoneRange(context);
        screenOffset = statusBarHeight + offset;
        this.maxItemCount = maxCount;
        View containerView = LayoutInflater.from(this.context).inflate(R.layout.layout_transition_animation_view, null);
        if (!(containerView instanceof FloatView)) {
            AppLog.logWarn(TAG, "Transition animation FloatView error.");
            return;
        }
        transView = (FloatView) containerView;
        windowManager = TipsUtils.appContext.getSystemService(WindowManager.class);
        if (windowManager == null) {
            AppLog.logWarn(TAG, "Get WindowManager error.");
            return;
        }
        cacheHolder = DragDropManager.InstanceHolder.instance.dataManager;
        expandAnimatorSet = new AnimatorSet();

        transStartTime = start;

        isBlurEnabled = WindowManagerEx.getBlurFeatureEnabled();
        unfoldLayout = transView.findViewById(R.id.unfold_and_fold_layout);
        thumbView = transView.findViewById(R.id.thumb_content_layout);
        countView = transView.findViewById(R.id.tips_view);
        expandItemsLayout = transView.findViewById(R.id.expand_items_layout);
        titleView = transView.findViewById(R.id.top_title_string);
        menuLayout = transView.findViewById(R.id.menu_attach);
        bitmapView = transView.findViewById(R.id.bitmap_view);

        // Z 100 keeps the thumbnail layout drawn above the expand list, which sits at 50 in the
        // same parent.
        thumbView.setZ(100.0f);
        expandItemsLayout.setZ(50.0f);

        // The content view's height lands in screenWidth and its width in screenHeight. Later
        // code, such as maxVisibleItems and isItemOutOfBounds, uses screenWidth as the vertical
        // extent of the list.
        screenWidth = UiUtil.getExpandContentViewHeight(this.context);
        screenHeight = UiUtil.getExpandContentViewWidth(this.context);
        itemDecoration = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_recycleView_decoration);
        itemHeight = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_item_height);
        layerItemHeight = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_layer_item_height);
        itemWidth = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_item_width);
        bottomSafeArea = UiUtil.getFloatViewHeight(this.context);
        foldItemWidth = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_item_width_animation_fold);

        thumbImageHeight = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.thumb_image_height);
        navBarHeight = UiUtil.getExpandWindowViewTop(this.context);
        firstMarginTopHistory = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_recycle_view_first_margin_top_history);
        firstMarginTop = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_recycle_view_first_margin_top);
        splitHistoryWidth = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_split_history_layout_width);
        transBottomHeight = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.trans_view_bottom_height);
        thumbImageWidth = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.thumb_image_width);
        singleImageHeight = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.thumb_image_height);
        thumbRadius = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.thumb_image_radius);
        windowMargin = UiUtil.getExpandViewWindowExtend(this.context);
        // Must run after screenOffset, screenWidth, navBarHeight and bottomSafeArea are read
        // above, and before the window height below, which is built from topOffset.
        calculateLayoutBounds();
        // 创建window参数
        int width = UiUtil.getExpandContentViewWidth(this.context) + UiUtil.getExpandViewPaddingLeft(this.context);
        // One windowMargin is added above and one below the content; for example, topOffset 1000
        // and windowMargin 40 give a 1080-pixel window.
        int height = 2 * windowMargin + topOffset;
        windowParams = new WindowManager.LayoutParams(
                width + windowMargin,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        windowParams.setTitle("TransAnimationView");
        windowParams.gravity = Gravity.START | Gravity.TOP;
        // 支持广色域
        UiUtil.supportWideColorGamut(this.context, windowParams);
        // A right-aligned window starts where content width, left padding and one margin end flush
        // with the screen's right edge; a left-aligned one starts at 0.
        windowParams.x = this.isRightAligned
                ? (UiUtil.getScreenWidth(this.context)
                - UiUtil.getExpandContentViewWidth(this.context)
                - UiUtil.getExpandViewPaddingLeft(this.context)
                - windowMargin)
                : 0;
        // The window top is the higher of screenOffset and navBarHeight, less one margin of room.
        windowParams.y = Math.min(screenOffset, navBarHeight) - windowMargin;
        UiUtil.adaptNavigationBarAndNotch(this.context, windowParams);

        ViewGroup.LayoutParams layoutParams = unfoldLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            unfoldLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        }
        initBackground();
        unfoldLayout.setBackground(background);

        ViewGroup.LayoutParams layoutParams2 = expandItemsLayout.getLayoutParams();
        if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
            expandLayoutParams = (RelativeLayout.LayoutParams) layoutParams2;
        }
        ViewGroup.LayoutParams layoutParams3 = thumbView.getLayoutParams();
        if (layoutParams3 instanceof RelativeLayout.LayoutParams) {
            thumbLayoutParams2 = (RelativeLayout.LayoutParams) layoutParams3;
        }
        final int direct = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        // In left-to-right locales a right-aligned window anchors to END and a left one to START.
        // In right-to-left locales the choice flips, so the layout stays on the same physical side
        // of the screen.
        final int alignType = (direct == View.LAYOUT_DIRECTION_RTL ? isRightAligned : !isRightAligned)
                ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END;
        unfoldLayoutParams.addRule(alignType);
        // Together with windowParams.y, this puts the layout's top at screenOffset before
        // adaptNavigationBarAndNotch shifts the window. With screenOffset 300, navBarHeight 100
        // and margin 40, y is 60 and topMargin 240, giving 300. With screenOffset 80, y is 40 and
        // topMargin 40, giving 80.
        unfoldLayoutParams.topMargin = Math.max(0, screenOffset - navBarHeight) + windowMargin;
        unfoldLayout.setLayoutParams(unfoldLayoutParams);

        if (!isBlurEnabled) {
            AppLog.logInfo(TAG, "Gets blur feature not enabled");
        } else {
            AppLog.logInfo(TAG, "Gets blur feature enabled, support real time window blur style.");
            UiUtil.setRealTimeBlurStyle(unfoldLayout, windowParams);
        }

        int buttonAreaHeight = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.touch_button_height);
        int buttonTotalHeight = buttonAreaHeight + UiUtil.getDimensionPixelsFromId(this.context, R.dimen.quit_detail_btn_height);
        int bottomPadding = 2 * UiUtil.getDimensionPixelsFromId(this.context, R.dimen.quit_detail_btn_margin_bottom);
        int availableHeight = screenWidth - buttonTotalHeight - bottomPadding;
        int effectiveHeight = itemHeight + itemDecoration;
        // Guards the division; with a zero row height maxVisibleItems stays 0. Example:
        // screenWidth 1000 less buttons 150 and padding 50 leaves 800; rows of 180 plus 20
        // decoration give ceil(800 / 200) = 4, capped by maxItemCount. A height of 810 would round
        // up to 5.
        if (effectiveHeight > 0) {
            int calculatedCount = (int) Math.ceil((float) availableHeight / effectiveHeight);
            maxVisibleItems = Math.min(calculatedCount, maxItemCount);
        }
    }

    /**
     * 上报动画结果
     *
     * @param manager 管理器对象
     * @param status  状态值
     */
    public static void reportAnimationResult(TransAnimationManager manager, boolean status) {
        // Requires a non-null manager. A zero start time means this run was already reported or
        // never timed.
        long startTime = manager.transStartTime;
        if (startTime == 0L) {
            return;
        }
        HiEvent transResult = new HiEvent(991310419);
        transResult.putInt("DEVICE_TYPE", ReportUtil.getDeviceType());
        // OPERATE is 0 for status true and 1 otherwise; the duration runs from transStartTime to
        // the moment of reporting.
        transResult.putInt("OPERATE", status ? 0 : 1);
        transResult.putLong("TRANS_ANIMATION_SUCCESS_DURATION", System.currentTimeMillis() - startTime);
        HiView.report(transResult);
        manager.transStartTime = 0L;
    }

    /**
     * 添加透明位图视图
     *
     * @param flag 是否展开
     */
    public void addTransBitmap(boolean flag) {
        AppLog.logInfo(TAG, "add trans bitmap, isUnfold is " + flag);
        if (transView.getContext() == null) {
            AppLog.logWarn(TAG, "addTransBitmap error, the context is null.");
            return;
        }
        // foldX starts as the navigation-bar and notch width, and coordX is the expanded content's
        // left edge shifted by it. For right alignment, foldX then moves on to where the floating
        // view begins at the right screen edge.
        int foldX = UiUtil.getNavigationBarAndNotchWidth(context, windowParams);
        int coordX = (isRightAligned
                ? UiUtil.getScreenWidth(context) - UiUtil.getExpandContentViewWidth(context) - UiUtil.getExpandViewPaddingLeft(context)
                : UiUtil.getExpandViewPaddingLeft(context)) + foldX;
        if (isRightAligned) {
            foldX += UiUtil.getScreenWidth(context) - UiUtil.getFloatViewWidth(context);
        }
        // The folded target uses the floating view's x and screenOffset; the unfolded one uses the
        // content x and navBarHeight.
        if (!flag) {
            coordX = foldX;
        }
        int coordY = flag ? navBarHeight : screenOffset;
        int handMode = UiUtil.getSingleHandState(context);
        Rect rect = com.huawei.android.app.WindowManagerEx.getDisplaySideSafeInsets();
        int edge = rect == null ? 0 : rect.left;
        float scale = 0.75f;
        // Single-hand mode 0 keeps full scale. Any other mode maps the point into a screen shrunk
        // to 0.75 and anchored at the bottom; for example, screen height 2400 and coordY 100 give
        // 600 + 75 = 675. Mode 1 keeps x at the left and adds the left safe inset. Other modes
        // shift x right by a quarter of the width and subtract the inset.
        if (handMode == 0) {
            scale = 1.0f;
        } else {
            coordY = Math.round(UiUtil.getScreenHeight(context) * 0.25f + coordY * 0.75f);
            float scaledX = coordX * 0.75f;
            if (handMode == 1) {
                coordX = Math.round(scaledX) + edge;
            } else {
                coordX = Math.round(UiUtil.getScreenWidth(context) * 0.25f + scaledX) - edge;
            }
        }
        int width = flag ? UiUtil.getExpandContentViewWidth(context) : UiUtil.getFloatViewWidth(context);
        int height = flag ? UiUtil.getExpandContentViewHeight(context) : UiUtil.getFloatViewHeight(context);
        // x, y, width and height of the target rectangle, with the size scaled alike; for example,
        // 400 by 900 content at 0.75 becomes 300 by 675.
        int[] coords = {coordX, coordY, Math.round(width * scale), Math.round(height * scale)};

        Optional<Bitmap> bitmapOptional;
        View endView = unfoldLayout;
        if (endView == null) {
            AppLog.logError("UiUtil", "getTransEndBitmap, the view is null");
            bitmapOptional = Optional.empty();
        } else {
            Context viewContext = endView.getContext();
            if (viewContext == null) {
                AppLog.logWarn("UiUtil", "getTransEndBitmap error, the context is null.");
                bitmapOptional = Optional.empty();
            } else {
                AppLog.logInfo("UiUtil", "getScreenShotBitmap begin screenshot time:" + System.currentTimeMillis());
                Bitmap bitmap = UiUtil.getScreenShotBitmap(0, Integer.MAX_VALUE, 1.0f, new Rect(), viewContext);
                if (bitmap != null) {
                    bitmapOptional = Optional.of(bitmap);
                } else {
                    AppLog.logWarn("UiUtil", "getTransEndBitmap error, the screenShotBitmap is null.");
                    bitmapOptional = Optional.empty();
                }
            }
        }
        // Without a bitmap, the end message goes out at once. With one, DelayedShowRunnable is
        // queued on the UI handler 200 ms ahead, and that same runnable goes to
        // TransBitmapConsumer along with the bitmap and coords.
        if (!bitmapOptional.isPresent()) {
            sendEndMessage(flag);
        } else {
            DelayedShowRunnable runnable = new DelayedShowRunnable(this, flag);
            DragDropManager.InstanceHolder.instance.uiHandler.postDelayed(runnable, 200L);
            bitmapOptional.ifPresent(new TransBitmapConsumer(this, coords, flag, runnable));
        }
    }

    /**
     * Returns true only when hoverIndex is set and either lies between scrollOffset and
     * visibleEndOffset inclusive or lies below scrollOffset. For example, with scrollOffset 2 and
     * visibleEndOffset 5, hover 4 or 1 gives true and 7 gives false; the valid variable just
     * inverts the test.
     */
    public final boolean isTouchInRange() {
        boolean valid = true;
        if (hoverIndex != -1
                && (scrollOffset <= hoverIndex && visibleEndOffset >= hoverIndex || scrollOffset > hoverIndex)) {
            valid = false;
        }
        return !valid;
    }

    public void removeTransView() {
        AppLog.logInfo(TAG, "remove transView");
        // The attachment check means removal is only asked for a view the window manager holds;
        // the bitmap view is hidden either way.
        if (transView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(windowManager, transView);
        }
        if (bitmapView != null) {
            bitmapView.setVisibility(View.INVISIBLE);
        }
        if (isTransViewShown) {
            // The flag is cleared before posting, so only the first call after it is set sends a
            // message. The message carries the removal time in milliseconds as its object, with
            // code 26 for right and 27 for left alignment.
            isTransViewShown = false;

            long ts = System.currentTimeMillis();
            WeakHandler handler = DragDropManager.InstanceHolder.instance.uiHandler;
            int code = isRightAligned ? 26 : 27;
            Message message = Message.obtain(handler, code, ts);
            message.sendToTarget();
        }
    }

    public final void sendEndMessage(boolean status) {
        WeakHandler handler = DragDropManager.InstanceHolder.instance.uiHandler;
        Message message;
        // true sends 23 with no payload; false sends 32 with itemCount boxed as the message
        // object.
        if (status) {
            message = Message.obtain(handler, 23);
        } else {
            int cnt = itemCount;
            message = Message.obtain(handler, 32, cnt);
        }
        message.sendToTarget();
    }

    public final void loadFileIcon(View anchorView, DragData.DragDropItem target) {
        int fileType = target.type;
        // Only types 3 through 6 get an icon. Type 6 uses cache key 99 and the unknown-file
        // drawable; the others key by their icon resource id.
        if (fileType < 3 || fileType > 6) {
            return;
        }
        ImageView imageView = anchorView.findViewById(R.id.file_icon);
        if (imageView == null) {
            return;
        }
        boolean isUnknown = fileType == 6;
        int resId = target.iconResId;
        int key = isUnknown ? 99 : resId;
        LruCache<Integer, Drawable> cache = DrawableCache.getInstance().cache;
        Drawable cached;
        Optional<Drawable> optional;
        // The cache is read once inside the condition; a missing cache and a cache miss both fall
        // through to loading.
        if (cache != null && (cached = cache.get(key)) != null) {
            optional = Optional.of(cached);
        } else {
            optional = Optional.empty();
        }
        Drawable drawable;
        if (optional.isPresent()) {
            drawable = optional.get();
        } else {
            try {
                drawable = isUnknown ? context.getDrawable(R.drawable.ic_file_unknown) : context.getDrawable(resId);
            } catch (Resources.NotFoundException e) {
                AppLog.logWarn(TAG, "getFileResource failed, error id: " + resId);
                drawable = context.getDrawable(R.drawable.ic_file_unknown);
            }
            LruCache<Integer, Drawable> putCache = DrawableCache.getInstance().cache;
            if (putCache != null) {
                putCache.put(key, drawable);
            }
        }
        imageView.setImageDrawable(drawable);
    }

    public void addTransView() {
        AppLog.logInfo(TAG, "add transView");
        // Adding only when detached means repeated calls still leave a single window.
        if (!transView.isAttachedToWindow()) {
            UiUtil.addViewSafely(windowManager, transView, windowParams);
        }
    }

    public void cancelUnFoldAnimation() {
        AppLog.logInfo(TAG, "cancelUnFoldAnimation");
        // Cancelling a running AnimatorSet also runs its listeners' onAnimationEnd. For a set
        // built by startUnfoldAnimation, addTransBitmap(true) therefore still runs before the view
        // is removed.
        if (unfoldAnimatorSet != null && unfoldAnimatorSet.isRunning()) {
            unfoldAnimatorSet.cancel();
        }
        if (transView == null) {
            return;
        }
        if (transView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(windowManager, transView);
        }
    }

    public void clearCache() {
        AppLog.logInfo(TAG, "clearCache");

        // Each bitmap is recycled only if not already recycled. transBitmap is nulled only on the
        // branch that recycles it, and screenshotBitmap is reset to empty there.
        Bitmap bitmap = transBitmap;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                transBitmap = null;
            }
        }

        Optional<Bitmap> screenshotBitmapOptional = screenshotBitmap;
        if (screenshotBitmapOptional.isPresent() && !screenshotBitmap.get().isRecycled()) {
            screenshotBitmap.get().recycle();
            screenshotBitmap = Optional.empty();
        }

        if (bitmapView != null) {
            bitmapView.setImageBitmap(null);
            // Nulling bitmapView makes removeTransView skip hiding it afterwards.
            bitmapView = null;
        }

        if (cacheHolder != null) {
            cacheHolder = null;
        }
        // Resets the fold-to-side state along with the resources.
        setFoldToSide(false);
    }

    public final ExpandItemView createThumbView(boolean flag, Uri uri, int zValue) {
        // Single-image thumbnails are thumbImageWidth by singleImageHeight; others are
        // foldItemWidth by thumbImageHeight. Both are centred horizontally in the parent.
        RelativeLayout.LayoutParams params = flag
                ? new RelativeLayout.LayoutParams(thumbImageWidth, singleImageHeight)
                : new RelativeLayout.LayoutParams(foldItemWidth, thumbImageHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ExpandItemView item = new ExpandItemView(context);
        item.setIsSingleImage(flag);
        item.setLayoutParams(params);
        item.setAlignType(ExpandItemView.AlignType.TOP);

        // A single image with a Uri is loaded by Glide with rounded corners over the layer
        // background. Every other case shows transBitmap, which is null once clearCache has
        // recycled it.
        if (flag && uri != null) {
            UiUtil.setRoundCornersImageViewByGlide(context, uri, item, thumbRadius);
            item.setBackground(context.getDrawable(R.drawable.expand_layer_item_bg));
        } else {
            item.setImageBitmap(transBitmap);
        }

        // Starts invisible, ready for a later fade. The top-centre pivot makes scaling grow down
        // from the top edge, and the negative z places thumbnails with a higher zValue further
        // back.
        item.setAlpha(0.0f);
        float pivotX = (flag ? thumbImageWidth : foldItemWidth) * 0.5f;
        item.setPivotX(pivotX);
        item.setPivotY(0.0f);
        item.setZ(-zValue);

        return item;
    }

    public boolean getIsFoldToSide() {
        AppLog.logInfo(TAG, "getIsFoldToSide: " + isFoldToSide);
        return isFoldToSide;
    }

    /**
     * isFirstLayer true gives END in left-to-right locales and START in right-to-left ones; false
     * gives the reverse.
     */
    public final int getAlignRule(boolean isFirstLayer) {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        boolean useStart = direction == View.LAYOUT_DIRECTION_RTL ? isFirstLayer : !isFirstLayer;
        return useStart ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END;
    }

    /**
     * Unfolded uses itemWidth over the thumb width; folded uses itemHeight over the thumb height,
     * with image or icon dimensions as chosen. For example, itemWidth 600 over an image width of
     * 200 gives 3.0.
     */
    public final float getThumbScale(boolean isImage, boolean isUnfolded) {
        int resId = isImage ? R.dimen.thumb_image_width : R.dimen.thumb_icon_width;
        int width = UiUtil.getDimensionPixelsFromId(context, resId);

        int heightResId = isImage ? R.dimen.thumb_image_height : R.dimen.thumb_icon_height;
        int height = UiUtil.getDimensionPixelsFromId(context, heightResId);

        float scale;
        float dst;
        float size;
        if (isUnfolded) {
            size = width;
            dst = (float) itemWidth;
            scale = dst / size;
        } else {
            size = height;
            dst = (float) itemHeight;
            scale = dst / size;
        }
        return scale;
    }

    public final void updateCountText() {
        // Only counts above one show text, formatted with the default locale. A count of one or
        // zero hides the view, and this method never makes it visible again.
        if (itemCount > 1) {
            Locale locale = Locale.getDefault();
            String text = String.format(locale, "%d", itemCount);
            countView.setText(text);
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * topOffset is the region's height below its top reference. If screenOffset is above
     * navBarHeight, it runs from screenOffset down to navBarHeight + screenWidth; screenOffset 80,
     * nav 100 and screenWidth 1000 give 1020, with topOffsetAlt 20. Otherwise it runs from
     * navBarHeight down to the lower of that bottom and screenOffset + bottomSafeArea. For
     * example, screenOffset 300 and bottom area 200 give 500 against 1100, so topOffset is 1000.
     */
    public final void calculateLayoutBounds() {
        int statusBar = screenOffset;
        int total = statusBar + bottomSafeArea;
        int width = screenWidth;
        int nav = navBarHeight;
        int sum = width + nav;
        if (statusBar < nav) {
            topOffset = sum - statusBar;
            topOffsetAlt = nav - statusBar;
        } else {
            if (sum <= total) {
                topOffset = total - nav;
            } else {
                topOffset = width;
            }
        }
    }

    public final boolean isItemOutOfBounds(int index, boolean isRecent) {
        // An index missing from either list counts as inside. A row's bottom is its offset, plus
        // the history top margin for the recent list, plus its height (layerItemHeight for layered
        // rows) and the decoration. The row is out when that passes screenWidth less the bottom
        // bar; for example, 700 + 180 + 20 = 900 against 1000 - 120 = 880 gives true.
        if (foldStates.size() > index && itemOffsets.size() > index) {
            int spacing = itemDecoration;
            int height = itemHeight;
            int layerHeight = layerItemHeight;
            Boolean isLast = foldStates.get(index);
            int base = isLast ? layerHeight : height;
            int offset = itemOffsets.get(index);
            if (isRecent) {
                offset += firstMarginTopHistory;
            }
            return (offset + (base + spacing)) > (screenWidth - transBottomHeight);
        }
        return false;
    }

    public final boolean isAnimationListEmpty(List<Animator> animators) {
        return animators.size() == 0;
    }

    public final boolean isAtTop() {
        return scrollOffset == 0;
    }

    public final boolean hasVisibleItems() {
        // True with any items, and also with zero items when the hover index passes
        // isTouchInRange.
        boolean hasItems = itemCount > 0;
        boolean isInRange = isTouchInRange();
        return hasItems || isInRange;
    }

    public final boolean isHoverIndex(int idx) {
        return hoverIndex != -1 && idx == hoverIndex;
    }

    public final void initBackground() {
        background = new GradientDrawable();
        // Needs isBlurEnabled and isRightAligned set first, as the constructor does; the blur
        // setting picks the fill colour.
        int fillColorRes = isBlurEnabled ? R.color.float_view_background_color : R.color.float_view_background_color_without_blur;
        int fillColor = context.getColor(fillColorRes);
        background.setColor(fillColor);

        int strokeWidth = UiUtil.getDimensionPixelsFromId(context, R.dimen.trans_view_stroke_width);
        int strokeColor = context.getColor(R.color.expand_view_stroke_color);
        background.setStroke(strokeWidth, strokeColor);

        int radius = UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_radius);
        cornerRadius = radius;
        // GradientDrawable radii go top-left, top-right, bottom-right, bottom-left in x/y pairs. A
        // right-aligned window therefore rounds only its left corners and a left-aligned one only
        // its right corners, so the screen-edge side stays square.
        float[] rightRadii = {radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};
        float[] leftRadii = {0.0f, 0.0f, radius, radius, radius, radius, 0.0f, 0.0f};
        background.setCornerRadii(isRightAligned ? rightRadii : leftRadii);
    }

    public void setFoldToSide(boolean isFold) {
        AppLog.logInfo(TAG, "set fold to side: " + isFold);
        isFoldToSide = isFold;
    }

    public final void setThumbPivot(View targetView, boolean isSingleImage) {
        int widthRes = isSingleImage ? R.dimen.thumb_image_width : R.dimen.thumb_icon_width;
        int thumbWidth = UiUtil.getDimensionPixelsFromId(context, widthRes);
        // The pivot is the horizontal centre of an image or icon thumbnail at its top edge,
        // matching the top-anchored scaling in createThumbView.
        float pivotX = thumbWidth * 0.5f;
        targetView.setPivotX(pivotX);
        targetView.setPivotY(0.0f);
    }

    public final void startUnfoldAnimation() {
        // The count and thumbnail start hidden. The set holds only those of the background and
        // text animators that AnimatorUtil returns.
        countView.setAlpha(0.0f);
        thumbView.setAlpha(0.0f);
        List<Animator> animatorList = new ArrayList<>();
        Optional<? extends Animator> itemsOpt = AnimatorUtil.getUnfoldBackgroundAnimator(this);
        Optional<? extends Animator> menuOpt = AnimatorUtil.getUnfoldTextAnimator(this);
        itemsOpt.ifPresent(animatorList::add);
        menuOpt.ifPresent(animatorList::add);
        unfoldAnimatorSet = new AnimatorSet();
        Animator[] array = animatorList.toArray(new Animator[animatorList.size()]);
        unfoldAnimatorSet.playTogether(array);
        unfoldAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppLog.logInfo(TAG, "unfold animation end");
                // Stops the separate animatorOptional animator, then captures the unfolded end
                // bitmap; this also runs when the set is cancelled.
                animatorOptional.ifPresent(ValueAnimator::cancel);
                addTransBitmap(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                AppLog.logInfo(TAG, "unfold animation start");
                // Reporting at start records success and clears transStartTime, so any later
                // report for this run is skipped.
                reportAnimationResult(TransAnimationManager.this, true);
            }
        });
        unfoldAnimatorSet.start();
    }

    /**
     * Folds the window back into the ball: the background runs the unfold backwards while the title
     * fades out, then the ball's end bitmap is added (message 32).
     */
    public final void startFoldAnimation() {
        // get() throws if AnimatorUtil returns empty, so both animators must be available. Keeping
        // the set in unfoldAnimatorSet lets cancelUnFoldAnimation stop a fold too.
        ValueAnimator backgroundAnimator = (ValueAnimator) AnimatorUtil.getUnfoldBackgroundAnimator(this).get();
        backgroundAnimator.setFloatValues(1.0F, 0.0F);
        unfoldAnimatorSet = new AnimatorSet();
        unfoldAnimatorSet.playTogether(backgroundAnimator, AnimatorUtil.getFoldExpandViewTitleAlphaAnimator(this).get());
        unfoldAnimatorSet.addListener(new FoldAnimatorListener(this));
        unfoldAnimatorSet.start();
    }

    public final void applyMatrixScale(int idx, boolean isRecent) {
        // Checks the previous row, not idx: if it reaches past the bottom, that row's thumbnail
        // switches to MATRIX scaling. thumbViews must then hold at least idx entries, since only
        // the sizes of foldStates and itemOffsets are checked.
        if (idx > 0) {
            int previous = idx - 1;
            boolean isOut = isItemOutOfBounds(previous, isRecent);
            if (isOut) {
                ImageView imageView = thumbViews.get(previous);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }
    }
}
