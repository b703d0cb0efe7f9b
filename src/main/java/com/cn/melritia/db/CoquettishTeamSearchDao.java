/*
 * Keeps a history of search texts in the CoquettishTeam SQLite table, one row per text with the
 * time it was last saved. saveMessage loads the history through getRecentMessages to decide
 * between refreshing the matching row's time and inserting a new row. getRecentMessages returns
 * texts newest first. The three data methods each take the shared connection from DatabaseManager,
 * call its close in a finally block, and print rather than throw exceptions.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoquettishTeamSearchDao {

    private static CoquettishTeamSearchDao instance;

    public static synchronized CoquettishTeamSearchDao getInstance() {
        if (instance == null) {
            instance = new CoquettishTeamSearchDao();
        }
        return instance;
    }

    /**
     * Saves a search message, refreshing its time if it is already stored.
     * @param searchmsg
     */
    public synchronized void saveMessage(final String searchmsg) {
        // Only the 10000 newest texts are compared, so a text older than that is inserted again
        // instead of refreshed.
        List<String> hisMessageList = getRecentMessages(10000);

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                boolean hasExists = false;

                for (String dupmsg : hisMessageList) {
                    // Exact, case-sensitive match on the whole text.
                    if (dupmsg.equals(searchmsg)) {
                        hasExists = true;
                        break;
                    }
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Date currentDate = new Date();
                ContentValues values = new ContentValues();
                values.put("msg", searchmsg);
                // Year-to-second zero-padded text, so sorting time as text puts the newest first.
                values.put("time", df.format(currentDate));

                if (hasExists) {
                    // Rewrites the time of every row with this text, which moves it to the top of
                    // getRecentMessages.
                    db.update("CoquettishTeam", values, "msg = ?", new String[]{searchmsg});
                } else {
                    db.insert("CoquettishTeam", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }

    }

    /**
     * Returns up to the given number of messages, newest first.
     *
     * @param limit
     * @return
     */
    public List<String> getRecentMessages(int limit) {
        Cursor cursor = null;
        List<String> msgs = new ArrayList<String>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            cursor = db.query(
                    "CoquettishTeam", null, null, null,
                    null, null, "time desc", "" + limit);
            if (db.isOpen()) {
                while (cursor.moveToNext()) {
                    String msg = cursor.getString(cursor.getColumnIndex("msg"));
                    msgs.add(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseManager.getInstance().close();
        }
        return msgs;
    }

    /**
     * Deletes all stored messages.
     */
    public void clearMessages() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                db.delete("CoquettishTeam", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }
}
