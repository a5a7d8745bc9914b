/*
 * Shows a loading drawable that turns through an image matrix while the user pulls, then spins by
 * a repeating animation while refreshing. onLoadingDrawableSet fixes the pivot at the drawable's
 * center, onPull rotates about it, refreshing starts the spin, and reset clears both animation and
 * matrix.
 */
package com.tortavo.handmark.pulltorefresh.library.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.gaana.tamilsongs.R;
import com.tortavo.handmark.pulltorefresh.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {
	
	private final Animation rotateAnimation;
	private final Matrix rotateMatrix;
    
    private float pivotX;
    private float pivotY;
    
    private final boolean rotateOnPull;

	public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		rotateOnPull = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
		// MATRIX scale type is needed so the rotation set on rotateMatrix is applied to the
		// drawable.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		rotateMatrix = new Matrix();
        imageView.setImageMatrix(rotateMatrix);
        // Two full turns per 1200 ms cycle about the view's own center, restarting without end.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
	}
	
	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}
	
	private void resetMatrix() {
		if (rotateMatrix != null) {
			rotateMatrix.reset();
 			imageView.setImageMatrix(rotateMatrix);
		}
	}

	@Override
	protected void onPull(float scaleOfLayout) {
        final float angle;
        if (rotateOnPull) {
            // Example: scale 0.5 gives 45 degrees.
            angle = scaleOfLayout * 90f;
        } else {
            // Rotation waits until scale passes 0.5, then runs 0 to 180; scale 0.75 gives 270 -
            // 180 = 90, and scale 1 or more stays at 180.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        

		// The pivot stays 0,0 until a non-null drawable has been set.
		rotateMatrix.setRotate(angle, pivotX, pivotY);
		imageView.setImageMatrix(rotateMatrix);
	}

	@Override
	protected void refreshing() {
        imageView.startAnimation(rotateAnimation);
	}

	@Override
	protected void reset() {
		imageView.clearAnimation();
		resetMatrix();
	}
	
	@Override
	protected void pullToRefresh() {
		
	}

	@Override
	protected void release() {	
		
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

}
