/*
 * Keeps one "last watched room" record in the LiveRoom table. save replaces whatever row is there
 * with the given Anchorinfo, and loadLastLookRoom copies the stored row into a new Anchorinfo.
 * Both take the database from DatabaseManager and close it in a finally block, printing and
 * swallowing any error.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melritia.entity.Anchorinfo;

public class LastLookRoomDao {

	private static LastLookRoomDao instance = null;

	public static synchronized LastLookRoomDao getInstance() {
		if (null == instance) {
			instance = new LastLookRoomDao();
		}
		return instance;
	}
	
	
	/**
	 * 保存最后看过房间，替换之前的记录
	 */
	public synchronized void save(Anchorinfo anchorinfo) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				ContentValues values = new ContentValues();
				values.put("roomId", anchorinfo.getRoomId());
				values.put("userId", anchorinfo.getUserId());
				values.put("isAttention", anchorinfo.getAttention());
				values.put("attentionCount", anchorinfo.getAttentionCount());
				values.put("avatar", anchorinfo.getIcon());
				values.put("nickname", anchorinfo.getNickName());
				values.put("userLevel", anchorinfo.getUserLevel());
				values.put("anchorLevel", anchorinfo.getAnchorLevel());
				// Delete-then-insert keeps the table at one row. The two calls are not wrapped in
				// a transaction, so an insert that fails after the delete leaves the table empty.
				db.delete("LiveRoom", null, null);
				db.insert("LiveRoom", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}

	/**
	 * 获取最后看过房间
	 */
	public Anchorinfo loadLastLookRoom() {
		// Returned even when no row exists, so callers get an Anchorinfo with default fields,
		// never null.
		Anchorinfo lm = new Anchorinfo();
		Cursor myCursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			myCursor = db.query("LiveRoom", null,
					null, null, null, null, null);
			if(db.isOpen()){
				// If several rows exist, each one overwrites the same fields, and the last row
				// read wins.
				while (myCursor.moveToNext()) {
					
					lm.setRoomId(myCursor.getString(myCursor.getColumnIndex("roomId")));
					lm.setUserId(myCursor.getString(myCursor.getColumnIndex("userId")));

					lm.setAttention(myCursor.getInt(myCursor.getColumnIndex("isAttention")));
					lm.setAttentionCount(myCursor.getInt(myCursor.getColumnIndex("attentionCount")));
					
					lm.setIcon(myCursor.getString(myCursor.getColumnIndex("avatar")));
					lm.setNickName(myCursor.getString(myCursor.getColumnIndex("nickname")));
					lm.setUserLevel(myCursor.getString(myCursor.getColumnIndex("userLevel")));
					lm.setAnchorLevel(myCursor.getString(myCursor.getColumnIndex("anchorLevel")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null)
				myCursor.close();
			DatabaseManager.getInstance().close();
		}

		return lm;
	}
}
