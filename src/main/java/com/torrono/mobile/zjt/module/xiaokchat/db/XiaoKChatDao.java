/*
 * Maps XiaoKChatMessage objects to rows of the chat_message table, with type, content and
 * chat_type columns keyed by id. Writes go through values(), which leaves id out, so the database
 * assigns the id on insert. update and delete match on the message's id, so the message must carry
 * the id that insert returned or that getMessagesByType read back.
 */
package com.torrono.mobile.zjt.module.xiaokchat.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torrono.mobile.zjt.entity.XiaoKChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the chat messages of XiaoKChatDatabase.
 */
public class XiaoKChatDao {

    static final String TABLE = "chat_message";

    private final XiaoKChatDatabase mDatabase;

    XiaoKChatDao(XiaoKChatDatabase database) {
        mDatabase = database;
    }

    /**
     * Returns the new row's id.
     */
    public long insert(XiaoKChatMessage message) {
        // SQLiteDatabase.insert returns -1 when the row could not be written, so callers should
        // check before storing the result as the message's id.
        return mDatabase.getWritableDatabase().insert(TABLE, null, values(message));
    }

    public void update(XiaoKChatMessage message) {
        // Rewrites all three columns for the matching id. If no row has that id, nothing changes
        // and no error is raised.
        mDatabase.getWritableDatabase().update(TABLE, values(message), "id = ?",
                new String[]{String.valueOf(message.getId())});
    }

    public void delete(XiaoKChatMessage message) {
        mDatabase.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(message.getId())});
    }

    /**
     * The messages of one conversation ("xiao_k" or "teacher_k"), oldest first.
     */
    public List<XiaoKChatMessage> getMessagesByType(String chatType) {
        List<XiaoKChatMessage> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        // getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing.
        try (Cursor cursor = mDatabase.getReadableDatabase().query(TABLE, null, "chat_type = ?",
                new String[]{chatType}, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                XiaoKChatMessage message = new XiaoKChatMessage(cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content")), chatType);
                // The id is set after construction because the constructor takes only type,
                // content and chat type. Without this step, update and delete on the returned
                // message would not match its row.
                message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                list.add(message);
            }
        }
        return list;
    }

    /**
     * No id is put, so insert lets the database pick one and update never rewrites the key.
     */
    private ContentValues values(XiaoKChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("type", message.getType());
        values.put("content", message.getContent());
        values.put("chat_type", message.getChatType());
        return values;
    }
}
