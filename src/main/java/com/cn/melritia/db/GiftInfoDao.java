/*
 * Caches the gift catalogue in the local SQLite table NewsGiftInfo. replaceGifts wipes the table
 * and refills it inside one transaction; loadGiftMap and loadGifts read it back, and
 * loadGiftImageUrls builds on loadGiftMap. Each row becomes a Gift through readGift, which the
 * readers share. replaceGifts, loadGiftMap and loadGifts take the database from the shared
 * DatabaseManager and call its close() in a finally block. Errors are printed and swallowed, so a
 * reader returns whatever it collected, possibly an empty collection.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.Gift;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftInfoDao {

	/**
	 * Single lazily created instance, guarded by the synchronized getInstance; the class keeps no
	 * other state.
	 */
	private static GiftInfoDao instance = null;

	public static synchronized GiftInfoDao getInstance() {
		if (null == instance) {
			instance = new GiftInfoDao();
		}
		return instance;
	}

	/**
	 * Empty hook; replaceGifts calls it last, after the database has been closed.
	 */
	public void release() {

	}

	/**
	 * 用新的礼物列表替换数据库中的礼物
	 * 
	 * @param giftNews 新的礼物列表
	 */
	public synchronized void replaceGifts(List<Gift> giftNews) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				// The delete and every insert share one transaction. If the loop throws, for
				// example because giftNews is null or holds a null Gift, endTransaction runs
				// without setTransactionSuccessful and the old rows are rolled back.
				db.beginTransaction();
				try {
				
				// Runs inside the open transaction, so the emptied table is committed only
				// together with the new rows.
				clearGifts(db);
		        
				for (Gift gift : giftNews) {
					
					ContentValues values = new ContentValues();
					values.put("giftId", gift.getGiftId());
					values.put("name", gift.getName());
					values.put("image", gift.getImage());
					values.put("info", gift.getInfo());
					values.put("price", gift.getPrice());
					values.put("userPoint", gift.getUserPoint());
					values.put("diamond", gift.getDiamond());
					values.put("chargeType", gift.getChargeType());
					values.put("price2RMB", gift.getPrice2RMB());
					values.put("anchorPoint", gift.getAnchorPoint());
					values.put("renqi", gift.getRenqi());
					values.put("goddessValue", gift.getGoddessValue());
					values.put("giftType", gift.getGiftType());
					values.put("isAnnual", gift.getIsAnnual());
					values.put("isShowGift", gift.getIsShowGift());
					values.put("isShowMark", gift.getIsShowMark());
					values.put("markType", gift.getMarkType());
					values.put("markImg", gift.getMarkImg());
		            
		            // SQLiteDatabase.insert reports a failed row by returning -1 rather than
		            // throwing, so such a row is skipped while the others still commit.
		            db.insert("NewsGiftInfo", null, values);
				}
				
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the database was open and whether or not the write succeeded.
			DatabaseManager.getInstance().close();
			release();
		}
	}

	/**
	 * 加载礼物，以礼物id为键
	 */
	public Map<String, Gift> loadGiftMap() {
		// Keys come from the giftId column, so when two rows share an id only the last one read is
		// kept.
		Map<String, Gift> giftMap = new HashMap<String, Gift>();
		Cursor myCursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			myCursor = db.query("NewsGiftInfo", null,
					null, null, null, null, null);
			// The cursor is built before this check; if the database is not open, no row is read
			// and the map stays empty.
			if(db.isOpen()){
				while (myCursor.moveToNext()) {
					giftMap.put(
							myCursor.getString(myCursor
									.getColumnIndex("giftId")),
							readGift(myCursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null)
				myCursor.close();
			DatabaseManager.getInstance().close();
		}

		return giftMap;
	}

	/**
	 * 礼物图片地址，以礼物id为键
	 */
	public Map<String, String> loadGiftImageUrls() {
		Map<String, String> urls = new HashMap<String, String>();
		// Delegates to loadGiftMap, so this also opens and closes the database and holds at most
		// one URL per gift id.
		for (Gift gift : loadGiftMap().values()) {
			urls.put(gift.getGiftId(), gift.getImage());
		}
		return urls;
	}

	/**
	 * @param isShowGift 是否包含隐藏礼物
	 * @param giftType 礼物类型
	 */
	public List<Gift> loadGifts(boolean isShowGift, int giftType) {
		NSLogUtils.INSTANCE.iTag("NSLogUser", "查数据库获取礼物信息",isShowGift,giftType);
		List<Gift> gifts = new ArrayList<Gift>();
		Cursor myCursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			// With isShowGift true, every row is returned whatever its type. Otherwise only rows
			// with isShowGift 1 and the given type are returned; for example, giftType 2 binds the
			// arguments {"1","2"}.
			if(isShowGift){
				myCursor = db.query("NewsGiftInfo", null,
						null, null, null, null, null);
			}else{
				myCursor = db.query("NewsGiftInfo", null,
						"isShowGift=? and giftType=?",
						new String[]{"1",""+giftType}, null, null, null);
			}
			if(db.isOpen()){
				while (myCursor.moveToNext()) {
					gifts.add(readGift(myCursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null)
				myCursor.close();
			DatabaseManager.getInstance().close();
		}
		// Only index 0 is checked, and only in the unfiltered case or for type 0. For example, [id
		// "", id "12"] becomes [id "12"], while an empty id further down the list is kept.
		if((isShowGift|| giftType==0) && gifts.size()>0 && YValidateUtil.isEmpty(gifts.get(0).getGiftId())){//首个礼物没有id时移除
			gifts.remove(0);
		}
		return gifts;
	}

	/**
	 * Looks each column up by name, so the table's column order does not matter. isAnnual is read
	 * as text, while isShowGift and isShowMark are read as ints, matching how replaceGifts wrote
	 * them.
	 */
	private Gift readGift(Cursor cursor) {
		Gift gift = new Gift();
		String gid = cursor.getString(cursor
				.getColumnIndex("giftId"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String image = cursor.getString(cursor
				.getColumnIndex("image"));
		String info = cursor.getString(cursor
				.getColumnIndex("info"));
		int price = cursor.getInt(cursor.getColumnIndex("price"));
		long userPoint = cursor.getLong(cursor
				.getColumnIndex("userPoint"));
		int diamond = cursor.getInt(cursor.getColumnIndex("diamond"));
		
		int chargeType = cursor.getInt(cursor.getColumnIndex("chargeType"));
		
		long price2RMB = cursor.getLong(cursor
				.getColumnIndex("price2RMB"));
		
		long anchorPoint = cursor.getLong(cursor
				.getColumnIndex("anchorPoint"));
		long renqi = cursor.getLong(cursor
				.getColumnIndex("renqi"));
		long goddessValue = cursor.getLong(cursor
				.getColumnIndex("goddessValue"));
		int giftType = cursor.getInt(cursor
				.getColumnIndex("giftType"));
		String isAnnual = cursor.getString(cursor.getColumnIndex("isAnnual"));
		int markType = cursor.getInt(cursor
				.getColumnIndex("markType"));
		int isShowMark = cursor.getInt(cursor
				.getColumnIndex("isShowMark"));
		String markImg = cursor.getString(cursor
				.getColumnIndex("markImg"));
		int isShowGift = cursor.getInt(cursor
				.getColumnIndex("isShowGift"));
		
		gift.setGiftId(gid);
		gift.setName(name);
		gift.setImage(image);
		gift.setInfo(info);
		gift.setPrice(price);
		gift.setUserPoint(userPoint);
		gift.setDiamond(diamond);
		gift.setChargeType(chargeType);
		
		gift.setPrice2RMB(price2RMB);
		gift.setAnchorPoint(anchorPoint);
		gift.setRenqi(renqi);
		gift.setGoddessValue(goddessValue);

		gift.setGiftType(giftType);
		gift.setIsAnnual(isAnnual);
		
		gift.setMarkType(markType);
		gift.setMarkImg(markImg);
		gift.setIsShowMark(isShowMark);
		gift.setIsShowGift(isShowGift);
		
		return gift;
	}

	/**
	 * 删除礼物数据
	 */
	public void clearGifts(SQLiteDatabase db) {
		try {
			// A null where clause deletes every row. Failures are swallowed here, so replaceGifts
			// goes on inserting, and closing the database is left to the caller.
			db.delete("NewsGiftInfo", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
