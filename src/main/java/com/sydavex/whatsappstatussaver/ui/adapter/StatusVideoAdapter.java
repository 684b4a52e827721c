/*
 * Shows a grid of video thumbnails for a list of File objects. Each bind decodes a frame from the
 * file at that position and puts it in the row's image view. This adapter makes no MIME check and
 * does not touch the play badge. A tap starts LoadImageActivity with only the file's absolute path
 * as the "file" extra.
 */
package com.sydavex.whatsappstatussaver.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavex.whatsappstatussaver.R;
import com.sydavex.whatsappstatussaver.ui.activity.LoadImageActivity;

import java.io.File;
import java.util.ArrayList;

public class StatusVideoAdapter extends RecyclerView.Adapter<StatusVideoAdapter.ViewHolder>
{

    /**
     * The caller's list, used by reference; its size is the row count.
     */
    private ArrayList<File> mListFiles = null;
    private Context mContext;
    private String returnDate;
    private String pickUpDate;

    private static String TAG = StatusVideoAdapter.class.getSimpleName();

    public StatusVideoAdapter(Context mContext, ArrayList<File> data)
    {
        this.mListFiles = data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public StatusVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_status, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull StatusVideoAdapter.ViewHolder viewHolder, int i)
    {
        // The frame is decoded on every bind, and a file that cannot be decoded gives a null
        // bitmap, which clears the row.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mListFiles.get(i).getAbsolutePath(), 0);
        viewHolder.getImageViewVideoThumb().setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount()
    {
        return mListFiles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView imageViewVideoThumb;

        public ViewHolder(View view)
        {
            super(view);
            // Define click listener for the ViewHolder's View.

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.d(TAG, "Element " + getAdapterPosition() + " clicked.");
                    // The position is looked up at click time, so a reused holder opens the file
                    // it currently shows.
                    File file = mListFiles.get(getAdapterPosition());
                    // Only "file" is set here; no "type" extra goes with it, unlike the other
                    // adapters.
                    mContext.startActivity(new Intent(mContext, LoadImageActivity.class)
                            .putExtra("file", file.getAbsolutePath()));
                }
            });
            // Looked up once per holder so that binding only has to set the bitmap.
            imageViewVideoThumb = view.findViewById(R.id.imageViewVideoThumb);
        }

        public ImageView getImageViewVideoThumb()
        {
            return imageViewVideoThumb;
        }
    }
}
