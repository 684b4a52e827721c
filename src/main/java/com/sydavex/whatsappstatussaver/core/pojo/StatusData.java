/*
 * A plain mutable holder with no checks: both fields start null, the setters accept any value
 * including null, and the getters hand back the same objects that were set.
 */
package com.sydavex.whatsappstatussaver.core.pojo;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One entry of the status grid: the file, and for a video the frame shown as its thumbnail.
 */
public class StatusData {

    private File file;
    private Bitmap thumbnail;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
