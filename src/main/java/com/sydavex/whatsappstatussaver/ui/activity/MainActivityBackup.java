/*
 * Lists image files from a hidden status folder on external storage and shows them in a
 * three-column grid. onCreate binds the adapter to the inFiles list first. It then either loads
 * files at once, when running below API 23 or when read permission is already held, or requests
 * read permission and leaves loading to onRequestPermissionsResult under request code 23.
 * fetchStatusImagesNVideos appends each matching file to the list the adapter holds and then asks
 * the grid to redraw.
 */
package com.sydavex.whatsappstatussaver.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydavex.whatsappstatussaver.R;
import com.sydavex.whatsappstatussaver.ui.adapter.StatusAdapterBackup;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainActivityBackup extends AppCompatActivity {

    private static final String TAG = MainActivityBackup.class.getSimpleName();
    RecyclerView recyclerViewStatus;
    StatusAdapterBackup adapter;
    /**
     * The adapter keeps this same list object, so files added here show up after
     * notifyDataSetChanged; replacing the list instead would leave the adapter on the old one.
     */
    ArrayList<File> inFiles = new ArrayList<>();
    String filePathSrc, filePathDes;

    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        recyclerViewStatus = findViewById(R.id.recyclerViewStatus);
        // The empty string is handed to the viewer activities unchanged, as their "type" extra.
        adapter = new StatusAdapterBackup(this, inFiles, "");

        recyclerViewStatus.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewStatus.setItemAnimator(new DefaultItemAnimator());
        recyclerViewStatus.setAdapter(adapter);

        // From API 23 on, reading external storage is a runtime permission; older devices grant it
        // at install, so they load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadStorageAllowed()) {
                fetchStatusImagesNVideos();
                // Returning here skips the permission request below once access is already held.
                return;
            }
            requestStoragePermission();
        } else {
            fetchStatusImagesNVideos();
        }
    }

    private void fetchStatusImagesNVideos() {

        // The storage root's path is joined with a fixed folder name, and the leading dot marks
        // that folder as hidden.
        String path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
        Log.d(TAG, path);

        File directory = new File(path);
        File[] files = directory.listFiles();
        // The status folder may be missing or unreadable
        if (files == null) {
            files = new File[0];
        }

        // listFiles gives no ordering, so grid order follows whatever the file system returns.
        for (File file : files) {

            // The type is guessed from the name's extension only, for example "a.jpg" gives
            // "image/jpeg" and is added. Unknown extensions give null and, like any non-image
            // type, are skipped.
            String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
            if (mimeType != null && mimeType.startsWith("image"))
            {
                inFiles.add(file);
                Log.d(TAG, file.getAbsolutePath() + "????");
            }
            Log.d(TAG, file.getAbsolutePath());
        }
        // One full refresh after the loop covers every file appended above.
        adapter.notifyDataSetChanged();
    }

    //Checking permission for storage
    private boolean isReadStorageAllowed() {
        // True only when read access is granted now; a denied or never-asked permission both
        // return false.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean isWriteStorageAllowed() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    //If the permission is not available now we will request for the permission
    private void requestWriteStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 24);
    }

    //Requesting permission
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        // The request code 23 has to match the branch in onRequestPermissionsResult, or the result
        // is never used to load files.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == 23) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This path is the only load when permission was missing at onCreate, which
                // returned without fetching.
                fetchStatusImagesNVideos();
            } else {
                // An interrupted request arrives with empty grantResults, which the length check
                // sends here too.
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 24) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
