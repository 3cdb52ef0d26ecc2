/*
 * Methods a decode runnable calls on its task to read bytes and size, store the bitmap and report
 * states.
 */
package com.mideto.image;

import android.graphics.Bitmap;

public interface TaskRunnableDecodeMethods {
    byte[] getByteBuffer();

    int getTargetWidth();

    int getTargetHeight();

    void handleDecodeState(int state);

    void setImage(Bitmap decodedImage);

    void setImageDecodeThread(Thread currentThread);
}
