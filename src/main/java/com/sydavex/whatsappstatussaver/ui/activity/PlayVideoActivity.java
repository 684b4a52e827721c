/*
 * Lets DownloadActivity read the path and wire the button, then starts playing the file straight
 * away in a VideoView with media controls attached.
 */
package com.sydavex.whatsappstatussaver.ui.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sydavex.whatsappstatussaver.R;

/**
 * Plays the video of the "file" extra, with the media controls.
 */
public class PlayVideoActivity extends DownloadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initDownload(findViewById(R.id.btnDownload));

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // filePath comes from initDownload, so that call must stay first; calling start right
        // after setVideoPath begins playback as soon as the player is prepared.
        videoView.setVideoPath(filePath);
        videoView.start();
    }
}
