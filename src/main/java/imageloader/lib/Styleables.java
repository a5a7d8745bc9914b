package imageloader.lib;

/**
 * Attribute sets read by the image views. CrossFade: index 1 = cross fade enabled, index 2 = full
 * screen (declared in the app's attrs).
 */
public final class Styleables {
    public static final int[] CrossFade = com.gaana.tamilsongs.R.styleable.CrossFade;
}
