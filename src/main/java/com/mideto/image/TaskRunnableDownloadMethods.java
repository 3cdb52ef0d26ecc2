/*
 * Methods a download runnable calls on its task to read the URL and id, store bytes and report
 * states.
 */
package com.mideto.image;

import java.net.URL;

interface TaskRunnableDownloadMethods {
    byte[] getByteBuffer();

    void setByteBuffer(byte[] imageBuffer);

    URL getImageURL();

    String getDownloadId();

    void setDownloadThread(Thread currentThread);

    void handleDownloadState(int state);
}
