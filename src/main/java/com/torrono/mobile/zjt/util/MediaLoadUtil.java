/*
 * Reads images and videos from the MediaStore files table, newest _id first, and turns rows into
 * MediaBean objects one page at a time. Each loader queries again, moves the cursor to the
 * caller's start position, adds accepted beans to the caller's list until maxItemCount beans are
 * added or rows run out, and returns the position to pass on the next call. Before Q the file path
 * comes straight from the _data column; from Q on a content URI built from _id is queried again
 * for _data. getMediaInfo reads video metadata, correctMediaInfo uses it to overwrite rotation and
 * size of video beans, and getMediaBeanFromPicPath reads only an image's bounds.
 */
package com.torrono.mobile.zjt.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torrono.mobile.zjt.entity.MediaBean;
import com.torrono.mobile.zjt.entity.MediaInfo;
import com.torrono.tv.lib.utils.info.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统相册媒体文件加载工具
 */
public class MediaLoadUtil {

    /**
     * Parsers read columns by their index in this array (0 id, 1 path, 2 MIME type, 3 width, 4
     * height, 5 duration), so the order must not change.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA, // 低版本是全路径,Q及以上通过 "_id" 拼接 URI
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DURATION
    };
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    // 查询相片参数
    private static final int MIN_PICTURE_SIZE = 500;
    /**
     * Its one placeholder is bound to the image media type; rows with size 0, GIFs, or either side
     * under 500 pixels are left out by the query itself.
     */
    private static final String SELECTION_PICTURE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/gif' AND " + MediaStore.Files.FileColumns.WIDTH + ">="+MIN_PICTURE_SIZE+" AND " + MediaStore.Files.FileColumns.HEIGHT + ">="+MIN_PICTURE_SIZE;
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";
    // 查询视频参数
    private static final long VIDEO_MAX_DURATION = 1000 * 60 * 5;// 最长5分钟
    /**
     * Durations are in milliseconds, so the query keeps videos from 3000 to 300000 ms, both ends
     * included.
     */
    private static final long VIDEO_MIN_DURATION = 1000 * 3;// 最短3秒
    private static final String SELECTION_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0"+" AND "+VIDEO_MIN_DURATION+"<= duration and duration <= "+VIDEO_MAX_DURATION;

    // 图片与视频同时查询
    private static final String SELECTION_VIDEO_AND_PICTURE = "(" + SELECTION_PICTURE + ")  or (" + SELECTION_VIDEO + ")";

