/*
 * Holds the state of one image load and serves it to its DownloadRunnable and DecodeRunnable
 * through the two task interfaces. initializeDownloaderTask copies the URL, id, target file and
 * size from an ImageView, and keeps only a weak reference to the view. Each runnable records the
 * thread it runs on and reports its progress through handleDownloadState or handleDecodeState.
 * Those methods map the progress to Manager constants and pass them on through handleState. All
 * tasks share the static manager, which also serves as the lock around the current thread.
 */
package com.mideto.image;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;

public class Task implements TaskRunnableDownloadMethods, TaskRunnableDecodeMethods {
    private static final String LOG = "Task";
    /**
     * Static, so every Task shares one manager, and the last assignment wins for all of them.
     */
    private static Manager sManager;
    /**
     * Both runnables are built once with this task and reused for every load the task runs.
     */
    private Runnable mDownloadRunnable = new DownloadRunnable(this);
    private Runnable mDecodeRunnable = new DecodeRunnable(this);
    /**
     * A weak reference, so a pending load does not keep a discarded view in memory.
     */
    private WeakReference<ImageView> mImageWeakRef;
    private URL mImageURL;
    private File fileToSaveImage;
    private boolean mCacheEnabled;
    private Thread mCurrentThread;
    private Bitmap mDecodedImage;
    private int mTargetWidth;
    private int mTargetHeight;
    private String mDownloadId;


    byte[] mImageBuffer;
    Thread mThreadThis;

    public Thread getCurrentThread() {
        // Locks on the shared manager, so sManager must be set before this runs; the constructor
        // makes sure of that.
        synchronized (sManager) {
            return mCurrentThread;
        }
    }

    public void setCurrentThread(Thread mCurrentThread) {
        synchronized (sManager) {
            this.mCurrentThread = mCurrentThread;
        }
    }

    @Override
    public void setDownloadThread(Thread thread) {
        setCurrentThread(thread);
    }

    @Override
    public void setImageDecodeThread(Thread thread) {
        setCurrentThread(thread);
    }

    @Override
    public byte[] getByteBuffer() {
        return mImageBuffer;
    }

    @Override
    public int getTargetWidth() {
        return mTargetWidth;
    }

    @Override
    public int getTargetHeight() {
        return mTargetHeight;
    }

    @Override
    public URL getImageURL() {
        return mImageURL;
    }

    @Override
    public String getDownloadId() {
        return mDownloadId;
    }

    @Override
    public void setByteBuffer(byte[] mImageBuffer) {
        this.mImageBuffer = mImageBuffer;
    }

    @Override
    public void setImage(Bitmap mDecodedImage) {
        this.mDecodedImage = mDecodedImage;
    }

    @Override
    public void handleDecodeState(int state) {
        int outState;

        // Maps decode states (1 completed, -1 failed) to manager states
        switch (state) {
            case DecodeRunnable.DECODE_STATE_COMPLETED:
                outState = Manager.TASK_COMPLETE;
                break;
            case DecodeRunnable.DECODE_STATE_FAILED:
                outState = Manager.DOWNLOAD_FAILED;
                break;
            // Any other decode state, such as a start, is reported as DECODE_STARTED.
            default:
                outState = Manager.DECODE_STARTED;
                break;
        }
        handleState(outState);
    }

    @Override
    public void handleDownloadState(int state) {
        int outState;

        // Maps download states (1 completed, -1 failed) to manager states
        switch (state) {
            case DownloadRunnable.HTTP_STATE_COMPLETED:
                outState = Manager.DOWNLOAD_COMPLETE;
                break;
            case DownloadRunnable.HTTP_STATE_FAILED:
                outState = Manager.DOWNLOAD_FAILED;
                break;
            // Any other download state is reported as DOWNLOAD_STARTED.
            default:
                outState = Manager.DOWNLOAD_STARTED;
                break;
        }
        handleState(outState);
    }

    Task() {
        sManager = Manager.getInstance();
    }

    void initializeDownloaderTask(Manager manager, ImageView imageView, boolean cacheFlag) {

        // Overwrites the static manager for all tasks, not just this one.
        sManager = manager;

        mDownloadId = imageView.getDownloadId();

        fileToSaveImage = imageView.getFileToSaveImage();

        mImageURL = imageView.getLocation();

        mImageWeakRef = new WeakReference<>(imageView);

        mCacheEnabled = cacheFlag;

        // The size is taken when the task is set up; a view that has not been laid out yet reports
        // 0 here.
        mTargetWidth = imageView.getWidth();

        mTargetHeight = imageView.getHeight();
    }

    void handleState(int state) {
        sManager.handleState(this, state);
    }

    boolean isCacheEnabled() {
        return mCacheEnabled;
    }

    Runnable getHTTPDownloadRunnable() {
        return mDownloadRunnable;
    }

    Runnable getDecodeRunnable() {
        return mDecodeRunnable;
    }

    /**
     * Returns null after recycle, or once the view has been garbage collected.
     */
    public ImageView getPhotoView() {

        if (mImageWeakRef != null) {
            return mImageWeakRef.get();
        }

        return null;
    }

    Bitmap getImage() {
        return mDecodedImage;
    }

    /**
     * Drops the view reference, the bytes and the bitmap so they can be freed; the URL, id and
     * file stay until the next initializeDownloaderTask.
     */
    void recycle() {
        if (null != mImageWeakRef) {
            mImageWeakRef.clear();
            mImageWeakRef = null;
        }

        mImageBuffer = null;
        mDecodedImage = null;
    }

    File getFileToSaveImage() {
        return fileToSaveImage;
    }
}
