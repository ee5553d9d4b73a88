/*
 * Renders content into A4-sized PDF pages of 595 by 842 points and writes them to
 * filePath/fileName. The source is one scrolling view cut into page slices, a list of views drawn
 * one per page, or a list of image files drawn one per page. Each entry point checks its input and
 * creates the directory and a fresh empty file on the caller's thread. It then draws
 * asynchronously: view exports are posted to the main looper, and the image export runs on a
 * shared thread pool. The methods return nothing; every outcome is reported by posting a
 * MsgPdfExportBean on the "pdfExportMsg" LiveEventBus channel.
 */
package com.torrono.mobile.zjt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.entity.MsgPdfExportBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfExportUtil {
    private static final String TAG = "PdfExportUtil";

    /**
     * Fixed pool of four threads shared by every call to exportImagesToPdf, so up to four image
     * exports run at once and further ones wait in the queue.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    /**
     * 根据传入的ScrollView导出为PDF文件
     * @param scrollView
     * @param filePath
     * @param fileName
     */
    public static void exportScrollViewToPdf(ScrollView scrollView, String filePath, String fileName) {

        // Only the first child of the ScrollView is drawn later, so a ScrollView with no child has
        // nothing to render. Every error branch posts a MsgPdfExportBean built from false, an
        // empty string and a message.
        if (scrollView == null || scrollView.getChildCount() == 0) {
            LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "pdf页面列表为空"));
            return;
        }

        File dir = new File(filePath);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建目录失败"));
                return;
            }
        }

        File file = new File(filePath + File.separator + fileName);
        // The result of delete is ignored; if the old file survives, createNewFile below returns
        // false and the create-failed message is posted instead.
        if (file.exists()) {
            file.delete();
        }

        try {
            boolean newFile = file.createNewFile();
            if (!newFile) {
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建文件失败"));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建文件异常: " + e.getMessage()));
            return;
        }

        // Measuring and drawing views touch the UI toolkit, so this part runs as a message on the
        // main thread, and the method returns before the PDF is written.
        new Handler(Looper.getMainLooper()).post(() -> {

            View rootContainer = scrollView.getChildAt(0);

            // Re-measures the content at the ScrollView's exact width with unbounded height, so
            // getMeasuredHeight gives the full content height rather than the visible viewport
            // height. The ScrollView must already be laid out with a nonzero width, because both
            // the page height and the scale come from it.
            rootContainer.measure(View.MeasureSpec.makeMeasureSpec(scrollView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int totalWidth = scrollView.getWidth();
            int totalHeight = rootContainer.getMeasuredHeight();
            int pageWidth = 595;
            int pageHeight = 842;
            // 按A4比例换算出每页对应的内容高度
            pageHeight = scrollView.getWidth() * pageHeight / pageWidth;

            // Page height is in view pixels. For a 1080 px wide view it is 1080 * 842 / 595 = 1528
            // with integer division, so 4000 px of content gives ceil(4000 / 1528) = 3 pages, the
            // last one partly empty.
            int pages = (int) Math.ceil((double) totalHeight / (double) pageHeight);

            Log.i(TAG, "exportScrollViewToPdf: totalHeight: " + totalHeight + "  pageHeight: " + pageHeight +" pages: " + pages);

            PdfDocument pdfDocument = new PdfDocument();

            try {
                for (int i = 0; i < pages; i++) {
                    // Every page is 595 by 842 points and numbered i, whatever the view's pixel
                    // size is.
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, i).create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                    int width = page.getCanvas().getWidth();
                    int height = page.getCanvas().getHeight();
                    Log.w(TAG, "exportViewsToPdf width: " + width + "  height:  " + height);

                    Canvas canvas = page.getCanvas();
                    canvas.save();
                    // The uniform scale maps the view width onto the page width, e.g. 595 / 1080 ≈
                    // 0.55, so one 1528 px slice fills about 842 points of page height.
                    canvas.scale(1f * width / totalWidth, 1f * width / totalWidth);
                    // The translate comes after the scale, so it is in view pixels: slice i is
                    // shifted up by i * pageHeight onto the page.
                    canvas.translate(0, -pageHeight * i);
                    // The clip is in the same shifted coordinates and keeps only slice i, which
                    // lands at 0 to pageHeight on the page, so content from neighbouring slices is
                    // not drawn.
                    canvas.clipRect(0, pageHeight * i, totalWidth, pageHeight * (i + 1));
                    rootContainer.draw(canvas);
                    canvas.restore();

                    pdfDocument.finishPage(page);
                }

                // The file is written only after every page has been finished. Any exception
                // during drawing or writing is caught below and reported as a failure.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    pdfDocument.writeTo(fos);
                }

                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(true, file.getAbsolutePath(), "保存成功"));

            } catch (Exception e) {
                e.printStackTrace();
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "pdf导出失败: " + e.getMessage()));
            } finally {
                // Closing in finally releases the document on both the success path and the
                // failure path.
                pdfDocument.close();
            }
        });
    }

    /**
     * 将传入的页面列表导出为PDF文件
     * @param pageViewList
     * @param filePath
     * @param fileName
     */
    public static void exportViewsToPdf(List<View> pageViewList, String filePath, String fileName) {

        // Each list entry becomes exactly one page, in list order.
        if (pageViewList == null || pageViewList.size() == 0) {
            LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "pdf页面列表为空"));
            return;
        }

        File dir = new File(filePath);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建目录失败"));
                return;
            }
        }

        File file = new File(filePath + File.separator + fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            boolean newFile = file.createNewFile();
            if (!newFile) {
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建文件失败"));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建文件异常: " + e.getMessage()));
            return;
        }

        // Posted to the main thread like the ScrollView export, but the views are drawn at their
        // current layout with no re-measure.
        new Handler(Looper.getMainLooper()).post(() -> {
            PdfDocument pdfDocument = new PdfDocument();

            try {
                for (int i = 0; i < pageViewList.size(); i++) {

                    View pdfPageView = pageViewList.get(i);
                    Log.i(TAG, "pdfPageView: w: " + pdfPageView.getWidth() + "  h:  " + pdfPageView.getHeight());
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, i).create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                    int width = page.getCanvas().getWidth();
                    int height = page.getCanvas().getHeight();
                    Log.w(TAG, "exportViewsToPdf width: " + width + "  height:  " + height);

                    Canvas canvas = page.getCanvas();
                    canvas.save();
                    // Width and height are scaled independently so the view fills the whole page,
                    // which means its aspect ratio is not kept. A 1080 by 1920 view gets an x
                    // scale of 595 / 1080 ≈ 0.55 and a y scale of 842 / 1920 ≈ 0.44. Each view
                    // must already have a nonzero laid-out size, since its width and height are
                    // the divisors.
                    canvas.scale(1f * width / pdfPageView.getWidth(), 1f * height / pdfPageView.getHeight());
                    pdfPageView.draw(canvas);
                    canvas.restore();

                    pdfDocument.finishPage(page);
                }

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    pdfDocument.writeTo(fos);
                }

                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(true, file.getAbsolutePath(), "保存成功"));

            } catch (Exception e) {
                e.printStackTrace();
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "pdf导出失败: " + e.getMessage()));
            } finally {
                pdfDocument.close();
            }
        });
    }

    /**
     * 根据传入的图片列表导出为PDF文件
     * @param pageImagePathList
     * @param filePath
     * @param fileName
     */
    public static void exportImagesToPdf(List<String> pageImagePathList, String filePath, String fileName) {

        // Each path becomes one page, in list order.
        if (pageImagePathList == null || pageImagePathList.size() == 0) {
            LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "缺少导出图片"));
            return;
        }

        File dir = new File(filePath);
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建目录失败"));
                return;
            }
        }

        File file = new File(filePath + File.separator + fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            boolean newFile = file.createNewFile();
            if (!newFile) {
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建文件失败"));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "创建文件异常: " + e.getMessage()));
            return;
        }

        // This work touches no views, so it runs on the shared pool instead of the main thread.
        mExecutor.execute(() -> {
            PdfDocument pdfDocument = new PdfDocument();

            try {
                for (int i = 0; i < pageImagePathList.size(); i++) {
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, i).create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                    int width = page.getCanvas().getWidth();
                    int height = page.getCanvas().getHeight();
                    Log.w(TAG, "exportViewsToPdf width: " + width + "  height:  " + height);

                    Canvas canvas = page.getCanvas();
                    canvas.save();

                    String pageImagePath = pageImagePathList.get(i);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes the full image with default options. Decoding also fills
                    // options.outWidth and outHeight with the image's pixel size, which drive the
                    // scaling below.
                    Bitmap bitmap = BitmapFactory.decodeFile(pageImagePath, options);

                    int realWidth = options.outWidth;
                    int realHeight = options.outHeight;

                    // Scales by width only, so the aspect ratio is kept. A 1200 by 2400 image gets
                    // a scale of 595 / 1200 ≈ 0.5, making it about 1190 points tall, and the part
                    // below 842 points falls off the page.
                    canvas.scale(1f * width / realWidth, 1f * width / realWidth);
                    // The translate by -realHeight * i and the draw at y = realHeight * i cancel
                    // out, and so does the clip range. For i = 2 and a 2400 px image, everything
                    // lands at 0 to 2400 in scaled space, which is the top of the page.
                    canvas.translate(0, -realHeight * i);
                    canvas.clipRect(0, realHeight * i, realWidth, realHeight * (i + 1));

                    // Filtering and anti-aliasing smooth the downscaled bitmap.
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(bitmap, 0, realHeight * i, paint);
                    canvas.restore();

                    pdfDocument.finishPage(page);
                }

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    pdfDocument.writeTo(fos);
                }

                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(true, file.getAbsolutePath(), "保存成功"));

            } catch (Exception e) {
                e.printStackTrace();
                LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).post(new MsgPdfExportBean(false, "", "pdf导出失败: " + e.getMessage()));
            } finally {
                pdfDocument.close();
            }
        });
    }
}
