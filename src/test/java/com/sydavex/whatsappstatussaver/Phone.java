/*
 * Test helpers that act as the phone. statusFolder points Robolectric's external storage at a temp
 * folder and makes the WhatsApp status folder in it, fill writes known files, and grant gives
 * permissions to the application. start launches whatever activity the launcher intent names and
 * then idles the main looper. fragment and page find a page by its "type" argument, and runTasks
 * and waitForTasks let a test choose how far AsyncTask work goes: background only, or also what it
 * posts to the main thread.
 */
package com.sydavex.whatsappstatussaver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/** The test phone: its external storage, its permissions, and the app started as its launcher does. */
final class Phone {

    static File statusFolder(File storage) {
        // Every other path in the tests is relative to this root, for example
        // root/WhatsApp/Media/.Statuses here and root/StatusSaver for saved files.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File folder = new File(storage, "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        return folder;
    }

    /** Two pictures, a video that no decoder reads, and a text file. */
    static File fill(File folder) throws IOException {
        picture(new File(folder, "a.jpg"));
        picture(new File(folder, "b.png"));
        write(new File(folder, "c.mp4"), "not really a video");
        write(new File(folder, "d.txt"), "text");
        return folder;
    }

    static void picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always writes a 4x4 PNG whatever the extension, so a.jpg holds PNG bytes; bitmap
            // decoding goes by content, not by name.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes uses the default charset, but the texts are ASCII, so every charset gives
            // the same bytes.
            out.write(text.getBytes());
        }
    }

    static void grant(String... permissions) {
        // The grant is made on the application, so it holds for every activity started after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts the activity that the manifest's launcher intent resolves to. */
    static Activity start() throws ClassNotFoundException {
        // The intent is resolved from the manifest's launcher entry, so a renamed launcher needs
        // no change here; if no launcher were declared, the intent would be null and the next line
        // would throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        idle();
        return activity;
    }

    /** The page whose "type" argument is given. */
    static Fragment fragment(Activity activity, String type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Every page is expected to have arguments; a fragment without them would make
            // getString throw here.
            if (type.equals(fragment.getArguments().getString("type"))) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + type);
    }

    static View page(Activity activity, String type) {
        return fragment(activity, type).getView();
    }

    /** Waits for the queued AsyncTasks, then runs what they posted to the main thread. */
    static void runTasks() throws Exception {
        waitForTasks();
        idle();
    }

    /** Waits for the queued AsyncTasks' background work only. */
    static void waitForTasks() throws Exception {
        // A no-op task queued last on the serial executor can only finish after every task queued
        // before it, so get returns once their background work is done; anything they posted to
        // the main thread still waits for idle.
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get();
    }

    static void idle() {
        // Runs every message queued on the main looper so far, including ones that tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Phone() {
    }
}
