/*
 * Keeps the ToolVo table as a full snapshot of the latest tool list. saveTools replaces all rows
 * inside one transaction, getTools reads them back through readTool, and onSaveFinished is an
 * empty hook run after every save attempt. Database access goes through DatabaseManager, with its
 * close called in finally blocks. clearTools differs: it uses the handle it is given and closes
 * nothing.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melritia.entity.ToolVo;

import java.util.ArrayList;
import java.util.List;

public class ToolVoInfoDao {
    private static ToolVoInfoDao instance;

    public static synchronized ToolVoInfoDao getInstance() {
        if (instance == null) {
            instance = new ToolVoInfoDao();
        }
        return instance;
    }

    public synchronized void saveTools(final List<ToolVo> tools) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                // Delete and inserts commit together; if an exception skips
                // setTransactionSuccessful, endTransaction rolls both back and the old rows
                // remain.
                db.beginTransaction();
                try {
                // clearTools catches its own exceptions, so a failed delete does not stop the
                // inserts that follow.
                clearTools(db);

                for (ToolVo tool : tools) {
                    ContentValues values = new ContentValues();
                    values.put("type", tool.getType());
                    values.put("name", tool.getName());
                    values.put("image", tool.getImage());
                    values.put("info", tool.getInfo());
                    values.put("gold", tool.getGold());
                    values.put("buyAble", tool.getBuyAble());
                    db.insert("ToolVo", null, values);
                }
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
            // Runs after close in every case, including a closed database or a caught exception.
            onSaveFinished();
        }

    }

    /**
     * Empty here; the class is not final, so a subclass can override it to react after saveTools.
     */
    public void onSaveFinished() {

    }

    public List<ToolVo> getTools() {
        List<ToolVo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            cursor = db.query("ToolVo", null, null, null, null, null, null);
            if (db.isOpen()) {
                while (cursor.moveToNext()) {
                    list.add(readTool(cursor));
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

    /**
     * Maps the row the cursor currently points at; the caller does the moving. gold is read as
     * long.
     */
    private ToolVo readTool(Cursor cursor) {
        ToolVo token = new ToolVo();
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        String info = cursor.getString(cursor.getColumnIndex("info"));
        long price = cursor.getLong(cursor.getColumnIndex("gold"));
        int buyAble = cursor.getInt(cursor.getColumnIndex("buyAble"));
        token.setType(type);
        token.setName(name);
        token.setImage(imageUrl);
        token.setInfo(info);
        token.setGold(price);
        token.setBuyAble(buyAble);
        return token;
    }


    /**
     * Uses the caller's handle so the delete joins any open transaction, and closes nothing
     * itself.
     */
    public void clearTools(SQLiteDatabase db) {
        try {
            db.delete("ToolVo", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
