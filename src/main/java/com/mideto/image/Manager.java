package com.mideto.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the image tasks: downloads on one pool of worker threads, decodes on another, keeps the
 * downloaded bytes of cached tasks in memory, and posts each state to the view on the main thread.
 */
public class Manager {
    private static final String LOG = "Manager";

    static final int DOWNLOAD_FAILED = -1;
    static final int DOWNLOAD_STARTED = 1;
    static final int DOWNLOAD_COMPLETE = 2;
    static final int DECODE_STARTED = 3;
    static final int TASK_COMPLETE = 4;

    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static Manager sInstance;

    private final ExecutorService mDownloadPool = Executors.newFixedThreadPool(4);
    private final ExecutorService mDecodePool = Executors.newFixedThreadPool(2);
    private final LruCache<String, byte[]> mCache = new LruCache<String, byte[]>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };
    private final Handler mHandler;

    private Manager() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showState((Task) msg.obj, msg.what);
            }
        };
    }

    public static synchronized Manager getInstance() {
        if (sInstance == null) {
            sInstance = new Manager();
        }
        return sInstance;
    }

    /**
     * Starts loading the view's location into it: from the cache when the bytes are there,
     * else by downloading them.
     */
    static void startDownload(ImageView imageView, boolean cacheFlag) {
        Manager manager = getInstance();
        Task task = new Task();
        task.initializeDownloaderTask(manager, imageView, cacheFlag);

        byte[] cached = cacheFlag ? manager.mCache.get(task.getImageURL().toString()) : null;
        if (cached != null) {
            task.setByteBuffer(cached);
            manager.mDecodePool.execute(task.getDecodeRunnable());
        } else {
            manager.mDownloadPool.execute(task.getHTTPDownloadRunnable());
        }
    }

    /**
     * Called by the task's runnables on their worker threads.
     */
    public void handleState(Task task, int state) {
        // Posted before the decode is queued, so the view sees the states in their order.
        mHandler.obtainMessage(state, task).sendToTarget();
        if (state == DOWNLOAD_COMPLETE) {
            byte[] buffer = task.getByteBuffer();
            if (task.isCacheEnabled()) {
                mCache.put(task.getImageURL().toString(), buffer);
            }
            if (task.getFileToSaveImage() != null) {
                try (FileOutputStream out = new FileOutputStream(task.getFileToSaveImage())) {
                    out.write(buffer);
                } catch (IOException e) {
                    Log.e(LOG, "No se pudo guardar la imagen en " + task.getFileToSaveImage(), e);
                }
            }
            mDecodePool.execute(task.getDecodeRunnable());
        }
    }

    /**
     * On the main thread: shows the state in the view, if the view still waits for this task's
     * download.
     */
    private void showState(Task task, int state) {
        ImageView imageView = task.getPhotoView();
        if (imageView != null && TextUtils.equals(task.getDownloadId(), imageView.getDownloadId())) {
            switch (state) {
                case DOWNLOAD_STARTED:
                    imageView.setImageResource(R.drawable.imagedownloading);
                    break;
                case DOWNLOAD_COMPLETE:
                    imageView.setImageResource(R.drawable.decodequeued);
                    break;
                case DECODE_STARTED:
                    imageView.setImageResource(R.drawable.decodedecoding);
                    break;
                case TASK_COMPLETE:
                    imageView.setImageBitmap(task.getImage());
                    break;
                case DOWNLOAD_FAILED:
                    imageView.setImageResource(R.drawable.imagedownloadfailed);
                    break;
            }
        }
        if (state == TASK_COMPLETE || state == DOWNLOAD_FAILED) {
            task.recycle();
        }
    }
}
