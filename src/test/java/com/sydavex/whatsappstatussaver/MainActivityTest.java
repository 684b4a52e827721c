/*
 * Drives the real launcher path, Phone.start, through both pages of MainActivity on temporary
 * external storage. It covers the page titles and types, the photo/video/all filters with their
 * button tints, and when video entries appear. It also covers the messages for empty or missing
 * folders, the Saved page's folder, the read-permission request and its answers, and the banner's
 * failure toast. Pages and their fragments are always found through Phone by their "type"
 * argument, never by position.
 */
package com.sydavex.whatsappstatussaver;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydavex.whatsappstatussaver.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void launcherStartsBothPagesInTheApplication() throws Exception {
        // statusFolder also points external storage at the temp root, which is why it is called
        // even when nothing is put in the folder.
        Phone.statusFolder(storage.getRoot());
        Activity activity = Phone.start();

        assertTrue(activity instanceof MainActivity);
        assertTrue(RuntimeEnvironment.getApplication() instanceof StatusSaver);
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals("Status", viewPager.getAdapter().getPageTitle(0));
        assertEquals("Saved", viewPager.getAdapter().getPageTitle(1));
        // page throws an AssertionError when no fragment has the type, so these two calls are the
        // check that both pages exist.
        Phone.page(activity, "status");
        Phone.page(activity, "saved");
    }

    @Test
    public void statusPageShowsPhotosThenVideosThenAll() throws Exception {
        Phone.fill(Phone.statusFolder(storage.getRoot()));
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        View page = Phone.page(Phone.start(), "status");
        RecyclerView grid = page.findViewById(R.id.recyclerViewStatus);
        // Two right after start: the pictures are listed at once, the video waits for background
        // work, and d.txt is never listed.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Running the queued AsyncTasks and then the main looper lets the video entry, posted from
        // its task, join the lists before the filter is tapped.
        Phone.runTasks();
        page.findViewById(R.id.btnVideos).performClick();
        // Idling after the tap lets the grid lay out its new items, so a view holder exists for
        // position 0.
        Phone.idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder video = grid.findViewHolderForAdapterPosition(0);
        // c.mp4 can't be decoded, yet it is still listed, and its tile shows the play icon.
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.imgPlay).getVisibility());
        // The chosen filter is tinted with the primary colour and the others grey.
        assertTint(page, R.id.btnVideos, R.color.colorPrimary);
        assertTint(page, R.id.btnPhotos, R.color.colorGrey);

        page.findViewById(R.id.btnAll).performClick();
        // Three with no idle in between: the tap switches the list at once, with the two pictures
        // and the video but not the text file.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTint(page, R.id.btnAll, R.color.colorPrimary);
        assertTint(page, R.id.btnVideos, R.color.colorGrey);
    }

    @Test
    public void videoEntriesJoinTheListsOnTheMainThread() throws Exception {
        Phone.fill(Phone.statusFolder(storage.getRoot()));
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The latch blocks a dummy job at the head of AsyncTask's serial queue, so the page's
        // video task, queued behind it during start, can't run yet.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // start idles the main looper, but the blocked video task has posted nothing by then.
        View page = Phone.page(Phone.start(), "status");
        // Releasing the gate and then waiting only for background work leaves the video's result
        // posted but not yet run.
        gate.countDown();
        Phone.waitForTasks();

        // The video's background work is done but the main thread hasn't run what it posted, so
        // the lists that a tap copies from are still untouched.
        page.findViewById(R.id.btnVideos).performClick();
        // Videos finds no entry, so the empty message shows even though c.mp4 exists.
        assertEquals(View.VISIBLE, page.findViewById(R.id.textNoDataAvailable).getVisibility());
    }

    /**
     * Compares the background tint set through ViewCompat with the colour resource resolved in the
     * page's context; a button without a tint list makes getDefaultColor throw a
     * NullPointerException here.
     */
    private static void assertTint(View page, int button, int color) {
        assertEquals(ContextCompat.getColor(page.getContext(), color),
                ViewCompat.getBackgroundTintList(page.findViewById(button)).getDefaultColor());
    }

    @Test
    public void emptyOrMissingFoldersShowTheTabsMessage() throws Exception {
        // The status folder exists but is empty, and StatusSaver doesn't exist at all, so both the
        // empty case and the missing case are covered.
        Phone.statusFolder(storage.getRoot());
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Phone.start();

        View status = Phone.page(activity, "status");
        View saved = Phone.page(activity, "saved");
        // With nothing to show, the grid is GONE rather than empty, and the message takes its
        // place.
        assertEquals(View.GONE, status.findViewById(R.id.recyclerViewStatus).getVisibility());
        TextView statusText = status.findViewById(R.id.textNoDataAvailable);
        TextView savedText = saved.findViewById(R.id.textNoDataAvailable);
        assertEquals(View.VISIBLE, savedText.getVisibility());
        // Each page words its message differently, so the two texts must differ.
        assertNotEquals(statusText.getText().toString(), savedText.getText().toString());

        status.findViewById(R.id.btnVideos).performClick();
        // The message follows the filter: right after tapping Videos it begins with "No video
        // status", with no idle needed.
        assertTrue(statusText.getText().toString().startsWith("No video status"));
    }

    @Test
    public void savedPageReadsTheStatusSaverFolder() throws Exception {
        Phone.statusFolder(storage.getRoot());
        // newFolder puts StatusSaver directly under the temp root, which statusFolder made the
        // external storage root, so the Saved page reads these files.
        Phone.fill(storage.newFolder("StatusSaver"));
        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Phone.start();

        RecyclerView saved = Phone.page(activity, "saved").findViewById(R.id.recyclerViewStatus);
        // Two: the pictures are counted before any background task has run.
        assertEquals(2, saved.getAdapter().getItemCount());
        // The empty status folder keeps its grid GONE even though StatusSaver is full, so each
        // page reads only its own folder.
        assertEquals(View.GONE, Phone.page(activity, "status").findViewById(R.id.recyclerViewStatus).getVisibility());
    }

    @Test
    public void pageAsksForTheReadPermissionAndLoadsOnceGranted() throws Exception {
        Phone.fill(Phone.statusFolder(storage.getRoot()));
        Activity activity = Phone.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request comes from the page fragment, and the support library puts the fragment's
        // index in the high bits of the code, so only the low 16 bits hold 23.
        assertEquals(23, request.requestCode & 0xffff);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        Phone.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result goes straight to the status fragment with the plain 23; going through the
        // activity would need the encoded code, as the denial test below does.
        Phone.fragment(activity, "status").onRequestPermissionsResult(23, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = Phone.page(activity, "status").findViewById(R.id.recyclerViewStatus);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void deniedReadPermissionShowsTheToast() throws Exception {
        Phone.statusFolder(storage.getRoot());
        Activity activity = Phone.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // Passing the recorded, encoded code back to the activity lets it route the denial to the
        // fragment that asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerReportsThatNoAdLoaded() throws Exception {
        Phone.statusFolder(storage.getRoot());
        Phone.start();
        // showedToast searches every toast shown, not just the latest; 3 is ERROR_CODE_NO_FILL,
        // which AdView.loadAd reports.
        assertTrue(ShadowToast.showedToast("Ad failed to load: 3"));
    }
}
