package com.mideto.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.File;
import java.net.URL;

/**
 * An image view that loads its picture from a URL in the background. While it loads, it shows
 * the given placeholder and then a drawable for each state; a failed load shows
 * imagedownloadfailed.
 */
public class ImageView extends android.widget.ImageView {
    private URL mImageURL;
    private String mDownloadId;
    private File mFileToSaveImage;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads pictureURL into this view, identified by downloadId, so that a later call replaces an
     * earlier load still running. With cacheFlag the bytes are kept in memory for the next load of
     * the same URL; with fileToSaveImage they are also written to that file. The placeholder shows
     * until the load gives its first state; a null URL queues nothing.
     */
    public void setImageURL(URL pictureURL, String downloadId, boolean cacheFlag, Drawable imageDrawable, File fileToSaveImage) {
        mImageURL = pictureURL;
        mDownloadId = downloadId;
        mFileToSaveImage = fileToSaveImage;

        if (imageDrawable != null) {
            setImageDrawable(imageDrawable);
        } else {
            setImageResource(pictureURL != null ? R.drawable.imagequeued : R.drawable.imagenotqueued);
        }

        if (pictureURL != null) {
            Manager.startDownload(this, cacheFlag);
        }
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public File getFileToSaveImage() {
        return mFileToSaveImage;
    }

    public URL getLocation() {
        return mImageURL;
    }
}
