/*
 * Holds the float ball's fast-delete group: after inflation it looks up the bucket lid, the delete
 * frame and the two circle views by id and gives the circles their red images, which their own
 * setImageDrawable overrides turn into layered drawables. The getters return null until
 * onFinishInflate has run.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.distributedpasteboard.R;

public class FloatBallFastDeleteView extends RelativeLayout {
    public ImageView bucketLid;
    public FrameLayout deleteView;
    public FastDeleteBigCircleView deleteViewBigBackground;
    public FastDeleteSmallCircleView deleteViewSmallBackground;

    public FloatBallFastDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getBucketLid() {
        return bucketLid;
    }

    public FrameLayout getDeleteView() {
        return deleteView;
    }

    public FastDeleteBigCircleView getDeleteViewBigBackground() {
        return deleteViewBigBackground;
    }

    public FastDeleteSmallCircleView getDeleteViewSmallBackground() {
        return deleteViewSmallBackground;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide these ids with matching view types, since each lookup is cast
        // directly.
        bucketLid = (ImageView) findViewById(R.id.floatBall_delete_lid);
        deleteView = (FrameLayout) findViewById(R.id.delete_view);
        deleteViewBigBackground = (FastDeleteBigCircleView) findViewById(R.id.delete_big_background);
        deleteViewSmallBackground = (FastDeleteSmallCircleView) findViewById(R.id.delete_small_background);
        // A null theme loads these drawables without theme attributes applied.
        deleteViewBigBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_big_background_red, null));
        deleteViewSmallBackground.setImageDrawable(
                getResources().getDrawable(R.drawable.delete_small_background_red, null));
    }
}
