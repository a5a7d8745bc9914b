package com.tortavo.library.controls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import imageloader.lib.engine.loader.ConnectionUtil;
import imageloader.lib.engine.loader.DiskCache;
import imageloader.lib.engine.loader.ImageLoaderManager;

import com.gaana.tamilsongs.R;
import com.tortavo.library.helpers.Enums;

/**
 * ImageView that loads a URL through ImageLoaderManager. It can cross-fade from a default drawable
 * and can size itself to full width.
 */
public class CrossFadeImageView extends ImageView implements View.OnClickListener {

    private Enums.ConnectionType[] mBandwidthModes;
    protected float origWidth, origHeight;
    // Scale mode
    public enum ScaleMode {
        DEFAULT, NO_SCALE
    };
    
    public enum ImageType {
        DEFAULT, THUMBS
    };

    // custom listener to listen events to be generated 
    // when image is successfully loaded in Image View
    public interface OnImageLoadingCompletedListener {
        public void onImageLoadingCompleted(Bitmap bitmap);
    }

    // setting up scale
    ScaleGestureDetector mScaleDetector;

    Matrix matrix;

    // We can be in one of these states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int CLICK = 3;
    int mode = NONE;

    private final float SCALE_IMAGE = 1.2f;

    // Remember some things for zooming
    PointF last = new PointF();
    PointF start = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    float[] matrixValues;

    float saveScale = 1f;

    int viewWidth, viewHeight;

    // flag for consequent click
    boolean doubleTap = false;
    boolean enableZoom = false;

    int oldMeasuredWidth, oldMeasuredHeight;

    // flag for debugging
    private Boolean mEnableDebugging = true;

    private int mScreenWidth = -1;
    private Context mContext = null;
    private Drawable mDefaultDrwable = null;
    private Boolean isDiscCacheEnabled = true;


    // Flags
    private Boolean isCacheEnabled = true;
    private Boolean isFullScreen = false;
    private Boolean isCrossFadeEnabled = false;
  
    private Bitmap mBmpResized = null;

    private ImageType mImageType = null;

    private OnImageLoadingCompletedListener mOnImageLodingCompeleted = null;

    private Boolean isCacheOnly = false;

    private Boolean isScrolling = false;

    private Boolean isFromDisk = false;


    private ScaleType mPostBindScaleType = null; 
    
    private ScaleMode mScaleMode = ScaleMode.DEFAULT;

    private Boolean isMultipleCallAllowed = true;

    private String mUrl = null;

    /**
     * This constructor reads no attributes, so full screen and cross fade stay off and there is no
     * default drawable.
     */
    public CrossFadeImageView(Context context) {
        super(context);
        mContext = context;
        init(context);
        // Only debuggable builds throw on an empty URL in bindImage.
        mEnableDebugging = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public CrossFadeImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.setEnabled(true);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.CrossFade, 0, 0);

        this.isFullScreen = attributesArray.getBoolean(R.styleable.CrossFade_fullScreen, false);
        this.isCrossFadeEnabled = attributesArray.getBoolean(R.styleable.CrossFade_crossFadeEnabled, true);

        // get default drawable
        this.mDefaultDrwable = getDrawable();

        // Fall back when XML gave no drawable, so the cross fade always has a first layer.
        if (null == mDefaultDrwable) {
            if (!isCrossFadeEnabled) {
                mDefaultDrwable = context.getResources().getDrawable(android.R.color.transparent);
            } else {
                mDefaultDrwable = context.getResources().getDrawable(R.drawable.shape_bg_white);
            }
        }
        attributesArray.recycle();
        // Only debuggable builds throw on an empty URL in bindImage.
        mEnableDebugging =(0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }


    private int getScreenWidth() {
        // -1 marks "not read yet". The width is read once and reused after that.
        if (-1 == mScreenWidth) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
        }

