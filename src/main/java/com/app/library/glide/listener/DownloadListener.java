/*
 * Callback interface that hands a downloaded Bitmap to its implementer.
 */
package com.app.library.glide.listener;

import android.graphics.Bitmap;

/**
 * @ClassName DownloadListener
 */
public interface DownloadListener {
    void onDownload(Bitmap bitmap);
}
