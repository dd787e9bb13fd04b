/*
 * Shows a three-step drag-and-drop guide in a full-screen overlay window. onCreate picks layout
 * data for the device type and inflates it. It adds the root view directly to the WindowManager
 * instead of setting it as the activity content, with a blurred screenshot as background.
 * mNextStep is the shared cursor: loadAnimation loads the Lottie file for the current step and
 * then advances it, and the animator listeners chain fade-outs, reloads and fade-ins off each
 * other's ends, reading the cursor to tell when the last step is reached. The cursor survives
 * configuration changes through onRetainNonConfigurationInstance, and onDestroy removes the
 * overlay and posts a message to the drag-drop manager's UI handler.
 */
package com.huawei.dragdrop.guidance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dragdrop.manager.DragDropManager;
import app.drag.UiUtil;
import dragdrop.guidance.FoldGuidanceViews;
import dragdrop.guidance.GotItClickListener;
import dragdrop.guidance.GuidanceViews;
import dragdrop.guidance.LearnMoreClickListener;
import dragdrop.guidance.NextClickListener;
import dragdrop.guidance.PadGuidanceViews;
import dragdrop.guidance.PhoneGuidanceViews;
import app.log.AppLog;
import app.tips.util.TipsUtils;
import app.util.LogMessageBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.util.Optional;

/**
 * 拖拽使用引导Activity
 *
 */
public class DragDropGuidanceActivity extends Activity {
    private static final String TAG = "DragDropGuidanceActivity";

    /**
     * Indexed by the step being shown, 0 to 2, in parallel with CONTENT_RES_IDS; onCreate reads
     * both with the chosen or restored step, before loadAnimation advances mNextStep.
     */
    public static final int[] TITLE_RES_IDS = new int[] {R.string.use_guidance_title_drag_in,
            R.string.use_guidance_title_drag_out_whole, R.string.use_guidance_title_drag_out_item};

    public static final int[] CONTENT_RES_IDS = new int[] {R.string.use_guidance_cotent_drag_in,
            R.string.use_guidance_cotent_drag_out_whole, R.string.use_guidance_cotent_drag_out_item};

    /**
     * Duration in milliseconds of every fade built by createButtonAnimator and
     * createImageAnimator.
     */
    public static final Long ANIMATION_DURATION = 250L;

    private static final String LEARN_MORE_BUTTON = "learn_more";

    private static final String GOT_IT_BUTTON = "got_it";

    // 动画插值器资源
    private static final int INTERPOLATOR_RES_ID = 34078724;

    /**
     * Root of the inflated guide; it is added to the WindowManager rather than set as the activity
     * content, so onDestroy has to remove it.
     */
    public RelativeLayout mGuidanceRootView;

    public View mGuidanceLayout;

    public View mButtonsLayout;

    public TextView mTitleText;

    public TextView mContentText;

    public LottieAnimationView mImageView;

    public LottieAnimationView mImageViewLast;

    public Button mSingleNextButton;

    public Button mGotItButton;

    public Button mLearnMoreButton;

    public WindowManager mWindowManager;

    public GuidanceViews mGuidanceViewData;

    public boolean mIsExitClicked;

    /**
     * Set by onRetainNonConfigurationInstance and cleared at the end of onDestroy, so only the
     * destroy that belongs to a configuration change skips the handler message.
     */
    public boolean mRetainingConfiguration;

    /**
     * Becomes true once the message to the UI handler has been posted, either by the got-it
     * fade-out or by onDestroy, so onDestroy does not post it again after the got-it path did.
     */
    public boolean mGotItClicked;

    /**
     * Index of the next Lottie path to load, not of the step on screen: after loadAnimation on
     * mImageView it is one past the visible step, and 3 means the last-step view has taken over.
     */
    public int mNextStep;

    /**
     * Alpha of mImageView as inflated, read before any fade runs; fade-outs start from this value,
     * while fade-ins go from 0 to 1.
     */
    public float mOriginalAlpha;

    /**
     * Lottie paths by step; index 2 also serves mImageViewLast, and loadAnimation refuses arrays
     * of two or fewer entries.
     */
    public String[] mJsonResourcePaths;

