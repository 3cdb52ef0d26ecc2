/*
 * Fetches the bytes at the task's URL on whichever worker thread runs it, reporting the started
 * state first and then completed or failed through handleDownloadState. Success and failure are
 * told apart only by whether a byte array was produced. The task receives its buffer and loses its
 * thread reference before the final state is sent, so whoever handles that state already sees the
 * result.
 */
package com.mideto.image;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Reads the bytes of the task's URL into its byte buffer, on the worker thread that runs it.
 */
class DownloadRunnable implements Runnable {
    private static final String LOG = "DownloadRunnable";
    /**
     * In milliseconds: up to 15 s to connect and another 15 s for each read, applied separately.
     */
    private static final int TIMEOUT = 15000;

    static final int HTTP_STATE_FAILED = -1;
    static final int HTTP_STATE_STARTED = 0;
    static final int HTTP_STATE_COMPLETED = 1;

    private final TaskRunnableDownloadMethods mTask;

    DownloadRunnable(TaskRunnableDownloadMethods task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.setDownloadThread(Thread.currentThread());
        byte[] buffer = null;

        try {
            mTask.handleDownloadState(HTTP_STATE_STARTED);
            URLConnection connection = mTask.getImageURL().openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Accepts only 200 to 299. For example, 404 / 100 is 4, which throws an
                // IOException and so ends in the failed state.
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // try-with-resources closes the stream even when a read throws.
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    out.write(chunk, 0, read);
                }
            }
            buffer = out.toByteArray();
        } catch (IOException e) {
            Log.e(LOG, "No se pudo descargar " + mTask.getDownloadId(), e);
        } finally {
            mTask.setByteBuffer(buffer);
            mTask.setDownloadThread(null);
            mTask.handleDownloadState(buffer != null ? HTTP_STATE_COMPLETED : HTTP_STATE_FAILED);
        }
    }
}
