/*
 * Binds StatusData entries to grid rows that each show a picture and, for videos, a play badge. A
 * row counts as a video when the MIME type guessed from its file name starts with "video". Video
 * rows show the thumbnail already stored in StatusData, while every other row loads the file
 * itself through a file URI. A tap runs the same test again and opens PlayVideoActivity or
 * LoadImageActivity, passing the absolute path as "file" and the adapter's type string as "type".
 * The list is kept by reference, so the owner's later changes appear once it notifies the adapter.
 */
package com.sydavex.whatsappstatussaver.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavex.whatsappstatussaver.R;
import com.sydavex.whatsappstatussaver.core.pojo.StatusData;
import com.sydavex.whatsappstatussaver.ui.activity.LoadImageActivity;
import com.sydavex.whatsappstatussaver.ui.activity.PlayVideoActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    /**
     * Kept as the caller's list rather than a copy; positions given by RecyclerView index into it
     * directly.
     */
    private ArrayList<StatusData> mListFiles = null;
    private Context mContext;
    private static String TAG = StatusAdapter.class.getSimpleName();
    /**
     * Passed through unchanged as the "type" extra on every click.
     */
    private String type;

    public StatusAdapter(Context mContext, ArrayList<StatusData> data, String type) {
        this.mListFiles = data;
        this.mContext = mContext;
        this.type = type;
    }

    @NonNull
    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_status, parent, false);

        // The click listener is attached once per holder in its constructor, not on each bind, so
        // it looks up the position at click time.
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull StatusAdapter.ViewHolder viewHolder, int i) {
        // RecyclerView only binds positions from 0 up to getItemCount() - 1.
        StatusData statusData = mListFiles.get(i);
        File file = statusData.getFile();
        // The thumbnail comes ready-made from StatusData, so binding does no video decoding here.
        Bitmap bitmap = statusData.getThumbnail();
        String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
        // A null guess, from an unknown extension, goes to the image branch below.
        if (mimeType != null && mimeType.startsWith("video")) {

            // Both branches set the badge's visibility because holders are reused; otherwise a row
            // that once held a video would keep its badge when rebound to an image.
            viewHolder.getImagePlay().setVisibility(View.VISIBLE);
            viewHolder.getImageStatus().setImageBitmap(bitmap);
        } else {
            viewHolder.getImagePlay().setVisibility(View.GONE);
            viewHolder.getImageStatus().setImageURI(getUriFromPath(mContext, file.getAbsolutePath()));
        }
    }

    @Override
    public int getItemCount() {
        return mListFiles.size();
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
                    // Reading the position at click time means a reused holder opens whatever
                    // entry it is bound to now.
                    File file = mListFiles.get(getAdapterPosition()).getFile();
                    String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                    // This is the same test used in binding, so a row shown with the badge opens
                    // the video player.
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
            // Both views are looked up once here and kept, so binding avoids findViewById on every
            // scroll.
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
}
