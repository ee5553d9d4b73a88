package com.torrono.mobile.lib.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.torrono.mobile.lib.image.rectify.ImageRectify;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The geometry the camera jobs rest on: boxes cut within the image, pages found and
 * straightened, quarter turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A PNG (lossless, so colours read back exactly) drawn on a dark ground. */
    private String draw(String name, int width, int height, Path page) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff303030);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(page, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 10, 10, paint);
        File file = folder.newFile(name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file.getPath();
    }

    private static Path quad(float... p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        path.close();
        return path;
    }

    private String out(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    @Test
    public void aCropIsClampedToTheImageAndABoxOffItWritesNothing() throws IOException {
        // the question screen's fallback box, 600x200 around the centre, on a small photo
        String photo = draw("small.png", 300, 200, quad(0, 0, 1, 0, 1, 1));
        assertTrue(ImageCrop.crop(photo, out("a.jpg"), new float[]{-150, 0, 450, 200}));
        Bitmap cut = BitmapFactory.decodeFile(out("a.jpg"));
        assertEquals(300, cut.getWidth());
        assertEquals(200, cut.getHeight());
        // a quad from the hand-crop screen cuts its bounding box
        assertTrue(ImageCrop.crop(photo, out("b.jpg"), new float[]{20.4f, 30, 120, 10, 130.6f, 90, 10, 80}));
        assertEquals(121, BitmapFactory.decodeFile(out("b.jpg")).getWidth());

        assertFalse(ImageCrop.crop(photo, out("c.jpg"), new float[]{400, 10, 500, 50}));
        assertFalse(ImageCrop.crop(photo, out("d.jpg"), null));
        assertFalse(new File(out("c.jpg")).exists());
    }

    @Test
    public void aPageIsFoundByItsCornersAndStraightenedUpright() throws IOException {
        String photo = draw("page.png", 600, 800, quad(100, 80, 520, 100, 500, 720, 80, 700));
        float[] corners = ImageRectify.getContourPoints(photo);
        float[] drawn = {100, 80, 520, 100, 500, 720, 80, 700};
        for (int i = 0; i < 8; i++) {
            assertEquals("corner value " + i, drawn[i], corners[i], 4);
        }

        assertTrue(ImageRectify.rectify(photo, out("page.jpg")));
        Bitmap page = BitmapFactory.decodeFile(out("page.jpg"));
        // as wide as the longer of top and bottom, as high as the longer of the sides
        assertEquals(421, page.getWidth(), 4);
        assertEquals(620, page.getHeight(), 4);
        // the desk is gone: every corner of the result is page
        for (int[] p : new int[][]{{3, 3}, {page.getWidth() - 4, 3}, {3, page.getHeight() - 4},
                {page.getWidth() - 4, page.getHeight() - 4}}) {
            assertTrue(Integer.toHexString(page.getPixel(p[0], p[1])), Color.red(page.getPixel(p[0], p[1])) > 200);
        }
    }

    @Test
    public void fourPointsMapOntoTheCornersOfTheResult() throws IOException {
        String photo = draw("points.png", 200, 100, quad(0, 0, 1, 0, 1, 1));
        // the red square at the top left becomes the whole of a 10x10 result
        assertTrue(ImageRectify.rectify(photo, out("red.png"), new float[]{0, 0, 10, 0, 10, 10, 0, 10}));
        Bitmap red = BitmapFactory.decodeFile(out("red.png"));
        assertEquals(10, red.getWidth());
        for (int[] p : new int[][]{{1, 1}, {8, 1}, {5, 5}, {1, 8}, {8, 8}}) {
            int pixel = red.getPixel(p[0], p[1]);
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
        assertFalse(ImageRectify.rectify(photo, out("none.jpg"), null));
        assertFalse(ImageRectify.rectify(photo, out("flat.jpg"), new float[]{5, 5, 5, 5, 5, 5, 5, 5}));
    }

    @Test
    public void aPhotoWithoutAPageGivesNoCorners() throws IOException {
        // a bright patch far smaller than a fifth of the photo
        String photo = draw("patch.png", 400, 400, quad(150, 150, 250, 150, 250, 250, 150, 250));
        assertNull(ImageRectify.getContourPoints(photo));
        assertFalse(ImageRectify.rectify(photo, out("patch.jpg")));
        assertFalse(new File(out("patch.jpg")).exists());
    }

    @Test
    public void aRotationTurnsClockwiseAndAResizeGivesTheExactSize() throws IOException {
        String photo = draw("turn.png", 200, 100, quad(0, 0, 1, 0, 1, 1));
        assertTrue(ImageRotate.rotate(photo, out("turned.jpg"), 0));
        Bitmap turned = BitmapFactory.decodeFile(out("turned.jpg"));
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // the red square moves from the top left to the top right
        assertTrue(Color.red(turned.getPixel(95, 5)) > 200 && Color.green(turned.getPixel(95, 5)) < 60);

        assertTrue(ImageResize.resize(photo, out("resized.jpg"), 123, 45));
        Bitmap resized = BitmapFactory.decodeFile(out("resized.jpg"));
        assertArrayEquals(new int[]{123, 45}, new int[]{resized.getWidth(), resized.getHeight()});
    }
}
