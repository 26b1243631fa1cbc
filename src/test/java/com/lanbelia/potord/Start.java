/*
 * Renders the launched home activity's decor view through a Canvas into a bitmap of the view's own
 * size, and prints the path that AppTest.png returns.
 */
package com.lanbelia.potord;

import android.graphics.*;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

/** Starts the app from its launcher and writes a picture of its screen to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        View window = AppTest.home().getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must already be
        // laid out when home() returns.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        System.out.println("Screen: " + AppTest.png(picture, new File("target/start.png").getAbsoluteFile()));
    }
}
