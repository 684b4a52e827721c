/*
 * Gives the image viewer and the video player a shared Download button. Subclasses call
 * initDownload from onCreate after setContentView; it reads the path into filePath for their own
 * use and, for status files only, wires the button. A tap copies the file at once when the write
 * permission is already held. Otherwise it requests the permission with code 24, and
 * onRequestPermissionsResult either finishes the copy on a grant or shows a toast on a denial.
 * saveStatus copies byte for byte on the main thread, because both the click handler and the
 * permission callback run there.
 */
package com.sydavex.whatsappstatussaver.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the two viewers. Opened from the Status page (type "status"), its Download button
 * copies the file into the StatusSaver folder, the one that the Saved page reads; opened from
 * anywhere else, the button is hidden.
 */
public abstract class DownloadActivity extends AppCompatActivity {

    /** The absolute path of the file shown, from the "file" extra. */
    protected String filePath;

    /**
     * This is the only place that sets filePath, so subclasses must call it before reading the
     * path; a missing "file" extra leaves filePath null.
     */
    protected void initDownload(Button btnDownload) {
        filePath = getIntent().getStringExtra("file");
        // Comparing from the literal side makes a missing type count as "not status" instead of
        // throwing, so the button is hidden and gets no listener.
        if (!"status".equals(getIntent().getStringExtra("type"))) {
            btnDownload.setVisibility(View.GONE);
            return;
        }
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWriteStorageAllowed()) {
                    saveStatus();
                } else {
                    // The same code 24 that MainActivityBackup uses for the write request.
                    ActivityCompat.requestPermissions(DownloadActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 24);
                }
            }
        });
    }

    private boolean isWriteStorageAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 24 is handled; results for other codes get just the superclass call above.
        if (requestCode == 24) {
            // Android sends an empty result array when the request is cancelled, so the length
            // check treats a cancel as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveStatus();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the file under its own name into StatusSaver, making the folder when missing.
     */
    private void saveStatus() {
        File source = new File(filePath);
        File directory = new File(Environment.getExternalStorageDirectory() + "/StatusSaver");
        // The result of mkdirs is ignored: if the folder can't be made, opening the output stream
        // below throws and the catch shows the error toast instead.
        directory.mkdirs();
        // Keeping the source's name means saving the same file twice overwrites the earlier copy,
        // since FileOutputStream truncates, rather than adding a second file.
        File destination = new File(directory, source.getName());
        // try-with-resources closes both streams even when a read or write throws; a missing
        // source fails right here and reaches the toast below, while a failure mid-copy leaves a
        // partial destination file.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks and writes only the bytes read, so a 20,000-byte file goes
            // out as 8192, 8192 and 3616 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(this, "Saved to " + destination.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
