/*
 * Turns a list of album files into a flat list where a label item (today, yesterday, this week,
 * earlier) is inserted before each run of files that fall in the same day bucket. Each file's add
 * time is parsed with the shared DATE_FORMAT and then classified by comparing it with calendars
 * built from the current date. The caller must supply files already ordered so that files with the
 * same label sit next to each other.
 */
package com.torrono.mobile.zjt.module.im.util;

import com.torrono.mobile.zjt.entity.GroupAlbumBean;
import com.torrono.mobile.zjt.entity.GroupAlbumItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一个工具类，用于将原始文件列表
 * 转换为带有时间分组标签的列表
 */
public class GroupAlbumDataConverter {

    private static final String LABEL_TODAY = "今天";
    private static final String LABEL_YESTERDAY = "昨天";
    private static final String LABEL_THIS_WEEK = "本周";
    private static final String LABEL_EARLIER = "更早";

    // 时间字符串格式
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 核心方法：转换原始列表
     * @param originalFiles 原始文件列表（相同分组的文件需相邻，例如按时间降序）
     * @return 包含分组标签和文件项的列表
     */
    public static List<GroupAlbumItemBean> convertToGroupedList(List<GroupAlbumBean> originalFiles) {
        // Null and empty input both yield a new empty list rather than null.
        if (originalFiles == null || originalFiles.isEmpty()) {
            return new ArrayList<>();
        }

        List<GroupAlbumItemBean> groupedList = new ArrayList<>();
        String lastGroupLabel = null; // 记录上一个分组标签

        for (GroupAlbumBean file : originalFiles) {
            // 1. 解析时间字符串
            long fileTimeMillis = parseTimeString(file.getAddTime());
            // Files with a missing or unparseable time are dropped and produce no item at all.
            if (fileTimeMillis == -1) {
                // 时间解析失败，跳过此文件
                continue;
            }

            // 2. 获取当前文件的分组标签
            String currentGroupLabel = getGroupLabel(fileTimeMillis);

            // 3. 检查是否需要插入新标签
            if (currentGroupLabel != null && !currentGroupLabel.equals(lastGroupLabel)) {
                // A label is added only when it differs from the previous file's label, so
                // unsorted input such as today, earlier, today yields two "today" headers.
                groupedList.add(new GroupAlbumItemBean(currentGroupLabel));
                lastGroupLabel = currentGroupLabel; // 更新上一个标签
            }

            // 4. 添加文件数据
            groupedList.add(new GroupAlbumItemBean(file));
        }

        return groupedList;
    }

    /**
     * 解析时间字符串为毫秒时间戳
     * @param timeStr 格式为 "yyyy-MM-dd HH:mm:ss"
     * @return 毫秒时间戳，失败返回 -1
     */
    private static long parseTimeString(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) {
            return -1;
        }
        try {
            Date date = DATE_FORMAT.parse(timeStr);
            return date != null ? date.getTime() : -1;
        } catch (ParseException e) {
            // A parse failure is printed and then reported through the same -1 result as a missing
            // string.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 根据时间戳获取分组标签
     */
    private static String getGroupLabel(long timestamp) {
        Calendar fileCal = Calendar.getInstance();
        fileCal.setTimeInMillis(timestamp);

        Calendar todayCal = Calendar.getInstance();
        Calendar yesterdayCal = (Calendar) todayCal.clone();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

        // 获取本周的第一天（周一）
        Calendar thisWeekCal = (Calendar) todayCal.clone();
        // Steps back to Monday; on a Wednesday DAY_OF_WEEK is 4, MONDAY is 2, so it adds -2, while
        // Sunday adds -6.
        thisWeekCal.add(Calendar.DAY_OF_YEAR, todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? -6 : -(todayCal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY));

        // 为了方便比较日期，将时分秒毫秒都设置为0
        clearTime(todayCal);
        clearTime(yesterdayCal);
        // Clearing the week start to midnight matters for before(); without it, a Monday file
        // earlier in the day than the current clock time would fall into "earlier".
        clearTime(thisWeekCal);

        if (isSameDay(fileCal, todayCal)) {
            return LABEL_TODAY;
        } else if (isSameDay(fileCal, yesterdayCal)) {
            return LABEL_YESTERDAY;
        } else if (!fileCal.before(thisWeekCal)) {
            return LABEL_THIS_WEEK;
        } else {
            return LABEL_EARLIER;
        }
    }

    // 辅助方法：检查两个Calendar是否在同一天
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Comparing year and day-of-year ignores the time of day, so fileCal needs no clearing
        // here.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    // 辅助方法：清除Calendar的时分秒毫秒，方便按天比较
    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
