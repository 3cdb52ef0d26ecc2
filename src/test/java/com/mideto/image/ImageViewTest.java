/*
 * Checks the package's own ImageView. A 3×2 PNG in a temporary folder is loaded by file URL and
 * must appear as a bitmap of that size, and a missing file must end on the imagedownloadfailed
 * drawable. loaded() turns the main looper until the view's drawable is no longer one of the four
 * queued, downloading or decoding resources.
 */
package com.mideto.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.mideto.copa_america_brasil_2019.CopaAmerica2019;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheDownloadedImageOrTheFailureDrawable() throws Exception {
        File image = folder.newFile("perfil.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(CopaAmerica2019.getAppContext());

        String url = image.toURI().toString();
        // The same view is reused for the missing file, so the failure check also shows that a
        // second load replaces the first image.
        view.setImageURL(Util.getUrlFromString(url), url, true, null, null);
        BitmapDrawable shown = (BitmapDrawable) loaded(view);
        assertEquals(3, shown.getBitmap().getWidth());
        assertEquals(2, shown.getBitmap().getHeight());

        String missing = new File(folder.getRoot(), "no_existe.png").toURI().toString();
        view.setImageURL(Util.getUrlFromString(missing), missing, true, null, null);
        assertEquals(R.drawable.imagedownloadfailed, shadowOf(loaded(view)).getCreatedFromResId());
    }

    /** Runs the main looper, as the app's main thread would, until the view leaves the loading states. */
    private static Drawable loaded(ImageView view) throws InterruptedException {
        List<Integer> loading = Arrays.asList(R.drawable.imagequeued, R.drawable.imagedownloading,
                R.drawable.decodequeued, R.drawable.decodedecoding);
        // Up to 500 rounds of an idle plus a 10 ms sleep give a load about five seconds; after
        // that the AssertionError fails the test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!loading.contains(shadowOf(view.getDrawable()).getCreatedFromResId())) {
                return view.getDrawable();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("la imagen no terminó de cargar");
    }
}
