/*
 * Base for the album tests. After each test it destroys the image loader singleton, so the next
 * test's application starts that loader afresh. png builds solid-colour images, waitUntil polls
 * while running main-looper work, and shownColours reads back which of those images each view
 * displays.
 */
package com.cysania.www.function.album;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;

/** Helpers of the album tests: real PNG bytes, waiting on loader threads, shown images. */
abstract class AlbumTestBase {
    /**
     * Prefix of the album screens' intent extra keys, as in EXTRA + "EXTRA_DATA".
     */
    static final String EXTRA = "com.cysania.www.intent.extra.";

    @After
    public void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    static byte[] png(int rgb) throws IOException {
        // shownColours uses the 24-pixel width to tell these images from any other bitmap.
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds, before failing.
        for (int i = 0; i < 400; i++) {
            // Idling runs callbacks that loader threads posted to the main looper, such as setting
            // a finished bitmap.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** The colour of the decoded bitmap each image view shows, in view order; 0 for none. */
    static List<Integer> shownColours(View view) {
        List<Integer> colours = new ArrayList<>();
        if (view instanceof ImageView) {
            Bitmap bitmap = ((ImageView) view).getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : null;
            // Pixel (3, 3) masked to its RGB bits drops the alpha, so an image from png(0x00FF00)
            // reads 0x00FF00.
            colours.add(bitmap == null || bitmap.getWidth() != 24 ? 0 : bitmap.getPixel(3, 3) & 0xFFFFFF);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                colours.addAll(shownColours(((ViewGroup) view).getChildAt(i)));
            }
        }
        return colours;
    }
}
