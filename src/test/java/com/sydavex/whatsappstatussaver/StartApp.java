/*
 * A manual entry point rather than a check. It points external storage at the folder given by the
 * phone property, grants reading, starts the launcher and draws the window into a PNG. It asserts
 * nothing, and fails only when the property is missing, the launch fails or the file can't be
 * written.
 */
package com.sydavex.whatsappstatussaver;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, on the phone folder given by -Dphone=DIR:
 * `mvn -q test -Dtest=StartApp -Dphone=DIR`. The plain test run leaves it out. It grants the
 * storage permission as a user tapping Allow would, sends the app's log to standard output and
 * saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The application has started and logged before this runs: its log so far, then the rest.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        // From here on, each new log entry goes straight to standard output; the loop above prints
        // the earlier ones first so none are lost.
        ShadowLog.stream = System.out;
        // getAbsoluteFile resolves a relative DIR against the working directory; with no phone
        // property, new File(null) throws a NullPointerException.
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("phone")).getAbsoluteFile().toPath());
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Phone.start();

        View screen = activity.getWindow().getDecorView();
        // The size is whatever Robolectric's default screen gave the decor view after setup; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so a target folder must exist in the working directory, as it does
        // under a Maven run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
