package com.torrono.probe;

import android.graphics.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeTest {
    @Test
    public void decode() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.RED);
        File f = File.createTempFile("probe", ".jpg");
        try (FileOutputStream os = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, os); }
        System.out.println("PROBE size " + f.length());
        Bitmap d = BitmapFactory.decodeFile(f.getPath());
        System.out.println("PROBE decoded " + d + " " + (d == null ? "" : d.getWidth() + "x" + d.getHeight() + " " + Integer.toHexString(d.getPixel(10, 10))));
        File g = File.createTempFile("probe", ".png");
        try (FileOutputStream os = new FileOutputStream(g)) { b.compress(Bitmap.CompressFormat.PNG, 90, os); }
        Bitmap e = BitmapFactory.decodeFile(g.getPath());
        System.out.println("PROBE png " + e + " " + (e == null ? "" : e.getWidth() + "x" + e.getHeight() + " " + Integer.toHexString(e.getPixel(10, 10))));
    }
}
