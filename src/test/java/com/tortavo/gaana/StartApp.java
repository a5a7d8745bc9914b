/*
 * Renders the home screen once, for viewing outside the assertions. It starts the app and gives
 * artwork two seconds to arrive, then lays out the decor view. It prints every text the view holds
 * and draws it into a PNG under target. NATIVE graphics mode makes drawing into the Canvas produce
 * real pixels.
 */
package com.tortavo.gaana;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app. Builds GaanaActivity through its lifecycle against the
 * stand-in server, waits for the home grid, prints what the screen shows and writes
 * target/home-screen.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        startApp();
        idle(2000); // artwork arrives
        View root = activity.getWindow().getDecorView();
        // Layout gives the root a non-zero width and height, which createBitmap below needs
        // because it throws on a zero size.
        layout(root);
        System.out.println("Screen shows:");
        for (String text : texts(root)) System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
