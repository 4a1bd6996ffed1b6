/*
 * Checks ImageCompressor.compressImage against a 100 KB threshold: a PNG under it comes back as
 * the same file, and one over it comes back as a different, non-empty, smaller file. Native
 * graphics mode makes Bitmap pixels and PNG encoding real, so file sizes are meaningful.
 */
package com.lormedex.feizao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Random opaque pixels from a fixed seed compress poorly and give the same bytes every run; at
     * 40 px a side the file stays under 100 KB, while at 400 px, 160000 pixels of up to 3 colour
     * bytes each, it goes over.
     */
    private File png(String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void smallImagePassesAndLargeImageComesOutSmaller() throws Exception {
        ImageCompressor compressor = new ImageCompressor(RuntimeEnvironment.getApplication());
        File small = png("small.png", 40);
        assertTrue(small.length() < 100 * 1024);
        assertEquals(small, compressor.compressImage(Uri.fromFile(small)));

        File large = png("large.png", 400);
        // The size checks on the inputs guard the test itself, so each image really falls on its
        // intended side of the threshold.
        assertTrue(large.length() >= 100 * 1024);
        File out = compressor.compressImage(Uri.fromFile(large));
        assertNotEquals(large, out);
        assertTrue(out.length() > 0 && out.length() < large.length());
    }
}
