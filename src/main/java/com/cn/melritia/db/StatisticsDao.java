/*
 * Appends StatisticsVo records to the Statistics table, reads all of them back, and deletes them
 * in bulk. Rows are never matched or merged, so saving the same record twice stores two rows. Each
 * method gets the database from DatabaseManager and calls its close in finally. Exceptions are
 * printed and swallowed, so a failed read returns the rows gathered so far, possibly none.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melritia.entity.StatisticsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计时长
 */

public class StatisticsDao {
    private static StatisticsDao instance;

    /**
     * Lazily builds the shared instance under the class lock.
     */
    public static synchronized StatisticsDao getInstance() {
        if (instance == null) {
            instance = new StatisticsDao();
        }
        return instance;
    }


    /**
     * Copies five fields into one new row; the caller gets no sign of whether the insert
     * succeeded.
     */
    public synchronized void saveStatistics(final StatisticsVo statistics) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("type", statistics.getType());
                values.put("duration", statistics.getDuration());
                values.put("loginType", statistics.getLoginType());
                values.put("recordCreateTime", statistics.getRecordCreateTime());
                values.put("roomId", statistics.getRoomId());
                db.insert("Statistics", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    public List<StatisticsVo> getStatistics() {
        List<StatisticsVo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // No selection, order or limit: every row comes back in whatever order the table
            // yields.
            cursor = db.query("Statistics", null, null, null, null, null, null, null);
            if (db.isOpen()) {
                while (cursor.moveToNext()) {
                    StatisticsVo statistics = new StatisticsVo();
                    // Column names must match those written in saveStatistics; type and loginType
                    // are read as int, duration as long.
                    statistics.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    statistics.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                    statistics.setLoginType(cursor.getInt(cursor.getColumnIndex("loginType")));
                    statistics.setRecordCreateTime(cursor.getString(cursor.getColumnIndex("recordCreateTime")));
                    statistics.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));

                    list.add(statistics);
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


    public void clearStatistics() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                // A null where-clause removes every row; the table itself stays.
                db.delete("Statistics", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }
}
