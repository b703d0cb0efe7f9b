/*
 * Stores the accounts a user can switch between in the AccountList SQLite table, one row per
 * userId. saveAccount, updateProfile, updateRandomStr, getAccounts and deleteAccount each get the
 * shared connection from DatabaseManager and call its close in a finally block, printing and
 * swallowing any exception. saveAccount loads every row through getAccounts to choose between
 * updateAccount and an insert. It also stamps the updateTime that getAccounts sorts on.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melritia.entity.SwitchAccountVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountListDao {
	private static AccountListDao instance;

	public static synchronized AccountListDao getInstance() {
		if (instance == null) {
			instance = new AccountListDao();
		}
		return instance;
	}

	/**
	 * Inserts the account, or updates it when an account with the same userId is already stored.
	 * @param account
	 */
	public synchronized void saveAccount(final SwitchAccountVo account) {
		// Loads every stored row before this method takes its own connection. On failure
		// getAccounts returns whatever it had read, possibly nothing, and the account is then
		// inserted.
		List<SwitchAccountVo> accounts = getAccounts();
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if (db.isOpen()) {
				boolean hasExists = false;
				for (SwitchAccountVo dupAccount : accounts) {
					// Matches by userId only. A stored row with a null userId makes this call
					// throw, the catch below prints it, and nothing is written.
					if (dupAccount.getUserId().equals(account.getUserId())) {
						hasExists = true;
						break;
					}
				}
				// The zero-padded year-to-second pattern makes text order equal time order, which
				// lets getAccounts sort on updateTime descending.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				// The stamp is set on the passed-in object, so the caller sees it and
				// updateAccount writes this same value.
				account.setUpdateTime(df.format(new Date()));
				ContentValues values = new ContentValues();
				values.put("userId", account.getUserId());
				values.put("nickName", account.getNickName());
				values.put("avatar", account.getAvatar());
				values.put("fromType", account.getFromType());
				values.put("fromExplain", account.getFromExplain());
				values.put("randomStr", account.getRandomStr());
				values.put("updateTime", account.getUpdateTime());

				// An existing userId goes through updateAccount, which writes the same columns
				// taken from the account object itself.
				if (hasExists) {
					updateAccount(db, account);
				} else {
					db.insert("AccountList", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}

	/**
	 * Updates only the nick name and avatar of a stored account.
	 * @param account
	 */
	public synchronized void updateProfile(final SwitchAccountVo account) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if (db.isOpen()) {
				String sql = "UPDATE AccountList SET nickName = ?  , avatar = ?  WHERE userId = ?";
				// Leaves updateTime untouched, so the account keeps its place in the order
				// getAccounts returns.
				db.execSQL(sql, new Object[]{account.getNickName(), account.getAvatar(), account.getUserId()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}

	/**
	 * Updates all stored fields of an account on an already opened database.
	 * @param db
	 * @param account
	 */
	public synchronized void updateAccount(SQLiteDatabase db, final SwitchAccountVo account) {
		// Neither fetches nor closes the connection. The caller owns db, as saveAccount does
		// inside its try block, and any exception propagates to that caller.
		String sql = "UPDATE AccountList SET nickName = ?  , avatar = ?  , fromType = ?  , fromExplain = ?  , randomStr = ?  , updateTime = ?  WHERE userId = ?";
		db.execSQL(sql, new Object[]{account.getNickName(), account.getAvatar(), account.getFromType(),
				account.getFromExplain(), account.getRandomStr(), account.getUpdateTime(), account.getUserId()});
	}

	/**
	 * Updates the randomStr of the account with the given user id.
	 * @param accountId
	 * @param randomStr
	 */
	public synchronized void updateRandomStr(final String accountId, final String randomStr) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if (db.isOpen()) {
				String sql = "UPDATE AccountList SET randomStr = ?  WHERE userId = ?";
				// An accountId with no stored row matches nothing, and the statement changes no
				// rows.
				db.execSQL(sql, new Object[]{randomStr, accountId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}

	/**
	 * Returns all stored accounts, most recently updated first.
	 * @return
	 */
	public List<SwitchAccountVo> getAccounts() {
		List<SwitchAccountVo> accounts = new ArrayList<SwitchAccountVo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			// Passing null columns returns every column, with rows newest updateTime first.
			// updateTime itself is not copied into the returned objects.
			cursor = db.query("AccountList", null, null, null, null, null,
					"updateTime desc");
			if (db.isOpen()) {
				while (cursor.moveToNext()) {
					SwitchAccountVo account = new SwitchAccountVo();
					String userId = cursor.getString(cursor.getColumnIndex("userId"));
					String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
					String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
					int fromType = cursor.getInt(cursor.getColumnIndex("fromType"));
					String fromExplain = cursor.getString(cursor.getColumnIndex("fromExplain"));
					String randomStr = cursor.getString(cursor.getColumnIndex("randomStr"));
					account.setUserId(userId);
					account.setNickName(nickName);
					account.setAvatar(avatar);
					account.setFromType(fromType);
					account.setFromExplain(fromExplain);
					account.setRandomStr(randomStr);
					accounts.add(account);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseManager.getInstance().close();
		}
		// Never null: after an exception, the rows read so far are returned.
		return accounts;
	}

	/**
	 * Deletes the account with the given user id.
	 * @param userId
	 */
	public void deleteAccount(String userId) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if (db.isOpen()) {
				// Removes every row whose userId matches. With no match, nothing is deleted.
				db.delete("AccountList", "userId = ?", new String[] {userId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}
}
