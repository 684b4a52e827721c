/*
 * Checks MainActivityBackup, a single-grid screen started directly rather than through the
 * launcher, against the same filled status folder the other tests use. With the read permission
 * held, the grid must list the two pictures and each tile must have a drawable. Without the
 * permission, the activity must ask with code 23. A grant or a denial fed back by hand must then
 * either fill the grid or show the denial toast.
 */
package com.sydavex.whatsappstatussaver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sydavex.whatsappstatussaver.ui.activity.MainActivityBackup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityBackupTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void gridShowsTheStatusPictures() throws Exception {
        Phone.fill(Phone.statusFolder(storage.getRoot()));
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivityBackup activity = Robolectric.buildActivity(MainActivityBackup.class).setup().get();
        // Runs what the activity posted to the main thread while starting, before the grid is
        // read.
        Phone.idle();

        RecyclerView grid = activity.findViewById(R.id.recyclerViewStatus);
        // fill writes four files, but only the two picture entries are expected here.
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // The tile only gets a drawable because the NATIVE graphics mode really decodes the
            // PNG bytes that Phone.picture wrote.
            ImageView tile = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageViewVideoThumb);
            assertNotNull(tile.getDrawable());
        }
    }

    @Test
    public void asksForTheReadPermissionAndAGrantFillsTheGrid() throws Exception {
        Phone.fill(Phone.statusFolder(storage.getRoot()));
        MainActivityBackup activity = Robolectric.buildActivity(MainActivityBackup.class).setup().get();
        // No permission was granted before setup, so the last request Robolectric recorded is the
        // read request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The code is compared unmasked because here the activity makes the request itself;
        // fragment requests, as in MainActivityTest, carry extra bits.
        assertEquals(23, request.requestCode);

        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric never answers a permission request on its own, so the grant is recorded
        // first and the callback is then called by hand, as a tap on Allow would.
        activity.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = activity.findViewById(R.id.recyclerViewStatus);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void deniedReadPermissionShowsTheToast() throws Exception {
        // The folder is made but left empty, since only the toast is checked.
        Phone.statusFolder(storage.getRoot());
        MainActivityBackup activity = Robolectric.buildActivity(MainActivityBackup.class).setup().get();
        activity.onRequestPermissionsResult(23, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
    }
}
