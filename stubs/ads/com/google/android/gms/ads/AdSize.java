// Stand-in for the Google Mobile Ads SDK class of the same name (the ads stand-in always answers
// "no fill"); it only keeps the requested size.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
