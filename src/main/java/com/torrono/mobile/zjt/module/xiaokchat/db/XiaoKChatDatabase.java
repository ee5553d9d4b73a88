/*
 * Keeps one process-wide SQLite helper for the chat history and hands out its single DAO.
 * getDatabase creates the helper lazily, and onCreate makes the table the first time the file is
 * opened.
 */
package com.torrono.mobile.zjt.module.xiaokchat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The XiaoK chat history on the device, one table of messages. Calls block: run them off the
 * main thread.
 */
public class XiaoKChatDatabase extends SQLiteOpenHelper {

    private static final String NAME = "xiao_k_chat.db";
    private static final int VERSION = 1;
    /**
     * volatile lets the double-checked locking in getDatabase publish a fully built instance to
     * other threads.
     */
    private static volatile XiaoKChatDatabase sInstance;

    private final XiaoKChatDao mChatDao = new XiaoKChatDao(this);

    private XiaoKChatDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static XiaoKChatDatabase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (XiaoKChatDatabase.class) {
                if (sInstance == null) {
                    // The application context is kept, so the singleton does not hold an activity
                    // alive.
                    sInstance = new XiaoKChatDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public XiaoKChatDao chatDao() {
        return mChatDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + XiaoKChatDao.TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type INTEGER NOT NULL, content TEXT, chat_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
