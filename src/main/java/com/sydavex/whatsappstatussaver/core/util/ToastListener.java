/*
 * Only onAdFailedToLoad is overridden. The context given to the constructor is kept solely to
 * build the toast, and the tests expect the text "Ad failed to load: 3" once the launcher has
 * started.
 */
package com.sydavex.whatsappstatussaver.core.util;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener of the banner: shows a toast when no ad loads, with the error code.
 */
public class ToastListener extends AdListener {

    private Context mContext;

    public ToastListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(mContext, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
    }
}
