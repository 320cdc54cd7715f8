package com.bosch.aa.markingtool.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the repair service stand-in and the app in Robolectric, its host here: prints the texts
 * that the screen shows and saves a picture of it to target/screen.png. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        Screens.startService();
        // The service is stopped even when the app fails to start or to draw.
        try {
            show(Screens.start());
        } finally {
            Screens.stopService();
        }
    }

    private static void show(MainActivity activity) throws IOException {
        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }

        // An unmeasured, unlaid view has no size and draws nothing. It is laid out at 480 x 800 px
        // to match the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory; FileOutputStream throws if target does not exist
        // there.
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
