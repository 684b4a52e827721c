/*
 * Displays a list of File objects in the grid. MainActivityBackup hands it its own inFiles list
 * and an empty type string. Binding and clicks both split rows on the MIME type guessed from the
 * file name. Video rows get a thumbnail decoded from the file on every bind, while other rows load
 * through a file URI. A tap opens PlayVideoActivity or LoadImageActivity with "file" and "type"
 * extras.
 */
package com.sydavex.whatsappstatussaver.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavex.whatsappstatussaver.R;
import com.sydavex.whatsappstatussaver.ui.activity.LoadImageActivity;
import com.sydavex.whatsappstatussaver.ui.activity.PlayVideoActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Adapter over plain File objects. A row shows the file's picture, or a video's frame with the
 * play badge, depending on the file's extension.
 */
public class StatusAdapterBackup extends RecyclerView.Adapter<StatusAdapterBackup.ViewHolder> {

    /**
     * The caller's list itself; MainActivityBackup appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<File> mListImageFiles = null;
    private Context mContext;
    private static String TAG = StatusAdapterBackup.class.getSimpleName();
    private String type;

    public StatusAdapterBackup(Context mContext, ArrayList<File> data, String type) {
        this.mListImageFiles = data;
        this.mContext = mContext;
        this.type = type;
    }

    @NonNull
    @Override
    public StatusAdapterBackup.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_status, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusAdapterBackup.ViewHolder viewHolder, int i) {
        // RecyclerView passes only positions below getItemCount().
        File file = mListImageFiles.get(i);

        String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());

        // A null type, from an unknown extension, takes the image branch.
        if (mimeType != null && mimeType.startsWith("video")) {

            // Visibility is set in both branches so a reused holder never keeps the badge from its
            // previous file.
            viewHolder.getImagePlay().setVisibility(View.VISIBLE);
            // A frame is decoded from the video file each time the row is bound, including when
            // scrolling back to it. If decoding fails, createVideoThumbnail returns null and the
            // view is cleared.
            viewHolder.getImageStatus().setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 0));
        } else {
            viewHolder.getImagePlay().setVisibility(View.GONE);
            viewHolder.getImageStatus().setImageURI(getUriFromPath(mContext, file.getAbsolutePath()));
        }
    }

    @Override
    public int getItemCount() {
        return mListImageFiles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageStatus;
        private final ImageView imagePlay;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View.

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Element " + getAdapterPosition() + " clicked.");
                    // The position is read when the tap happens, so a reused holder opens the file
                    // it currently shows.
                    File file = mListImageFiles.get(getAdapterPosition());
                    String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                    // This repeats the binding test, so a row showing the badge opens the video
                    // player and every other row opens the image viewer.
                    if (mimeType != null && mimeType.startsWith("video")) {
                        mContext.startActivity(new Intent(mContext, PlayVideoActivity.class)
                                .putExtra("file", file.getAbsolutePath())
                                .putExtra("type", type));
                    } else {
                        mContext.startActivity(new Intent(mContext, LoadImageActivity.class)
                                .putExtra("type", type)
                                .putExtra("file", file.getAbsolutePath()));
                    }
                }
            });
            // Looked up once per holder and reused on every bind.
            imageStatus = view.findViewById(R.id.imageViewVideoThumb);
            imagePlay = view.findViewById(R.id.imgPlay);
        }

        public ImageView getImagePlay() {
            return imagePlay;
        }

        public ImageView getImageStatus() {
            return imageStatus;
        }
    }

    public Uri getUriFromPath(Context context, String filePath) {

        return Uri.fromFile(new File(filePath));
    }

    private class LoadContent extends AsyncTask<Void, Void, Void> {

        File file;

        LoadContent(File file) {
            this.file = file;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
