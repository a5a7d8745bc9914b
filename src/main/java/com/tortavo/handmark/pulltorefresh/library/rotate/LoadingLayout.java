/*
 * A pull header with one image that turns pull-state changes into calls of protected hooks. pull
 * tracks two flags: whether a pull is under way and whether it has passed the arming point. It
 * calls pullToRefresh or release only when one of them changes, while onPull runs on every move.
 * resetLayout clears both flags, so the next pull starts afresh. The constructor sets the image
 * from getDefaultDrawableResId and reports it through onLoadingDrawableSet before any pull.
 */
package com.tortavo.handmark.pulltorefresh.library.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortavo.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Header shown above the refreshable view while it is pulled: one image, at the bottom edge so it
 * moves down with the content. Subclasses animate it through the protected hooks; PullToRefreshBase
 * drives them through the public final methods, as it lives in another package.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView imageView;
    /**
     * Easing shared by subclass animations; being linear, animation progress equals the elapsed
     * fraction.
     */
    protected final Interpolator interpolator = new LinearInterpolator();

    private boolean isPulling = false;
    private boolean isReleaseArmed = false;

    /**
     * attrs is the PullToRefresh attribute set of the owning view; subclasses read their own
     * options from it.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        // The image is 32dp square and lifted half its size (16dp) above the header's bottom edge;
        // at density 2 that is 64px with a 32px margin.
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.bottomMargin = size / 2;
        addView(imageView, params);
        // These hooks run inside this constructor, before the subclass's field initialisers, so
        // getDefaultDrawableResId and onLoadingDrawableSet must not depend on subclass fields.
        Drawable drawable = getResources().getDrawable(getDefaultDrawableResId());
        imageView.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    /**
     * scale is the pulled distance over the header size; at 1 or more a release starts a refresh.
     */
    public final void pull(float scale) {
        boolean armed = scale >= 1f;
        // For example, a first move at scale 0.3 calls pullToRefresh, and later moves below 1 call
        // nothing. Crossing to 1.1 calls release once, and dropping back to 0.9 calls
        // pullToRefresh again.
        if (!isPulling || armed != isReleaseArmed) {
            if (armed)
                release();
            else
                pullToRefresh();
        }
        isPulling = true;
        isReleaseArmed = armed;
        // Runs on every move, after any state hook, with the raw scale, which can exceed 1.
        onPull(scale);
    }

    public final void startRefreshing() {
        refreshing();
    }

    public final void resetLayout() {
        isPulling = false;
        isReleaseArmed = false;
        reset();
    }

    public abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void refreshing();

    protected abstract void reset();

    /** The pull went (back) below the header size: releasing now cancels. */
    protected abstract void pullToRefresh();

    /** The pull passed the header size: releasing now refreshes. */
    protected abstract void release();

    protected abstract int getDefaultDrawableResId();
}