        return mScreenWidth;
    }

    /**
     * Method that decides if resource needs to be downloaded or fetched from
     * Disk (Disk or cache based on flag)
     * 
     * @return true if fetch from network or false
     */
    private Boolean isToBeDownloaded() {
        // Per-view modes take precedence over the manager-wide ones. An empty array never matches,
        // so every load is treated as cache-only.
        Enums.ConnectionType[] modes = mBandwidthModes;
        if (null == modes) {
            modes = ImageLoaderManager.getInstance().getBandwidthModes();
        }

        Enums.ConnectionType connectionType = ConnectionUtil.getConnectionType(getContext());
        int len = modes.length;
        for (int i = 0; i < len; i++) {
            if (modes[i] == connectionType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set Cross Fade Effect from Default Drawable to downloaded Bitmap.
     */
    private void setFadeEffect() {
        // The order matters: the default drawable fades into the bitmap over 1000 ms. mBmpResized
        // must already hold the new bitmap.
        Drawable[] drawables = {mDefaultDrwable, new BitmapDrawable(getResources(), mBmpResized)};
        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
        transitionDrawable.setCrossFadeEnabled(true);
        setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(1000);
    }

    /**
     * Method that sets Image in View to Full Screen. If isFullScreen is
     * enabled, this would be called by default
     * 
     * @param bmp
     *            Bitmap to be drawn
     */
    private void setImageViewToFullScreen(Bitmap bmp) {
        int viewWidth = getWidth();

        // if this.getWidth() not loaded
        if (viewWidth == -1 || viewWidth == 0) {
            viewWidth = getScreenWidth();
        }

        final int origWidth = bmp.getWidth();
        final int origHeight = bmp.getHeight();
        final float origRatio = ((float) origWidth) / ((float) origHeight);
        // For example, an 800x600 bitmap in a 1080 px wide view gives ratio 1.333 and a height of
        // 810.
        final int viewHeight = Math.round(viewWidth / origRatio);

        // get Layout Params
        ViewGroup.LayoutParams params = getLayoutParams();
        // The params are changed in place. init() set them, so they are not null unless replaced
        // later.
        params.width = viewWidth;
        params.height = viewHeight;
    }

    /**
     * Public Api that binds image to this View with FIT_CENTER scale type and
     * default ScaleMode.
     * 
     * @param url
     *            URI Link of the image to be loaded
     */
    public void bindImage(String url) {
        
        bindImage(url, ImageView.ScaleType.FIT_CENTER, ScaleMode.DEFAULT);
    }

    /**
     * Public Api that binds image to this View. Same as bindImage(String url),
     * but custom Scaled Mode can be passed to draw Image
     * 
     * @param url
     *            URI Link of the image to be loaded
     * @param  scaleType
     *           ScaleType passed to bind Image
     */
    public void bindImage(String url, ImageView.ScaleType scaleType) {
        bindImage(url, scaleType, ScaleMode.DEFAULT);
    }
    
    /**
     * Public Api that binds image to this View. Same as bindImage(String url),
     * but custom Scaled Mode can be passed to draw Image
     * 
     * @param url
     *            URI Link of the image to be loaded
     * @param mode
     *            ScaleMode passed to bind Image
     */
    public void bindImage(String url, ScaleMode mode) {
        bindImage(url, ImageView.ScaleType.FIT_CENTER, mode);
    }
    
    /**
     * Public Api that binds image to this View. Accepts URI link, scale type
     * and scale mode.
     * 
     * @param url
     *            URI Link of the image to be loaded
     * @param  scaleType
     *           ScaleType passed to bind Image
     * @param mode
     *            ScaleMode passed to bind Image
     */
    public void bindImage(String url, ImageView.ScaleType scaleType, ScaleMode mode) {
        // check URL is not Null
        if (null == url || url.length() == 0) {
            // In release builds the call is silently ignored and the current drawable stays.
            if (mEnableDebugging) {
                throw new NullPointerException("Bind Image called with url Null.Url can't be null");
            } else {
                return;
            }
        }
        

        setScaleType(scaleType);
        setScaleMode(mode);

        mUrl = url;
        // populate default drawable
        if ((null != mDefaultDrwable) && (isCrossFadeEnabled)) {
            setImageDrawable(mDefaultDrwable);
        }

        if (isDiscCacheEnabled) {
            // This runs on every bind. getExternalFilesDir may return null when external storage
            // is unavailable.
            DiskCache.setCacheDirectory(getContext().getApplicationContext().getExternalFilesDir(null));
        }
        // While scrolling, only the URL is stored. A later bind or a click must start the load.
        if (!isScrolling) {
            ImageLoaderManager.getInstance().loadImage(mUrl, this);
        }
    }

    /**
     * Public Api that binds image to this View. Accepts two params. URI link
     * and listener.
     * 
     * @param url
     *            URI Link of the image to be loaded 
     * @param listener
     *            OnImageLoadingCompletedListener (Method Callback Listener)
     */
    public void bindImage(String url, OnImageLoadingCompletedListener listener) {
        // The listener stays set for later binds that do not pass one.
        mOnImageLodingCompeleted = listener;
        bindImage(url);
    }


    /**
     * Public Api that binds image to this View. Accepts URI link, listener
     * and scale type.
     * 
     * @param url
     *            URI Link of the image to be loaded
     * @param scaleType
     *            ScaleType to be applied once it is loaded
     * @param listener
     *            OnImageLoadingCompletedListener (Method Callback Listener)
     */
    public void bindImage(String url, OnImageLoadingCompletedListener listener, ScaleType scaleType) {
        mOnImageLodingCompeleted = listener;
        bindImage(url, scaleType);
    }

    /**
     * Public Api that binds image to this View. Accepts URI link, listener
     * and cache flag.
     * 
     * @param url
     *            URI Link of the image to be loaded 
     * @param listener
     *            OnImageLoadingCompletedListener (Method Callback Listener)
     * @param isCacheOnly
     *            Flag to download from disk or from Network. 'TRUE' will be
     *            Disk, 'FALSE' will be Network
     */
    public void bindImage(String url, OnImageLoadingCompletedListener listener, boolean isCacheOnly) {
        // The flag persists into later binds. Only these overloads and onClick change it.
        this.isCacheOnly = isCacheOnly;
        mOnImageLodingCompeleted = listener;
        bindImage(url);
    }

    /**
     * Public Api that binds image to this View. Accepts two params. URI link
     * and cache flag.
     * 
     * @param url
     *            URI Link of the image to be loaded
     * @param isCacheOnly
     *            Flag to download from disk or from Network. 'TRUE' will be
     *            Disk, 'FALSE' will be Network
     */
    public void bindImage(String url, Boolean isCacheOnly) {
        this.isCacheOnly = isCacheOnly;
        bindImage(url, ScaleType.FIT_CENTER, ScaleMode.DEFAULT);
    }

    /**
     * Public Api that binds image to this View with cache flag, multiple call
     * flag and scale type.
     * 
     * @param url
     *            URI Link of the image to be loaded
     * @param isCacheOnly
     *            Flag to download from disk or from Network
     * @param isMultipleCallAllowed
     *            Whether multiple call is allowed or not
     * @param scaleType
     *            ScaleType passed to bind Image
     */
    public void bindImage(String url, boolean isCacheOnly, Boolean isMultipleCallAllowed, ImageView.ScaleType scaleType) {
        this.isCacheOnly = isCacheOnly;
        setMultipleCallAllowed(isMultipleCallAllowed);
        bindImage(url, scaleType);
    }


    /**
     * Disables Cross Fade effect from Default Drawable to Downloaded Drawable
     * 
     * @param disable
     */
    public void disableCrossFadeEffect(boolean disable) {
        // Takes effect on the next bind or the next bitmap delivered.
        isCrossFadeEnabled = !disable;
    }

    /**
     * Get Image Type
     * 
     * @return Type of the Image
     */
    public ImageType getImageType() {
        // A null type defaults to DEFAULT the first time it is read.
        if (null == mImageType) {
            mImageType = ImageType.DEFAULT;
        }
        return mImageType;
    }
    
    public ScaleMode getScaleMode() {
        return this.mScaleMode;
    }


    protected void init(Context context) {
        mContext = context;
        // Gives the view non-null params that setImageViewToFullScreen can edit in place.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(params);
    }

    public Boolean isCacheEnabled() {
        return this.isCacheEnabled;
    }

    public boolean isCacheOnly() {
        // Cache-only when requested, or when the current connection is not among the allowed
        // bandwidth modes.
        return isCacheOnly || !isToBeDownloaded();
    }

    public Boolean isDiscCacheEnabled() {
        return isDiscCacheEnabled;
    }

    public Boolean isFromDisk() {
        return this.isFromDisk;
    }

    public Boolean isFullScreen() {
        return this.isFullScreen;
    }
    
    public Boolean isMultipleCallAllowed() {
        return this.isMultipleCallAllowed;
    }

    @Override
    public void onClick(View v) {
        // A click forces a network load on any connection type. If no URL was ever bound,
        // bindImage throws in debug builds and does nothing otherwise.
        isCacheOnly = false;
        setBandwithMode(Enums.ConnectionType.WIFI, Enums.ConnectionType.H_SPEED, Enums.ConnectionType.L_SPEED);
        bindImage(mUrl, getScaleType(), getScaleMode());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reset View to default drawable for DrawableIamge.
     */
    public void resetToDefault() {
        setImageDrawable(mDefaultDrwable);
    }

    public void setBandwithMode(Enums.ConnectionType... mode) {
        this.mBandwidthModes = mode;
    }

    /**
     * Method that applies Bitmap to ImageView.
     *
     * @param bitmap
     *            Bitmap to be drawn
     *
     * @param isFromDisk
     *            Loaded from disk or not
     *
     * @return void
     *
     */
    public void setBitmapToImageView(Bitmap bitmap, Boolean isFromDisk) {

        setVisibility(View.VISIBLE);

        if (null != mOnImageLodingCompeleted) {
            // The listener gets the raw bitmap before it is shown in the view.
            mOnImageLodingCompeleted.onImageLoadingCompleted(bitmap);
        }

        if (isFullScreen) {
            setImageViewToFullScreen(bitmap);
        }


        // The post-bind scale type overrides the scale type given to bindImage once the bitmap
        // arrives.
        if (null != mPostBindScaleType) {
            setScaleType(mPostBindScaleType);
        }

        mBmpResized = bitmap;

        // Only network results fade in. Bitmaps from disk are shown at once. This test uses the
        // parameter, not the field set by setDiskStatus.
        if ((null != mDefaultDrwable) && ((!isFromDisk) && (isCrossFadeEnabled))) {
            setFadeEffect();
        } else {
            setImageBitmap(mBmpResized);
        }

    }


    public void setBitmapToImageView(int resourceId) {
        // The resource must be a bitmap drawable, or the cast throws ClassCastException.
        BitmapDrawable img = (BitmapDrawable) mContext.getResources().getDrawable(
                resourceId);
        Bitmap bmp = img.getBitmap();
        setImageBitmap(bmp);
    }


    /**
     * Enables or disables cache and disc cache mechanism
     * 
     * @param isCacheEnabled
     *            boolLean which decides if cache is to be enabled or not
     */
    public void setCacheEnabled(Boolean isCacheEnabled) {
        this.isCacheEnabled = isCacheEnabled;
        // Turning the cache off also turns off the disc cache. setDiscCacheEnabled alone leaves
        // the memory flag unchanged.
        setDiscCacheEnabled(isCacheEnabled);
    }

    /**
     * Enables or disables disc cache mechanism
     * 
     * @param isCacheEnabled
     *            boolLean which decides if disc cache is to be enabled or not
     */
    public void setDiscCacheEnabled(Boolean isCacheEnabled) {
        this.isDiscCacheEnabled = isCacheEnabled;
    }

    /**
     * Sets the status of the bitmap either from disk or downloaded
     * 
     * @param isFromDisk
     *            boolLean which decides if image is fetched from disk or
     *            downloaded
     */
    public void setDiskStatus(Boolean isFromDisk) {
        this.isFromDisk = isFromDisk;
    }

    /**
     * Method to set Image Type
     * 
     * @return void
     */
    public void setImageType(ImageType imageType) {
        this.mImageType = imageType;
    }
    
    /**
     * Whether multiple call is allowed or not. Default case this flag is TRUE.
     * 
     * @param isMultipleCallAllowed
     */
    public void setMultipleCallAllowed(Boolean isMultipleCallAllowed) {
        this.isMultipleCallAllowed = isMultipleCallAllowed;
    }
    
    public void setPostBindScaleType(ScaleType type) {
        this.mPostBindScaleType = type;
    }
    
    /**
     * Set Scale mode
     * 
     * @return void
     */
    public void setScaleMode(ScaleMode mode) {
        this.mScaleMode = mode;
    }

    public void setScrolling(Boolean isScrolling) {
        this.isScrolling = isScrolling;
    }
}
