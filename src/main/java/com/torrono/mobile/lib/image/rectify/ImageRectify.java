package com.torrono.mobile.lib.image.rectify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.torrono.mobile.lib.image.ImageFiles;

/**
 * Straightening a photographed page: its four corners are mapped onto an upright rectangle.
 * Corner points are eight floats x,y in the order top-left, top-right, bottom-right,
 * bottom-left, in the pixels of the file as BitmapFactory decodes it (no EXIF rotation).
 */
public class ImageRectify {

    /**
     * Longer side of the small copy the page edge is searched in.
     */
    private static final int SEARCH_SIZE = 400;
    /**
     * A page found covering less of the image than this is taken as no page.
     */
    private static final float MIN_PAGE_AREA = 0.2f;

    /**
     * Finds the page in src with getContourPoints and straightens it into dst.
     *
     * @return false when no page is found or the image cannot be read or written; dst is then
     * not written
     */
    public static boolean rectify(String src, String dst) {
        float[] points = getContourPoints(src);
        if (points == null) {
            return false;
        }
        return rectify(src, dst, points);
    }

    /**
     * Warps the quadrilateral given by points onto an upright rectangle and writes it to dst as a
     * JPEG. The rectangle is as wide as the longer of the top and bottom edges and as high as the
     * longer of the left and right edges; parts of the quadrilateral outside the image come out
     * white.
     *
     * @return false when points is null or short, the corners do not span an area, src cannot be
     * decoded or dst cannot be written
     */
    public static boolean rectify(String src, String dst, float[] points) {
        if (points == null || points.length < 8) {
            return false;
        }
        float top = distance(points, 0, 1);
        float right = distance(points, 1, 2);
        float bottom = distance(points, 2, 3);
        float left = distance(points, 3, 0);
        int width = Math.round(Math.max(top, bottom));
        int height = Math.round(Math.max(left, right));
        if (width < 1 || height < 1) {
            return false;
        }
        float[] target = new float[]{0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(points, 0, target, 0, 4)) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
        boolean saved = ImageFiles.saveJpeg(out, dst);
        out.recycle();
        return saved;
    }