    /**
     * Each of these animators is empty when its view was missing, and startAnimator finishes the
     * activity if it is asked to run an empty one.
     */
    public Optional<ObjectAnimator> mFadeOutImageAnimator;

    public Optional<ObjectAnimator> mFadeInImageAnimator;

    public Optional<ObjectAnimator> mNextFadeOutAnimator;

    public Optional<ObjectAnimator> mNextFadeInAnimator;

    public Optional<ObjectAnimator> mLastFadeInAnimator;

    public Optional<ObjectAnimator> mLastFadeOutAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo(TAG, "DragDropGuidanceActivity onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent there is no start data, so the guide ends before any window is added.
        if (intent == null) {
            AppLog.logWarn(TAG, "DragDropGuidanceActivity start failed, intent is null");
            finish();
            return;
        }

        String data = intent.getStringExtra("startData");

        // 根据启动引导数据进入引导指定步骤
        // 从dockbar或者控制中心进入，从第一步开始
        // 其他入口从第二步开始
        if (data != null && data.equals("dockbar_or_controlcenter")) {
            mNextStep = 0;
        } else {
            mNextStep = 1;
        }

        // 重建时获得上一个实例的第几步
        Object lastInstance = getLastNonConfigurationInstance();
        // The value comes back boxed from onRetainNonConfigurationInstance. One is subtracted
        // because loadAnimation had already moved mNextStep past the step on screen: a saved 2
        // reopens step 1 and a saved 3 reopens step 2. Math.max keeps a saved 0 from becoming -1.
        if (lastInstance instanceof Integer) {
            mNextStep = Math.max(0, (Integer) lastInstance - 1);
            AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("reload activity, next step is ")
                    .append(mNextStep)
                    .toString());
        }

        mWindowManager = getSystemService(WindowManager.class);

        // 根据设备形态选择引导界面数据
        if (UiUtil.isFoldPhone()) {
            AppLog.logInfo("GuidanceViewDataFactory", "getBootViewsData, is fold phone");
            mGuidanceViewData = new FoldGuidanceViews(this);
        } else if (UiUtil.isTablet) {
            AppLog.logInfo("GuidanceViewDataFactory", "getBootViewsData, is tablet");
            mGuidanceViewData = new PadGuidanceViews(this);
        } else {
            AppLog.logInfo("GuidanceViewDataFactory", "getBootViewsData, is normal phone");
            mGuidanceViewData = new PhoneGuidanceViews(this);
        }
        // Must run first, because the inflate below reads mLayoutId from the same object.
        mGuidanceViewData.initLayoutId();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent because the view gets its own window through addView below,
        // not the activity's content frame.
        View tempView = layoutInflater.inflate(mGuidanceViewData.mLayoutId, null);
        // The root must be a RelativeLayout; any other type ends the guide before anything is
        // shown.
        if (tempView instanceof RelativeLayout) {
            mGuidanceRootView = (RelativeLayout) tempView;
        } else {
            AppLog.logWarn(TAG, "DragDropGuidanceActivity start failed, tempView is unavailable");
            finish();
            return;
        }
        // A copy, so the array this activity indexes is separate from the one held by the guidance
        // data.
        mJsonResourcePaths = mGuidanceViewData.mLottiePaths.clone();
        mGuidanceLayout = mGuidanceRootView.findViewById(R.id.guidance_layout);
        mSingleNextButton = mGuidanceRootView.findViewById(R.id.single_next_button);
        mGotItButton = mGuidanceRootView.findViewById(R.id.got_it_button);
        mLearnMoreButton = mGuidanceRootView.findViewById(R.id.learn_more_button);
        mButtonsLayout = mGuidanceRootView.findViewById(R.id.buttons);
        mTitleText = mGuidanceRootView.findViewById(R.id.guidance_title_text);
        mContentText = mGuidanceRootView.findViewById(R.id.guidance_content_text);
        mImageView = mGuidanceRootView.findViewById(R.id.image_view);
        mImageViewLast = mGuidanceRootView.findViewById(R.id.image_view_last);
        mOriginalAlpha = mImageView.getAlpha();

