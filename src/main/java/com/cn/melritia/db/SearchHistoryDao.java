/*
 * Records search strings in the SearchHistory table with a timestamp and returns them newest
 * first. saveSearch first reads the stored history through getSearchHistory. It then refreshes the
 * timestamp of a matching row or inserts a new one, so each string is stored once. Every method
 * fetches the database from DatabaseManager and calls DatabaseManager's close in a finally block,
 * and exceptions are printed rather than thrown.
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

/**
 * 搜索记录类
 *
 */
public class SearchHistoryDao {
    private static SearchHistoryDao instance;

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized SearchHistoryDao getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }
        return instance;
    }


    /**
     * 保存搜索记录
     *
     * @param msg 消息
     */
    public synchronized void saveSearch(final String msg) {
        // Read before getDatabase is called here, because getSearchHistory ends with its own close
        // call; only the newest 10000 rows are checked, so a match older than that is inserted
        // again.
        List<String> histories = getSearchHistory(10000);

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                boolean exists = false;
                for (String item : histories){
                    if (item.equals(msg)){
                        exists = true;
                        break;
                    }
                }
                // Zero-padded fields from year down to second make string order match time order,
                // which the time desc sort in getSearchHistory depends on.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
                Date nowTime = new Date();

                ContentValues values = new ContentValues();
                values.put("msg", msg);
                values.put("time", sDateFormat.format(nowTime));
                // An existing entry keeps its msg and only gets a new time, which moves it to the
                // top of the history.
                if (exists) {
                    db.update("SearchHistory", values, "msg = ?", new String[]{msg});
                } else {
                    db.insert("SearchHistory", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    public List<String> getSearchHistory(int maxCount) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // Newest first; the limit is passed as text, so a maxCount of 10 becomes the limit
            // value "10".
            cursor = db.query("SearchHistory", null, null, null, null, null,
                    "time desc", maxCount + "");
            if (db.isOpen()) {
                while (cursor.moveToNext()) {

                    String msg = cursor.getString(cursor.getColumnIndex("msg"));

                    list.add(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return list;
    }


    public void clearSearchHistory() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                // A null where-clause deletes every row.
                db.delete("SearchHistory", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }
}