    /**
     * Searches the page's edge in the image at path: a small grey copy is split into bright and
     * dark by Otsu's threshold, the largest bright region is taken as the page, and its corners
     * are the region's outermost pixels along the two diagonals (smallest and largest x+y and
     * x-y). A page filling the whole photo thus gives the image corners.
     *
     * @return eight floats top-left, top-right, bottom-right, bottom-left in the image's pixels,
     * or null when the image cannot be read or no region covers a fifth of it
     */
    public static float[] getContourPoints(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(width, height) / (options.inSampleSize * 2) >= SEARCH_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return null;
        }
        float scale = Math.min(1f, SEARCH_SIZE / (float) Math.max(sampled.getWidth(), sampled.getHeight()));
        int w = Math.max(1, Math.round(sampled.getWidth() * scale));
        int h = Math.max(1, Math.round(sampled.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(sampled, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != sampled) {
            small.recycle();
        }
        sampled.recycle();

        int[] gray = blur(luminance(pixels), w, h);
        int[] corners = findPageCorners(gray, w, h, otsuThreshold(gray));
        if (corners == null) {
            return null;
        }
        // Corner pixels are mapped to their outer edges, so a region over the whole small copy
        // maps to exactly 0..width and 0..height.
        float sx = width / (float) w;
        float sy = height / (float) h;
        float[] points = new float[]{
                corners[0] * sx, corners[1] * sy,
                (corners[2] + 1) * sx, corners[3] * sy,
                (corners[4] + 1) * sx, (corners[5] + 1) * sy,
                corners[6] * sx, (corners[7] + 1) * sy};
        if (area(points) < MIN_PAGE_AREA * width * height) {
            return null;
        }
        return points;
    }

    private static int[] luminance(int[] pixels) {
        int[] gray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            gray[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        return gray;
    }

    /**
     * 3x3 box blur, so text and paper grain do not split the page into pieces.
     */
    private static int[] blur(int[] gray, int w, int h) {
        int[] out = new int[gray.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sum = 0;
                int count = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        sum += gray[yy * w + xx];
                        count++;
                    }
                }
                out[y * w + x] = sum / count;
            }
        }
        return out;
    }

    /**
     * The grey level that best separates the histogram into two classes (Otsu); values above it
     * count as bright.
     */
    private static int otsuThreshold(int[] gray) {
        int[] histogram = new int[256];
        for (int value : gray) {
            histogram[value]++;
        }
        long total = gray.length;
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBack = 0;
        long weightBack = 0;
        double best = -1;
        int threshold = 0;
        for (int t = 0; t < 256; t++) {
            weightBack += histogram[t];
            if (weightBack == 0) {
                continue;
            }
            long weightFore = total - weightBack;
            if (weightFore == 0) {
                break;
            }
            sumBack += (long) t * histogram[t];
            double meanBack = sumBack / (double) weightBack;
            double meanFore = (sum - sumBack) / (double) weightFore;
            double between = (double) weightBack * weightFore * (meanBack - meanFore) * (meanBack - meanFore);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }

    /**
     * Walks every 4-connected region brighter than threshold and keeps the largest one's corner
     * pixels.
     *
     * @return x,y of the top-left, top-right, bottom-right and bottom-left pixels, or null when
     * nothing is brighter than threshold
     */
    private static int[] findPageCorners(int[] gray, int w, int h, int threshold) {
        int n = w * h;
        boolean[] seen = new boolean[n];
        int[] queue = new int[n];
        int bestCount = 0;
        int[] best = null;
        for (int start = 0; start < n; start++) {
            if (seen[start] || gray[start] <= threshold) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int[] corners = new int[8];
            int minSum = Integer.MAX_VALUE;
            int maxSum = Integer.MIN_VALUE;
            int minDiff = Integer.MAX_VALUE;
            int maxDiff = Integer.MIN_VALUE;
            while (head < tail) {
                int p = queue[head++];
                int x = p % w;
                int y = p / w;
                int s = x + y;
                int d = x - y;
                if (s < minSum) {
                    minSum = s;
                    corners[0] = x;
                    corners[1] = y;
                }
                if (d > maxDiff) {
                    maxDiff = d;
                    corners[2] = x;
                    corners[3] = y;
                }
                if (s > maxSum) {
                    maxSum = s;
                    corners[4] = x;
                    corners[5] = y;
                }
                if (d < minDiff) {
                    minDiff = d;
                    corners[6] = x;
                    corners[7] = y;
                }
                if (x > 0 && !seen[p - 1] && gray[p - 1] > threshold) {
                    seen[p - 1] = true;
                    queue[tail++] = p - 1;
                }
                if (x < w - 1 && !seen[p + 1] && gray[p + 1] > threshold) {
                    seen[p + 1] = true;
                    queue[tail++] = p + 1;
                }
                if (y > 0 && !seen[p - w] && gray[p - w] > threshold) {
                    seen[p - w] = true;
                    queue[tail++] = p - w;
                }
                if (y < h - 1 && !seen[p + w] && gray[p + w] > threshold) {
                    seen[p + w] = true;
                    queue[tail++] = p + w;
                }
            }
            if (tail > bestCount) {
                bestCount = tail;
                best = corners;
            }
        }
        return best;
    }

    private static float distance(float[] points, int a, int b) {
        float dx = points[a * 2] - points[b * 2];
        float dy = points[a * 2 + 1] - points[b * 2 + 1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Area of the quadrilateral by the shoelace formula.
     */
    private static float area(float[] points) {
        float twice = 0;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            twice += points[i * 2] * points[j * 2 + 1] - points[j * 2] * points[i * 2 + 1];
        }
        return Math.abs(twice) / 2;
    }
}
