/*
 * Shows the media files of one folder as a three-column grid, with buttons that filter it to
 * photos, videos or both. onCreateView reads the "type" argument to pick the folder, gets
 * read-storage permission if needed, then calls fetchStatusImagesNVideos. That scan adds images to
 * the photo and combined lists at once, and hands each video to a LoadContent task that builds a
 * thumbnail in the background. The adapter holds only listInFiles; the filter buttons refill it
 * from one of the three source lists. The grid starts on photos, so videos reach the grid only
 * once a button copies them in.
 */
package com.sydavex.whatsappstatussaver.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydavex.whatsappstatussaver.R;
import com.sydavex.whatsappstatussaver.core.pojo.StatusData;
import com.sydavex.whatsappstatussaver.core.util.ToastListener;
import com.sydavex.whatsappstatussaver.ui.adapter.StatusAdapter;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class StatusFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag taken from the class name, used by every Log.d call here.
     */
    private static final String TAG = StatusFragment.class.getSimpleName();

    private RecyclerView recyclerViewStatus;

    private StatusAdapter statusAdapter;

    ArrayList<File> inFiles = new ArrayList<>();
    ArrayList<File> inFilesImage = new ArrayList<>();
    ArrayList<File> inFilesVideo = new ArrayList<>();
    ArrayList<File> inFilesBoth = new ArrayList<>();

    /**
     * Source lists filled by the folder scan and the video tasks; a StatusData object for an image
     * is shared by the image and combined lists, and one for a video by the video and combined
     * lists.
     */
    ArrayList<StatusData> listInFilesImage = new ArrayList<>();
    ArrayList<StatusData> listInFilesVideo = new ArrayList<>();
    ArrayList<StatusData> listInFilesBoth = new ArrayList<>();
    /**
     * The one list the adapter holds; it is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing its contents.
     */
    ArrayList<StatusData> listInFiles = new ArrayList<>();

    /**
     * Folder to scan; it is set just before each fetchStatusImagesNVideos call, which reads it.
     */
    private String path;

    private Context cxt;

    private Button btnAll, btnPhotos, btnVideos;

    private TextView textNoDataAvailable;

    /**
     * Starts as "photos" to match the first scan, which fills the grid with images only; onClick
     * compares against it so tapping the active filter does nothing.
     */
    private String previousSelected = "photos";

    Bundle bundle;

    /**
     * "status" selects the WhatsApp statuses folder; any other value selects the StatusSaver
     * folder. It also picks the empty-state wording.
     */
    private String type;

    private AdView mAdView;


    public StatusFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        cxt = getContext();

        //init ui
        initUi(view);

        //strict mode policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with nothing enabled yields a VM policy with no checks, and setting it
        // replaces any process-wide VM policy set earlier.
        StrictMode.setVmPolicy(builder.build());

        //load banner ad
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new ToastListener(getActivity()));
        mAdView.loadAd(adRequest);
        //getting bundle data
        bundle = getArguments();
        // The fragment must be created with arguments holding a "type" string; with no arguments
        // or no key, this line or the type.equals calls below throw.
        type = bundle.getString("type");

        //init adapter
        statusAdapter = new StatusAdapter(cxt, listInFiles, type);

        //init layoutmanager
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(cxt, 3);
        recyclerViewStatus.setLayoutManager(layoutManager);
        recyclerViewStatus.setItemAnimator(new DefaultItemAnimator());

        //set adapter
        recyclerViewStatus.setAdapter(statusAdapter);

        //listeners
        btnAll.setOnClickListener(this);
        btnPhotos.setOnClickListener(this);
        btnVideos.setOnClickListener(this);

        // Read permission is granted at runtime only from Android M on; older versions grant it at
        // install, so they scan straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadStorageAllowed()) {
                if (type.equals("status")) {
                    // Both branches build the same two paths under external storage, and
                    // onRequestPermissionsResult repeats them; a path change must be made in all
                    // three places.
                    path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                } else {
                    path = Environment.getExternalStorageDirectory() + "/StatusSaver";
                }
                //load out existing file/images
                fetchStatusImagesNVideos();
            } else {
                // The scan is deferred until onRequestPermissionsResult reports a grant; until
                // then the grid shows nothing.
                requestStoragePermission();
            }
        } else {
            if (type.equals("status")) {
                path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
            } else {
                path = Environment.getExternalStorageDirectory() + "/StatusSaver";
            }

            //load out existing file/images
            fetchStatusImagesNVideos();
        }

        return view;
    }


    private void fetchStatusImagesNVideos() {
        Log.d(TAG, path);

        File directory = new File(path);
        // listFiles returns null when the path is not a readable directory, for example when the
        // folder does not exist, and the null check then leaves the source lists empty.
        File[] files = directory.listFiles();
        String mimeType;
        //copying files to arraylist
        if (files != null) {
            for (File file : files) {
                // The MIME type is guessed from the file name's extension alone, e.g. "a.jpg"
                // gives "image/jpeg"; a name with no known extension gives null and the file is
                // skipped.
                mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                if (mimeType != null && mimeType.startsWith("image")) {
                    StatusData statusData = new StatusData();
                    statusData.setFile(file);
                    // Images carry no thumbnail here; only LoadContent sets one, for videos.
                    statusData.setThumbnail(null);
                    listInFilesImage.add(statusData);
                    listInFilesBoth.add(statusData);
                } else if (mimeType != null && mimeType.startsWith("video")) {
                    // Videos are not added here but in LoadContent.onPostExecute, after this
                    // method has returned, so their count is not part of the check below.
                    new LoadContent(file).execute();
                }
            }
        }

        // Each call appends to the source lists and listInFiles without clearing them.
        listInFiles.addAll(listInFilesImage);

        Log.d(TAG, listInFiles.size() + " ????");

        // With no images, the grid is hidden and a message shown instead; the wording depends on
        // which folder was scanned.
        if (listInFiles.size() == 0) {
            recyclerViewStatus.setVisibility(View.GONE);
            textNoDataAvailable.setVisibility(View.VISIBLE);
            if (type.equals("status")) {
                textNoDataAvailable.setText("No photo status available. Please see status in WhatsApp, to view over here.");
            } else {
                textNoDataAvailable.setText("You have not downloaded any photo status.Click on download to save it permanently on your phone");
            }
        } else {
            recyclerViewStatus.setVisibility(View.VISIBLE);
            textNoDataAvailable.setVisibility(View.GONE);
            statusAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Checked only on Android M and later, from onCreateView.
     */
    private boolean isReadStorageAllowed() {
        //If permission is granted returning true
        if (ContextCompat.checkSelfPermission(cxt, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        Log.d(TAG, "rsp");

        //And finally ask for the permission
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
    }


    /**
     * Runs after the permission dialog; a grant sets the path and scans just as onCreateView
     * would, while a denial or an empty result array, as when the request is cancelled, only shows
     * a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "rc :: " + requestCode);
        //Checking the request code of our request
        if (requestCode == 23) {
            Log.d(TAG, "request code");
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (type.equals("status")) {
                    path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                } else {
                    path = Environment.getExternalStorageDirectory() + "/StatusSaver";
                }
                Log.d(TAG, "permission granted");
                //load out existing file/images
                fetchStatusImagesNVideos();
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(cxt, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The ad view follows the fragment lifecycle: resumed after the fragment resumes, paused
        // before it pauses, destroyed with the view.
        mAdView.resume();
    }

    @Override
    public void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed here, not in onDestroy, because the AdView belongs to the inflated view that
        // is torn down now.
        mAdView.destroy();
        super.onDestroyView();
    }

    private void initUi(View view) {
        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        btnAll = view.findViewById(R.id.btnAll);
        btnPhotos = view.findViewById(R.id.btnPhotos);
        btnVideos = view.findViewById(R.id.btnVideos);
        textNoDataAvailable = view.findViewById(R.id.textNoDataAvailable);
        mAdView = view.findViewById(R.id.adView);
    }

    /**
     * Each filter button does the same steps: highlight itself, grey the other two, record the
     * choice, copy its source list into listInFiles, then show the grid or an empty message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAll:
                if (!previousSelected.equals("all")) {
                    ViewCompat.setBackgroundTintList(btnAll, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorPrimary)));
                    btnAll.setTextColor(ContextCompat.getColor(cxt, R.color.colorWhite));

                    ViewCompat.setBackgroundTintList(btnPhotos, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorGrey)));
                    btnPhotos.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlack));

                    ViewCompat.setBackgroundTintList(btnVideos, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorGrey)));
                    btnVideos.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlack));

                    previousSelected = "all";

                    // Cleared and refilled rather than replaced, since the adapter keeps the
                    // original list object; notifyDataSetChanged then redraws from it.
                    listInFiles.clear();
                    // The combined list holds images in scan order, then videos in the order their
                    // tasks finished.
                    listInFiles.addAll(listInFilesBoth);

                    if (listInFiles.size() == 0) {
                        recyclerViewStatus.setVisibility(View.GONE);
                        textNoDataAvailable.setVisibility(View.VISIBLE);
                        if (type.equals("status")) {
                            textNoDataAvailable.setText("No status available. Please see status in WhatsApp, to view over here.");
                        } else {
                            textNoDataAvailable.setText("You have not downloaded any status.Click on download to save it permanently on your phone");
                        }
                    } else {
                        recyclerViewStatus.setVisibility(View.VISIBLE);
                        textNoDataAvailable.setVisibility(View.GONE);
                        // notifyDataSetChanged is called only in the non-empty branch; with an
                        // empty list the grid is hidden, so its stale rows are not seen.
                        statusAdapter.notifyDataSetChanged();
                    }


                }
                break;

            case R.id.btnPhotos:
                if (!previousSelected.equals("photos")) {
                    ViewCompat.setBackgroundTintList(btnAll, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorGrey)));
                    btnAll.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlack));

                    ViewCompat.setBackgroundTintList(btnPhotos, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorPrimary)));
                    btnPhotos.setTextColor(ContextCompat.getColor(cxt, R.color.colorWhite));

                    ViewCompat.setBackgroundTintList(btnVideos, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorGrey)));
                    btnVideos.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlack));

                    previousSelected = "photos";

                    listInFiles.clear();
                    listInFiles.addAll(listInFilesImage);

                    if (listInFiles.size() == 0) {
                        recyclerViewStatus.setVisibility(View.GONE);
                        textNoDataAvailable.setVisibility(View.VISIBLE);
                        if (type.equals("status")) {
                            textNoDataAvailable.setText("No photo status available. Please see status in WhatsApp, to view over here.");
                        } else {
                            textNoDataAvailable.setText("You have not downloaded any photo status.Click on download to save it permanently on your phone");
                        }
                    } else {
                        recyclerViewStatus.setVisibility(View.VISIBLE);
                        textNoDataAvailable.setVisibility(View.GONE);
                        statusAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case R.id.btnVideos:
                if (!previousSelected.equals("videos")) {
                    ViewCompat.setBackgroundTintList(btnAll, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorGrey)));
                    btnAll.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlack));

                    ViewCompat.setBackgroundTintList(btnPhotos, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorGrey)));
                    btnPhotos.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlack));

                    ViewCompat.setBackgroundTintList(btnVideos, ColorStateList.valueOf(ContextCompat.getColor(cxt, R.color.colorPrimary)));
                    btnVideos.setTextColor(ContextCompat.getColor(cxt, R.color.colorWhite));

                    previousSelected = "videos";

                    listInFiles.clear();
                    // The video list holds only videos whose thumbnail tasks have already
                    // finished; one finishing later is not shown until a filter button copies the
                    // list again.
                    listInFiles.addAll(listInFilesVideo);

                    if (listInFiles.size() == 0) {
                        recyclerViewStatus.setVisibility(View.GONE);
                        textNoDataAvailable.setVisibility(View.VISIBLE);
                        if (type.equals("status")) {
                            textNoDataAvailable.setText("No video status available. Please see status in WhatsApp, to view over here.");
                        } else {
                            textNoDataAvailable.setText("You have not downloaded any video status.Click on download to save it permanently on your phone");
                        }
                    } else {
                        recyclerViewStatus.setVisibility(View.VISIBLE);
                        textNoDataAvailable.setVisibility(View.GONE);
                        statusAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }


    /**
     * One task per video file. With execute() and the default serial executor, tasks run one after
     * another in the order they were started.
     */
    private class LoadContent extends AsyncTask<Void, Void, StatusData> {
        private File file;

        LoadContent(File file) {
            this.file = file;
        }

        @Override
        protected StatusData doInBackground(Void... voids) {
            Log.d(TAG, file.getAbsolutePath() + ":filepath");
            // Decodes a frame at micro thumbnail size; this can take a long time per file, which
            // is why it runs on the background thread. It returns null if no frame can be read,
            // and that null is stored as the thumbnail.
            Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                    MediaStore.Images.Thumbnails.MICRO_KIND);
            StatusData statusDataVideos = new StatusData();
            statusDataVideos.setFile(file);
            statusDataVideos.setThumbnail(thumbnailBitmap);
            return statusDataVideos;
        }

        @Override
        protected void onPostExecute(StatusData statusDataVideos) {
            // Runs on the UI thread, like onClick, which copies from these lists.
            listInFilesVideo.add(statusDataVideos);
            // No notify is made here; the new item appears in the grid only when the videos or all
            // button refills listInFiles.
            listInFilesBoth.add(statusDataVideos);
        }
    }
}
