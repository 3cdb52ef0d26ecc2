package com.mideto.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Decodes the task's downloaded bytes into a bitmap, scaled down by a power of two when the
 * view's size is known and the image is larger than it.
 */
class DecodeRunnable implements Runnable {
    private static final String LOG = "DecodeRunnable";

    static final int DECODE_STATE_FAILED = -1;
    static final int DECODE_STATE_STARTED = 0;
    static final int DECODE_STATE_COMPLETED = 1;

    private final TaskRunnableDecodeMethods mTask;

    DecodeRunnable(TaskRunnableDecodeMethods task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.setImageDecodeThread(Thread.currentThread());
        Bitmap bitmap = null;

        try {
            mTask.handleDecodeState(DECODE_STATE_STARTED);
            byte[] buffer = mTask.getByteBuffer();
            BitmapFactory.Options options = new BitmapFactory.Options();
            int width = mTask.getTargetWidth();
            int height = mTask.getTargetHeight();

            // A view not laid out yet gives 0 for both sizes: then the image is decoded whole.
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        } catch (OutOfMemoryError e) {
            Log.e(LOG, "Sin memoria para decodificar la imagen", e);
        } finally {
            mTask.setImage(bitmap);
            mTask.setImageDecodeThread(null);
            mTask.handleDecodeState(bitmap != null ? DECODE_STATE_COMPLETED : DECODE_STATE_FAILED);
        }
    }
}