        // 设置悬浮窗大小
        mTitleText.setWidth(mGuidanceViewData.mTitleTextWidth);
        mContentText.setWidth(mGuidanceViewData.mContentTextWidth);
        mContentText.setHeight(mGuidanceViewData.mContentTextHeight);
        mSingleNextButton.setWidth(mGuidanceViewData.mContentMargin);
        mSingleNextButton.setMaxWidth(mGuidanceViewData.mSideWidth);
        mGotItButton.setWidth(mGuidanceViewData.mButtonWidth);
        mLearnMoreButton.setWidth(mGuidanceViewData.mButtonWidth);
        mTitleText.setText(TITLE_RES_IDS[mNextStep]);
        mContentText.setText(CONTENT_RES_IDS[mNextStep]);
        mTitleText.setLines(1);
        mContentText.setLines(2);
        mLearnMoreButton.setLines(1);

        // 从第三步开始时，直接展示最后一步的动画并显示按钮
        if (mNextStep == 2) {
            mSingleNextButton.setVisibility(View.INVISIBLE);
            mButtonsLayout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.INVISIBLE);
            // Set to full alpha because starting here skips mLastFadeInAnimator, the fade that
            // otherwise raises this view from 0.
            mImageViewLast.setAlpha(1f);
        }

        // The last-step view is loaded first on purpose. Loading mImageView advances mNextStep,
        // and with three paths a start on step 2 would then reach 3 and fail the bounds check in
        // loadAnimation, leaving the last view empty.
        loadAnimation(mImageViewLast, true);
        loadAnimation(mImageView, false);

        // The blur is cut from the full real display size, including system bars, matching the
        // full-screen window set up below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        supportOneTimeViewBlurStyle(mGuidanceLayout, new Rect(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels));

        // mFadeOut and mFadeIn move mImageView from one step to the next, and the mNext pair
        // replay the same step on mImageView. mLastFadeIn brings in the last-step view, and
        // mLastFadeOut replays it.
        mFadeInImageAnimator = createImageAnimator(false, false, mImageView);
        mFadeOutImageAnimator = createImageAnimator(true, false, mImageView);
        mNextFadeInAnimator = createImageAnimator(false, true, mImageView);
        mNextFadeOutAnimator = createImageAnimator(true, true, mImageView);
        mLastFadeOutAnimator = createImageAnimator(true, true, mImageViewLast);
        mLastFadeInAnimator = createImageAnimator(false, false, mImageViewLast);

        // 设置全屏
        Window window = getWindow();
        // These flags let the layout extend under the status and navigation bars, so the overlay
        // covers the whole screen.
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics fullScreenDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(fullScreenDisplayMetrics);
        // Sized to the real display, system bars included, rather than to the usable area.
        layoutParams.height = fullScreenDisplayMetrics.heightPixels;
        layoutParams.width = fullScreenDisplayMetrics.widthPixels;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // An application-overlay window needs the draw-over-other-apps permission, and addView
        // below fails without it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        WindowManagerEx.LayoutParamsEx params = new WindowManagerEx.LayoutParamsEx(layoutParams);
        params.addHwFlags(256);
        params.addHwFlags(0x10000);

        mWindowManager.addView(mGuidanceRootView, layoutParams);

        // The root starts invisible; the start fade raises it to 1 and only then begins playback,
        // so nothing plays before the overlay shows.
        mGuidanceRootView.setAlpha(0f);
        startAnimator(createButtonAnimator(false, "start"));

        setButtonListener();
    }

    private void setButtonListener() {
        AppLog.logInfo(TAG, "setButtonListener");
        // If any of the three buttons is missing from the layout, the guide is finished instead of
        // wiring only some of them.
        if (mSingleNextButton == null || mGotItButton == null || mLearnMoreButton == null) {
            AppLog.logInfo(TAG, "setButtonListener failed, button is null");
            finish();
            return;
        }
        mSingleNextButton.setOnClickListener(new NextClickListener(this));
        mGotItButton.setOnClickListener(new GotItClickListener(this));
        mLearnMoreButton.setOnClickListener(new LearnMoreClickListener(this));
    }

    /**
     * 将屏幕截图模糊后，取视图所在区域作为视图背景
     */
    private void supportOneTimeViewBlurStyle(View view, Rect viewRectInScreen) {
        AppLog.logInfo("UiUtil", "supportOneTimeViewBlurStyle");
        if (view == null) {
            AppLog.logWarn("UiUtil",
                    "View or viewRectInScreen is null, supportOneTimeViewBlurStyle failed and return.");
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            AppLog.logWarn("UiUtil", "supportOneTimeViewBlurStyle error, the context is null.");
            return;
        }
        // Each failure from here on returns early and leaves the view's background unchanged.
        Bitmap screenShotBitmap = UiUtil.getScreenShotBitmap(0, Integer.MAX_VALUE, 1.0f, new Rect(), context);
        if (screenShotBitmap == null) {
            AppLog.logWarn("UiUtil", "supportOneTimeViewBlurStyle error, screenShotBitmap is null.");
            return;
        }
        Bitmap copiedBitmap;
        try {
            // The blur works on a mutable ARGB_8888 copy of the screenshot, not on the screenshot
            // itself.
            copiedBitmap = screenShotBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn("UiUtil", "fail to get screenShotBitmap");
            return;
        }
        try {
            copiedBitmap.prepareToDraw();
        } catch (IllegalStateException e) {
            AppLog.logWarn("UiUtil", "fail to get screenShotBitmap");
            return;
        }
        // extractThumbnail with the bitmap's own width and height keeps its size; the result goes
        // to the blur engine with the fixed arguments 60 and 6.
        Bitmap blurBitmap = HwBlurEngine.blur(ThumbnailUtils.extractThumbnail(copiedBitmap,
                copiedBitmap.getWidth(), copiedBitmap.getHeight()), 60, 6);
        if (blurBitmap == null) {
            AppLog.logWarn("UiUtil", "supportOneTimeViewBlurStyle error, got blur bitmap is null.");
            return;
        }
        Canvas canvas = new Canvas(blurBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(blurBitmap, 0f, 0f, paint);
        // Lays black at alpha 51 of 255, about 20 percent, over the blur to darken it.
        canvas.drawARGB(51, 0, 0, 0);
        AppLog.logInfo("UiUtil", LogMessageBuilder.newBuilder("End blur image time:")
                .append(System.currentTimeMillis())
                .toString());
        // These factors stretch the bitmap to the screen size; for example, a 540-pixel-wide
        // bitmap on a 1080-pixel-wide screen gets scaleX 2.0.
        float scaleX = (float) UiUtil.getScreenWidth(context) / blurBitmap.getWidth();
        float scaleY = (float) UiUtil.getScreenHeight(context) / blurBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap viewAreaBitmap = getViewAreaBlurBitmap(blurBitmap, matrix, viewRectInScreen);
        if (viewAreaBitmap == null) {
            AppLog.logWarn("UiUtil", "supportOneTimeViewBlurStyle error, got view area blur bitmap is null.");
            return;
        }
        view.setBackground(new BitmapDrawable(context.getResources(), viewAreaBitmap));
    }

    private Bitmap getViewAreaBlurBitmap(Bitmap blurBitmap, Matrix matrix, Rect viewRect) {
        Bitmap scaledBitmap;
        try {
            // Scaled with filtering to screen size, so the view rectangle, given in screen pixels,
            // can be cut from it directly.
            scaledBitmap = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(), blurBitmap.getHeight(),
                    matrix, true);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn("UiUtil", "getViewAreaBlurBitmap failed, invalid view resource");
            return null;
        }
        // A rectangle that reaches past the scaled bitmap's right or bottom edge yields null; for
        // a 1080 by 2340 bitmap, right 1080 and bottom 2340 still pass.
        if (viewRect.right > scaledBitmap.getWidth() || viewRect.bottom > scaledBitmap.getHeight()) {
            AppLog.logWarn("UiUtil", "getViewAreaBlurBitmap invalid view rect in screen.");
            return null;
        }
        AppLog.logInfo("UiUtil", "getViewAreaBlurBitmap valid view rect in screen");
        int width = viewRect.width();
        int height = viewRect.height();
        try {
            // Crops the view's area, giving a bitmap with the rectangle's width and height;
            // createBitmap throws on an invalid area, and that case returns null.
            return Bitmap.createBitmap(scaledBitmap, viewRect.left, viewRect.top, width, height);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn("UiUtil", "getViewAreaBlurBitmap failed, Invalid view resource");
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("onRetainNonConfigurationInstance, mNextStep is")
                .append(mNextStep)
                .toString());
        // Marks this destroy as a configuration change so that onDestroy skips the handler
        // message; the returned step is boxed and read back in the next onCreate.
        mRetainingConfiguration = true;
        return mNextStep;
    }

    @Override
    public void finish() {
        super.finish();
        AppLog.logInfo(TAG, "finish");
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo(TAG, "onDestroy");

        // Reset on every destroy; a rebuilt instance takes its step from the retained object,
        // which was captured before this point.
        mNextStep = 0;
        if (mGuidanceRootView != null) {
            // The overlay lives in its own window and stays on screen unless removed here;
            // removeViewImmediate takes it off before the call returns.
            mWindowManager.removeViewImmediate(mGuidanceRootView);
        }

        // 非配置变更销毁且尚未发送过时，发送显示浮窗的消息
        if (!mRetainingConfiguration && !mGotItClicked) {
            AppLog.logInfo(TAG, "send msg: " + "MSG_UI_SHOW_FLOAT_VIEW_AFTER_GUIDANCE");
            Message.obtain(DragDropManager.InstanceHolder.instance.uiHandler, 54).sendToTarget();
            mGotItClicked = true;
        }

        // Cleared so that the flag only covers the destroy that follows the retain call that set
        // it.
        mRetainingConfiguration = false;

        super.onDestroy();
    }

    public final boolean isAnimating() {
        // True only while mFadeOut or mFadeIn is running; the replay and last-step animators are
        // not counted, and an empty Optional makes the result false.
        return mFadeOutImageAnimator.isPresent() && mFadeInImageAnimator.isPresent()
                && (mFadeOutImageAnimator.get().isRunning() || mFadeInImageAnimator.get().isRunning());
    }

    public final void loadAnimation(LottieAnimationView animationView, boolean isLast) {
        AppLog.logInfo(TAG, "refreshJsonView");
        if (mJsonResourcePaths == null) {
            AppLog.logWarn(TAG, "refreshJsonView failed, mJsonResourcePaths is null");
            return;
        }
        // Needs at least three paths because index 2 is read for the last view; a cursor past the
        // end means there is no step left to load.
        if (mNextStep >= mJsonResourcePaths.length || mJsonResourcePaths.length <= 2) {
            AppLog.logWarn(TAG, "refreshJsonView failed, invalid refresh");
            return;
        }
        LottieAnimationView animationLoadedView = animationView;
        if (animationLoadedView == null) {
            AppLog.logWarn(TAG, "refreshJsonView failed, mAnimationView is null");
            return;
        }
        // Rewinds before the new file is set, so playback starts from the first frame.
        animationLoadedView.setProgress(0f);
        // The last view always gets path 2; other views get the path at the cursor.
        animationLoadedView.setAnimation(isLast ? mJsonResourcePaths[2] : mJsonResourcePaths[mNextStep]);
        // When playback ends, the view fades out through a replaying fade-out, unless a fade
        // between steps is already running.
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isAnimating()) {
                    return;
                }
                startAnimator(isLast ? mLastFadeOutAnimator : mNextFadeOutAnimator);
            }
        };
        animationLoadedView.addAnimatorListener(listener);
        // Only mImageView advances the cursor; loading the last view leaves it unchanged, and the
        // loading order in onCreate relies on that.
        if (!isLast) {
            mNextStep++;
        }
    }

    public final Optional<ObjectAnimator> createButtonAnimator(boolean isAlphaOut, String type) {
        AppLog.logInfo(TAG, "getGuidanceViewAnimator");
        // Fades the whole overlay: from 1 to 0 when leaving and from 0 to 1 when opening.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mGuidanceRootView, "alpha",
                isAlphaOut ? new float[] {1, 0} : new float[] {0, 1});
        objectAnimator.setDuration(ANIMATION_DURATION);
        objectAnimator.setInterpolator(AnimationUtils.loadInterpolator(getApplication().getApplicationContext(),
                INTERPOLATOR_RES_ID));

        // Used only for fade-outs; after the fade it acts on the button type and then finishes the
        // activity in every case, unknown types included.
        Animator.AnimatorListener buttonAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                String buttonType = type;
                switch (buttonType) {
                    case GOT_IT_BUTTON:
                        // Posts the same message onDestroy would; setting the flag keeps onDestroy
                        // from posting it a second time.
                        Message.obtain(DragDropManager.InstanceHolder.instance.uiHandler, 54).sendToTarget();
                        mGotItClicked = true;
                        break;
                    case LEARN_MORE_BUTTON:
                        TipsUtils.jumpToTipsDetail(DragDropGuidanceActivity.this, "SF-10169821_f001", "73");
                        break;
                    default:
                        AppLog.logWarn(TAG, "unknow button type.");
                        break;
                }
                finish();
            }
        };

        // Used only for fade-ins, so the type passed along with it is never read.
        Animator.AnimatorListener startAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGuidanceRootView.setAlpha(1f);
                // For example, when the guide starts on step 2, loadAnimation has moved the cursor
                // to 3, so the last-step view plays; when it starts on step 0, the cursor is 1 and
                // mImageView plays.
                LottieAnimationView targetView = (mNextStep == 3) ? mImageViewLast : mImageView;
                targetView.playAnimation();
            }
        };

        objectAnimator.addListener(isAlphaOut ? buttonAnimatorListener : startAnimatorListener);

        return Optional.of(objectAnimator);
    }

    public final Optional<ObjectAnimator> createImageAnimator(boolean isAlphaOut, boolean refreshNext,
            LottieAnimationView animationView) {
        AppLog.logInfo(TAG, "getAnimationViewAnimator");
        LottieAnimationView lottieAnimationView = animationView;
        if (lottieAnimationView == null) {
            AppLog.logWarn(TAG, "getAnimationViewAnimator failed, mAnimationView is null");
            return Optional.empty();
        }
        // Fade-outs start from the alpha captured in onCreate; fade-ins go from 0 to full.
        ObjectAnimator objectAnimator = isAlphaOut
                ? ObjectAnimator.ofFloat(lottieAnimationView, "alpha", new float[] {mOriginalAlpha, 0})
                : ObjectAnimator.ofFloat(lottieAnimationView, "alpha", new float[] {0, 1});
        objectAnimator.setDuration(ANIMATION_DURATION);
        objectAnimator.setInterpolator(AnimationUtils.loadInterpolator(getApplication().getApplicationContext(),
                INTERPOLATOR_RES_ID));
        if (isAlphaOut) {
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Rewinds the hidden view so its next playback begins from the first frame.
                    lottieAnimationView.setProgress(0);
                    // A refreshing fade-out replays the same animation: a new fade-in is created,
                    // stored in mNextFadeInAnimator and started, and its end plays the view again.
                    if (refreshNext) {
                        mNextFadeInAnimator = createImageAnimator(false, true, lottieAnimationView);
                        startAnimator(mNextFadeInAnimator);
                    } else {
                        // Cursor 2 means the second step was the last one shown on mImageView, so
                        // that view is hidden, the last-step view fades in and the cursor becomes
                        // 3.
                        if (mNextStep == 2) {
                            mImageView.setVisibility(View.INVISIBLE);
                            startAnimator(mLastFadeInAnimator);
                            mNextStep++;
                            return;
                        }

                        // Otherwise the next step's file is loaded into the same view, which
                        // advances the cursor, and the view fades back in.
                        loadAnimation(lottieAnimationView, false);
                        startAnimator(mFadeInImageAnimator);
                    }
                }
            });
        } else {
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each fade-in ends by starting playback, and the end of playback triggers the
                    // fade-out set in loadAnimation, which keeps the cycle going.
                    lottieAnimationView.playAnimation();
                }
            });
        }

        return Optional.of(objectAnimator);
    }

    public final void startAnimator(Optional<ObjectAnimator> objectAnimator) {
        // An empty animator means a view was missing, and the guide ends rather than stalling.
        if (!objectAnimator.isPresent()) {
            AppLog.logWarn(TAG, "startAnimator failed, objectAnimator is null");
            finish();
            return;
        }
        objectAnimator.ifPresent(ObjectAnimator::start);
    }
}
