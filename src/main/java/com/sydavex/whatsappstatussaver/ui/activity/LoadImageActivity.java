/*
 * Sets the layout, lets DownloadActivity read the path and wire the button, then shows the picture
 * from that path.
 */
package com.sydavex.whatsappstatussaver.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.sydavex.whatsappstatussaver.R;

import java.io.File;

/**
 * Shows the picture of the "file" extra, filling the screen.
 */
public class LoadImageActivity extends DownloadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_image);
        initDownload(findViewById(R.id.btnDownload));

        ImageView imageView = findViewById(R.id.imageView);
        // filePath is only filled by initDownload above, so this must stay after it; setImageURI
        // decodes the file on the main thread.
        imageView.setImageURI(Uri.fromFile(new File(filePath)));
    }
}
