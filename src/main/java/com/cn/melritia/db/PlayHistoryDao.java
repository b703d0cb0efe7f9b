/*
 * Stores the rooms each user has watched in the PlayHistory table, each row with an isSubmit flag.
 * save appends a row, and markSubmitted sets the flag to 1 on all of a user's rows.
 * loadPlayHistory selects a user's rows by flag value and hands the cursor to readPlayHistory,
 * which builds PlayHistoryBean objects. save and markSubmitted close the database through
 * DatabaseManager in a finally block; on the read path, readPlayHistory closes both the cursor and
 * the database. Errors are printed and lead to an empty list.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melritia.entity.PlayHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDao {


	private static PlayHistoryDao instance = null;

	public static synchronized PlayHistoryDao getInstance() {
		if (null == instance) {
			instance = new PlayHistoryDao();
		}
		return instance;
	}


	/**
	 * Adds one watched room to the user's history.
	 */
	public synchronized void save(String userId, PlayHistoryBean playHistory) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("anchorId", playHistory.getAnchorId());
				values.put("roomId", playHistory.getRoomId());
				values.put("nickName", playHistory.getNickName());
				values.put("remark", playHistory.getRemark());
				values.put("anchorLevel", playHistory.getAnchorLevel());
				values.put("avatar", playHistory.getAvatar());
				values.put("isSubmit", playHistory.getIsSubmit());
				values.put("addTime", playHistory.getAddTime());
				db.insert("PlayHistory", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DatabaseManager.getInstance().close();
		}
	}

	/**
	 * Applies to every row of userId, including rows that were already submitted.
	 */
	public synchronized void markSubmitted(String userId) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				String sql = "UPDATE PlayHistory SET isSubmit = ?  WHERE userId = ?";
				db.execSQL(sql, new Object[]{1,userId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DatabaseManager.getInstance().close();
		}
	}
	public List<PlayHistoryBean> loadPlayHistory(String userId, int isSubmit) {
		Cursor myCursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			// isSubmit is bound as text, so 0 becomes "0".
			myCursor = db.query("PlayHistory", null, "userId = ? and isSubmit = ?", new String[]{userId,""+isSubmit}, null, null, null);
			// Ownership of the cursor and the database passes to readPlayHistory, which closes
			// both. If the query throws, the catch returns a new empty list and readPlayHistory
			// never runs.
			return readPlayHistory(myCursor,db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<PlayHistoryBean>();
	}
	
	/**
	 * db is used only for the isOpen check. If the database is closed, the loop is skipped, the
	 * finally block still closes the cursor and the database, and the list comes back empty.
	 */
	private List<PlayHistoryBean> readPlayHistory(Cursor cursor, SQLiteDatabase db) {
		List<PlayHistoryBean> playHistoryBeans = new ArrayList<>();
		try {
			if(db.isOpen()){
				while (cursor.moveToNext()) {
					PlayHistoryBean playHistoryBean = new PlayHistoryBean();
					// Reads the row key and the extra columns that save never writes, so the bean
					// carries the full stored row.
					int ID = cursor.getInt(cursor.getColumnIndex("Id"));
					String userId = cursor.getString(cursor.getColumnIndex("userId"));
					String anchorId = cursor.getString(cursor.getColumnIndex("anchorId"));
					String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
					String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					String anchorLevel = cursor.getString(cursor.getColumnIndex("anchorLevel"));
					String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
					int isSubmit = cursor.getInt(cursor.getColumnIndex("isSubmit"));
					String addTime = cursor.getString(cursor.getColumnIndex("addTime"));
					String stopRoomTime = cursor.getString(cursor.getColumnIndex("stopRoomTime"));
					String videoShowTime = cursor.getString(cursor.getColumnIndex("videoShowTime"));
					int liveState = cursor.getInt(cursor.getColumnIndex("liveState"));
					String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
					String requestTime = cursor.getString(cursor.getColumnIndex("requestTime"));
					
					playHistoryBean.setId(ID);
					playHistoryBean.setUserId(userId);
					playHistoryBean.setAnchorId(anchorId);
					playHistoryBean.setRoomId(roomId);
					playHistoryBean.setNickName(nickName);
					playHistoryBean.setRemark(remark);
					playHistoryBean.setAnchorLevel(anchorLevel);
					playHistoryBean.setAvatar(avatar);
					playHistoryBean.setIsSubmit(isSubmit);
					playHistoryBean.setAddTime(addTime);
					playHistoryBean.setStopRoomTime(stopRoomTime);
					playHistoryBean.setVideoShowTime(videoShowTime);
					playHistoryBean.setLiveState(liveState);
					playHistoryBean.setVideoPath(videoPath);
					playHistoryBean.setRequestTime(requestTime);
					playHistoryBeans.add(playHistoryBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseManager.getInstance().close();
		}
		return playHistoryBeans;
	}
	
	
	
	
}
