/*
 * Follows a status file from the grid to its viewer and back to the Saved page. A tap on a tile
 * must start LoadImageActivity for a picture and PlayVideoActivity for a video, with the file's
 * path and the page type as extras. The Download button must ask for the write permission with
 * code 24, copy the exact bytes into StatusSaver on a grant and show the toast. The button must be
 * hidden for saved files, and a denial must leave no folder behind. The viewers are opened
 * directly from an intent through open, without going through the grid.
 */
package com.sydavex.whatsappstatussaver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydavex.whatsappstatussaver.ui.activity.LoadImageActivity;
import com.sydavex.whatsappstatussaver.ui.activity.PlayVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void tapOpensPicturesInTheImageViewerAndVideosInThePlayer() throws Exception {
        File folder = Phone.fill(Phone.statusFolder(storage.getRoot()));
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Phone.start();
        View page = Phone.page(activity, "status");
        RecyclerView grid = page.findViewById(R.id.recyclerViewStatus);

        // Position 0 is checked against both pictures below, so the test doesn't depend on the
        // order in which the folder lists them.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from Robolectric's record, so the second call
        // below sees only the video's intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadImageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Arrays.asList(new File(folder, "a.jpg").getPath(), new File(folder, "b.png").getPath())
                .contains(intent.getStringExtra("file")));
        // The grid passes its page type on, and the viewer uses it to decide whether to show
        // Download.
        assertEquals("status", intent.getStringExtra("type"));

        // The video entry reaches the lists only once its task and what it posted have both run;
        // without this the Videos filter would be empty.
        Phone.runTasks();
        page.findViewById(R.id.btnVideos).performClick();
        Phone.idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Under Videos, position 0 can only be c.mp4, so its path is checked exactly.
        assertEquals(new File(folder, "c.mp4").getPath(), intent.getStringExtra("file"));
    }

    @Test
    public void downloadAsksToWriteThenSavesAndTheSavedPageListsIt() throws Exception {
        // Only reading is granted, so the first Download tap must ask for writing.
        File picture = new File(Phone.fill(Phone.statusFolder(storage.getRoot())), "a.jpg");
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        LoadImageActivity viewer = open(LoadImageActivity.class, picture, "status");

        // The tap only requests the permission; nothing is written until the result comes back.
        viewer.findViewById(R.id.btnDownload).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(24, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        Phone.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric doesn't answer requests itself, so the grant is recorded and the result fed
        // by hand, which runs the copy.
        viewer.onRequestPermissionsResult(24, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        File saved = new File(storage.getRoot(), "StatusSaver/a.jpg");
        // The copy must equal the source byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("Saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // A fresh launch reads StatusSaver, which holds only a.jpg, so the count is 1.
        RecyclerView savedGrid = Phone.page(Phone.start(), "saved").findViewById(R.id.recyclerViewStatus);
        assertEquals(1, savedGrid.getAdapter().getItemCount());
    }

    @Test
    public void savedFilesViewerHasNoDownload() throws Exception {
        File video = new File(Phone.fill(Phone.statusFolder(storage.getRoot())), "c.mp4");
        // No permission is granted: a "saved" type hides the button before any permission check
        // could matter.
        PlayVideoActivity player = open(PlayVideoActivity.class, video, "saved");
        assertEquals(View.GONE, player.findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void deniedWritePermissionShowsTheToastAndWritesNothing() throws Exception {
        File video = new File(Phone.fill(Phone.statusFolder(storage.getRoot())), "c.mp4");
        PlayVideoActivity player = open(PlayVideoActivity.class, video, "status");

        player.findViewById(R.id.btnDownload).performClick();
        // No write permission is held, so the tap has requested it; the denial is then fed by
        // hand.
        player.onRequestPermissionsResult(24, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        // The folder is only made inside the copy step, so a denial must leave it absent.
        assertFalse(new File(storage.getRoot(), "StatusSaver").exists());
    }

    /**
     * Starts a viewer as the grid would, with an absolute path in "file" and the page type in
     * "type"; setup runs it through resume.
     */
    private static <T extends Activity> T open(Class<T> viewer, File file, String type) {
        Intent intent = new Intent().putExtra("file", file.getAbsolutePath()).putExtra("type", type);
        return Robolectric.buildActivity(viewer, intent).setup().get();
    }
}