    /**
     * 从系统相册加载图片
     *
     * @param context 上下文
     * @return 下一次加载的起始位置
     */
    public static int loadPictures(ArrayList<MediaBean> mediaList, Context context, int startItemIndex, int maxItemCount) {
        // endIndex counts rows scanned, rejected ones included. Example: start 0, max 2, row 0
        // accepted, row 1 rejected, row 2 accepted gives two beans and returns 3.
        int endIndex = startItemIndex;// 当前扫描到的游标位置
        ContentResolver cr = context.getContentResolver();
        Cursor cs = cr.query(QUERY_URI, PROJECTION, SELECTION_PICTURE, new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)}, ORDER_BY);
        if (cs != null) {
            int loadedCount = 0;
            while (cs.moveToPosition(endIndex)) {
                MediaBean mediaBean = parsePictureBeanFromCursor(context, cs);
                if (mediaBean != null) {
                    mediaList.add(mediaBean);
                    loadedCount++;
                }
                endIndex++;
                if (loadedCount >= maxItemCount) {// 达到一页数据之后就break
                    break;
                }
            }
            cs.close();
        }
        return endIndex;
    }

    private static MediaBean parsePictureBeanFromCursor(Context context, Cursor cursor) {
        // 查询全路径
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[0]));
        String thumbPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later this becomes a content URI ending in the row's _id, which the
            // startsWith check below then resolves to a file path through _data.
            thumbPath = QUERY_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
        } else {
            // 低版本的，直接获取_data的真实路径
            thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
        }
        // If the lookup finds no row the path becomes empty, and the isEmpty check below then
        // rejects the row.
        if (thumbPath.startsWith("content")) {// content URI 需再查询真实路径
            thumbPath = loadPictureFromContent(context, thumbPath);
        }
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
        int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));

        // Accepts the row when either side is at least 500 pixels.
        if (width >= MIN_PICTURE_SIZE || height >= MIN_PICTURE_SIZE) {
            String dirPath = context.getCacheDir().getAbsolutePath();
            // 排除滤镜资源和应用缓存目录中的图片
            if (!TextUtils.isEmpty(thumbPath) && !thumbPath.contains("img_filter_lut") && !thumbPath.contains(dirPath)) {
                return new MediaBean(thumbPath, width, height, 0L, mimeType, true);
            }
        }
        return null;
    }

    /**
     * Returns the _data value of the first row behind the content URI, or an empty string when the
     * query gives no cursor or no rows.
     */
    private static String loadPictureFromContent(Context context, String thumbPath) {
        Cursor cursor;// 查询全路径
        String[] proj = {MediaStore.Images.Media.DATA};
        cursor = context.getContentResolver().query(Uri.parse(thumbPath), proj, null, null, null);
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        thumbPath = path;
        return thumbPath;
    }

    /**
     * 从系统相册加载视频
     *
     * @param mediaList     数据列表
     * @param context       上下文
     * @param startItemsPos 起始的数据索引(用于批量查询）
     * @param maxItemCount  最大加载数量
     * @return 下一次加载的起始位置
     */
    public static int loadVideos(ArrayList<MediaBean> mediaList, Context context, int startItemsPos, int maxItemCount) {
        // Pages the same way as loadPictures: the returned position counts every scanned row,
        // including rejected ones.
        int endIndex = startItemsPos;
        ContentResolver cr = context.getContentResolver();
        Cursor cs = cr.query(QUERY_URI, PROJECTION, SELECTION_VIDEO, new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}, ORDER_BY);
        if (cs != null) {
            int loadedCount = 0;
            while (cs.moveToPosition(endIndex)) {
                MediaBean mediaBean = parseVideoBeanFromCursor(context, cs);
                if (mediaBean != null) {
                    mediaList.add(mediaBean);
                    loadedCount++;
                }
                endIndex++;
                if (loadedCount >= maxItemCount) {// 达到一页数据之后就break
                    break;
                }
            }
            cs.close();
        }
        return endIndex;
    }

    private static MediaBean parseVideoBeanFromCursor(Context context, Cursor cursor) {
        // 查询全路径
        String currentVideoPath;
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[0]));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String uriString = QUERY_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Same lookup as loadPictureFromContent, done inline; a missing cursor or row leaves
            // the path empty instead of failing.
            Cursor returnCursor = context.getContentResolver().query(Uri.parse(uriString), proj, null, null, null);
            if (returnCursor != null) {
                currentVideoPath = "";
                if (returnCursor.moveToFirst()) {
                    int idx = returnCursor.getColumnIndex(proj[0]);
                    currentVideoPath = returnCursor.getString(idx);
                }
                returnCursor.close();
            } else {
                currentVideoPath = "";
            }
        } else {
            // 低版本的，直接获取_data的真实路径
            currentVideoPath = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
        }

        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
        int videoWidth = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
        int videoHeight = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]));

        //某些视频获取不到宽高，使用屏幕宽高代替
        if (videoWidth == 0) {
            // When the stored width is 0, both width and height are replaced with the screen size,
            // even if a height was stored.
            videoWidth = DeviceInfoUtil.getScreenWidth();
            videoHeight = DeviceInfoUtil.getScreenHeight();
        }

        // The bounds here are strict, so a video of exactly 3000 or 300000 ms passes the query but
        // returns null at this step.
        if (duration > VIDEO_MIN_DURATION && duration < VIDEO_MAX_DURATION) {
            return new MediaBean(currentVideoPath, videoWidth, videoHeight, duration, mimeType, true);
        }
        return null;
    }


    public static int loadPicAndVideo(ArrayList<MediaBean> mediaList, Context context, int startItemsPos, int maxItemCount) {
        int endIndex = startItemsPos;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(QUERY_URI, PROJECTION, SELECTION_VIDEO_AND_PICTURE, new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}, ORDER_BY);
        if (cursor != null) {
            int loadedCount = 0;
            // Rows with an empty MIME type are skipped but still advance endIndex, so the next
            // page does not revisit them.
            while (cursor.moveToPosition(endIndex)) {
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                if (TextUtils.isEmpty(mimeType)) {
                    endIndex++;
                    continue;
                }
                MediaBean mediaBean = null;
                // "video" is checked before "image"; a MIME type containing neither gives a null
                // bean and the row is passed over.
                if (mimeType.contains("video")) {
                    mediaBean = parseVideoBeanFromCursor(context, cursor);
                } else if (mimeType.contains("image")) {
                    mediaBean = parsePictureBeanFromCursor(context, cursor);
                }
                if (mediaBean != null) {
                    mediaList.add(mediaBean);
                    loadedCount++;
                }
                endIndex++;
                if (loadedCount >= maxItemCount) {// 达到一页数据之后就break
                    break;
                }
            }
            cursor.close();
        }
        return endIndex;
    }


    public static MediaInfo getMediaInfo(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the source cannot be opened, the retriever is released before the exception is
            // rethrown, which lets correctMediaInfo skip that file.
            retriever.setDataSource(filePath);
        } catch (RuntimeException e) {
            releaseRetriever(retriever);
            throw e;
        }
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 宽度
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 高度
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        String frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);// 帧数
        String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);// 角度
        String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);// 比特率
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 时长
        // All metadata is read before release, so the parsing below works only on the copied
        // strings.
        releaseRetriever(retriever);
        MediaInfo info = new MediaInfo();
        try {
            if (!TextUtils.isEmpty(frameCountStr)) {
                // Frames times 1000 divided by duration in milliseconds gives frames per second,
                // e.g. 900 frames over 30000 ms gives 30.
                int frame = (int) (Integer.parseInt(frameCountStr) * 1000 / Long.parseLong(durationStr));
                info.setFrameRate(frame);
            }
            if (!TextUtils.isEmpty(bitrateStr)) {
                // Bits per second divided by 8192 gives kilobytes per second, e.g. 8192000 gives
                // 1000.
                info.setBitrate((int) (Long.parseLong(bitrateStr) / (1024 * 8)));
            }
            info.setRotation(Integer.parseInt(rotationStr));
            info.setDuration(Long.parseLong(durationStr));
            // At 90 or 270 degrees width and height swap, e.g. a 1920x1080 video with rotation 90
            // becomes width 1080, height 1920.
            if (info.getRotation() == 0 || info.getRotation() == 180) {
                info.setWidth(Integer.parseInt(widthStr));
                info.setHeight(Integer.parseInt(heightStr));
            } else {
                info.setWidth(Integer.parseInt(heightStr));
                info.setHeight(Integer.parseInt(widthStr));
            }
            return info;
        } catch (Exception e) {
            // A missing or unparsable value stops parsing here, and the info is returned with only
            // the fields set before that point.
            e.printStackTrace();
            return info;
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input; otherwise changes the beans in place and returns the same list.
     * A video whose metadata cannot be opened keeps its old rotation and size.
     */
    public static List<MediaBean> correctMediaInfo(List<MediaBean> datas) {
        if (datas == null) {
            return null;
        }
        for (MediaBean mediaBean : datas) {
            if (mediaBean.isVideo()) {
                MediaInfo mediaInfo;
                try {
                    mediaInfo = getMediaInfo(mediaBean.getPath());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    continue;
                }
                mediaBean.setRotation(mediaInfo.getRotation());
                mediaBean.setWidth(mediaInfo.getWidth());
                mediaBean.setHeight(mediaInfo.getHeight());
            }
        }
        return datas;
    }

    public static MediaBean getMediaBeanFromPicPath(String filePath){

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is allocated; the MIME type is
            // always recorded as image/jpeg whatever the file holds.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return new MediaBean(filePath,options.outWidth,options.outHeight,0L,"image/jpeg");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
