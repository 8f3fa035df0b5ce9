package com.fenvarix.friendssalongp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README: run with -Dtest=StartApp, the salon server's
 * stand-in running): launches SpaHome and writes a picture of the home screen to
 * target/spa_home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setupActivity takes the activity through create, start and resume and makes it visible,
        // so the decor view has been measured and laid out before it is drawn.
        SpaHome home = Robolectric.setupActivity(SpaHome.class);
        View root = home.getWindow().getDecorView();
        // createBitmap throws if the width or height is zero, so this depends on that layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/spa_home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
