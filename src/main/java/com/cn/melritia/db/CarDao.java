/*
 * Caches the user's cars in the Car SQLite table and reads them back as ordered lists. saveCars
 * replaces the whole table inside one transaction, clearing it through clearCars on the same
 * connection, and then calls onWriteFinished. getSortedCars, getUsableCars and getDisplayCars each
 * read every row with no ORDER BY, map it into a CarVo, drop some rows and concatenate
 * per-category lists in a fixed order. Rows within a category therefore keep whatever order the
 * cursor returns. Each reader prints exceptions and returns a non-null list.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.CarVo;

import java.util.ArrayList;
import java.util.List;

public class CarDao {
	private static CarDao instance;

	public static synchronized CarDao getInstance() {
		if (instance == null) {
			instance = new CarDao();
		}
		return instance;
	}

	/**
	 * Replaces all stored cars with the given list.
	 * 
	 * @param cars
	 */
	public synchronized void saveCars(List<CarVo> cars) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if (db.isOpen()) {
				// Delete and inserts share one transaction, so readers never see a half-replaced
				// list; an exception skips setTransactionSuccessful and endTransaction then rolls
				// the transaction back.
				db.beginTransaction();
				try {
				// clearCars catches its own exceptions, so a failed delete neither stops the
				// inserts nor rolls back the transaction.
				clearCars(db);

				// An empty list still clears the table, leaving no cars stored.
				for (CarVo car : cars) {
					ContentValues values = new ContentValues();
					values.put("carId", car.getCarId());
					values.put("carName", car.getCarName());
					values.put("carType", car.getCarType());
					values.put("carSpendGolds",
							car.getCarSpendGolds());
					values.put("carSpendMoney",
							car.getCarSpendMoney());
					values.put("carEffectiveDays",
							car.getCarEffectiveDays());
					values.put("carComment", car.getCarComment());
					values.put("beginTime", car.getBeginTime());
					values.put("endTime", car.getEndTime());
					values.put("status", car.getStatus());
					values.put("inUse", car.getInUse());
					values.put("remainDays", car.getRemainDays());
					values.put("remainTimes", car.getRemainTimes());
					values.put("imageUrl", car.getImageUrl());
					values.put("isOverdueShow", car.getIsOverdueShow());
					values.put("isShowInMarket", car.getIsShowInMarket());
					// The plate flag is stored under the column isShowPlateFlag, which the readers
					// pass back into setPlateFlag.
					values.put("isShowPlateFlag", car.getPlateFlag());
					db.insert("Car", null, values);
				}
				// Reached only when no insert threw. SQLiteDatabase.insert reports a refused row
				// by returning -1 rather than throwing, so such a row does not undo the others.
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
			// Runs in the finally block, so it is called after every attempt, including one that
			// failed or found the database closed.
			onWriteFinished();
		}
	}

	/**
	 * Returns the cars shown in the market, grouped by car type.
	 * @return
	 */
	public List<CarVo> getSortedCars() {
		// Filled only after all rows are bucketed, so an exception in the middle of reading leaves
		// it empty.
		List<CarVo> resultCarList = new ArrayList<CarVo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			// Selects all columns of every row. Filtering and ordering happen in Java below.
			cursor = db.query("Car", null, null, null, null,
					null, null);
			List<CarVo> usingCarList = new ArrayList<CarVo>();
			List<CarVo> provingCarList = new ArrayList<CarVo>();
			List<CarVo> inactiveCarList = new ArrayList<CarVo>();
			List<CarVo> expiredCarList = new ArrayList<CarVo>();
			List<CarVo> bigExpensesCarList = new ArrayList<CarVo>();
			List<CarVo> coquettishCarList = new ArrayList<CarVo>();
			if (db.isOpen()) {
				while (cursor.moveToNext()) {
					CarVo car = new CarVo();
					int carType = cursor.getInt(cursor
							.getColumnIndex("carType"));
					int status = cursor.getInt(cursor
							.getColumnIndex("status"));
					int isOverdueShow = cursor.getInt(cursor
							.getColumnIndex("isOverdueShow"));
					String isShowInMarket = cursor.getString(cursor
							.getColumnIndex("isShowInMarket"));
					car.setCarId(cursor.getInt(cursor
							.getColumnIndex("carId")));
					car.setCarName(cursor.getString(cursor
							.getColumnIndex("carName")));
					car.setCarType(carType);
					car.setCarSpendGolds(cursor.getDouble(cursor
							.getColumnIndex("carSpendGolds")));
					car.setCarSpendMoney(cursor.getDouble(cursor
							.getColumnIndex("carSpendMoney")));
					car.setCarEffectiveDays(cursor.getInt(cursor
							.getColumnIndex("carEffectiveDays")));
					car.setCarComment(cursor.getString(cursor
							.getColumnIndex("carComment")));
					car.setBeginTime(cursor.getString(cursor
							.getColumnIndex("beginTime")));
					car.setEndTime(cursor.getString(cursor
							.getColumnIndex("endTime")));
					car.setStatus(3);
					car.setInUse(cursor.getInt(cursor
							.getColumnIndex("inUse")));
					car.setRemainDays(cursor.getInt(cursor
							.getColumnIndex("remainDays")));
					car.setRemainTimes(cursor.getString(cursor
							.getColumnIndex("remainTimes")));
					car.setImageUrl(cursor.getString(cursor
							.getColumnIndex("imageUrl")));
					car.setIsOverdueShow(isOverdueShow);
					car.setPlateFlag(cursor.getInt(cursor
							.getColumnIndex("isShowPlateFlag")));
					// Only the exact text n hides a car; null or any other value keeps it.
					if ("n".equals(isShowInMarket)) {
						continue;
					}
					// carType values 1, 2, 3, 4 and 7 each get their own list, and every other
					// value falls into usingCarList. For example, a carType 7 car ends up after
					// the carType 1 cars and before the carType 2 cars.
					switch (carType) {
					case 1:
						provingCarList.add(car);
						break;
					case 2:
						expiredCarList.add(car);
						break;
					case 3:
						inactiveCarList.add(car);
						break;
					case 4:
						bigExpensesCarList.add(car);
						break;
					case 7:
						coquettishCarList.add(car);
						break;
					default:
						usingCarList.add(car);
					}
				}
				// Resulting order by carType: all unlisted types first, then 1, 7, 2, 3 and 4.
				resultCarList.addAll(usingCarList);
				resultCarList.addAll(provingCarList);
				resultCarList.addAll(coquettishCarList);
				resultCarList.addAll(expiredCarList);
				resultCarList.addAll(inactiveCarList);
				resultCarList.addAll(bigExpensesCarList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().close();
		}

		return resultCarList;
	}

	/**
	 * Returns the owned cars: in use first, then by status 1, 0 and 2 (expired ones only when flagged to show).
	 * @return
	 */
	public List<CarVo> getUsableCars() {
		List<CarVo> resultCarList = new ArrayList<CarVo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			cursor = db.query("Car", null, null, null, null,
					null, null);
			List<CarVo> carList = new ArrayList<CarVo>();
			List<CarVo> usingCarList = new ArrayList<CarVo>();
			List<CarVo> provingCarList = new ArrayList<CarVo>();
			List<CarVo> inactiveCarList = new ArrayList<CarVo>();
			List<CarVo> expiredCarList = new ArrayList<CarVo>();
			if (db.isOpen()) {
				while (cursor.moveToNext()) {
					CarVo car = new CarVo();
					int carType = cursor.getInt(cursor
							.getColumnIndex("carType"));
					int status = cursor.getInt(cursor
							.getColumnIndex("status"));
					car.setCarId(cursor.getInt(cursor
							.getColumnIndex("carId")));
					car.setCarName(cursor.getString(cursor
							.getColumnIndex("carName")));
					car.setCarType(carType);
					car.setCarSpendGolds(cursor.getDouble(cursor
							.getColumnIndex("carSpendGolds")));
					car.setCarSpendMoney(cursor.getDouble(cursor
							.getColumnIndex("carSpendMoney")));
					car.setCarEffectiveDays(cursor.getInt(cursor
							.getColumnIndex("carEffectiveDays")));
					car.setCarComment(cursor.getString(cursor
							.getColumnIndex("carComment")));
					car.setBeginTime(cursor.getString(cursor
							.getColumnIndex("beginTime")));
					car.setEndTime(cursor.getString(cursor
							.getColumnIndex("endTime")));
					car.setStatus(status);
					car.setInUse(cursor.getInt(cursor
							.getColumnIndex("inUse")));
					car.setRemainDays(cursor.getInt(cursor
							.getColumnIndex("remainDays")));
					car.setRemainTimes(cursor.getString(cursor
							.getColumnIndex("remainTimes")));
					car.setImageUrl(cursor.getString(cursor
							.getColumnIndex("imageUrl")));
					car.setPlateFlag(cursor.getInt(cursor
							.getColumnIndex("isShowPlateFlag")));
					car.setIsOverdueShow(cursor.getInt(cursor
							.getColumnIndex("isOverdueShow")));
					// skip type-1 cars with status 3
					if((1 == carType && 3 == status)){
						continue;
					}
					carList.add(car);
				}
				// The in-use test comes before the status switch, so an in-use car is kept
				// whatever its status or isOverdueShow. Only the type-1, status-3 rows dropped
				// above never reach it.
				for (CarVo car : carList) {
					if(1 == car.getInUse()){
						usingCarList.add(car);
						continue;
					}
					// A car not in use is kept only for status 1, status 0, or status 2 with
					// isOverdueShow 1. For example, carType 2, status 3, inUse 0 falls to default
					// and is left out.
					switch (car.getStatus()) {
					case 1:
						provingCarList.add(car);
						break;
					case 2:
						if(car.getIsOverdueShow() == 1){
							expiredCarList.add(car);
						}
						break;
					case 0:
						inactiveCarList.add(car);
						break;
					default:

					}
				}
				resultCarList.addAll(usingCarList);
				resultCarList.addAll(provingCarList);
				resultCarList.addAll(inactiveCarList);
				resultCarList.addAll(expiredCarList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().close();
		}

		return resultCarList;
	}

	/**
	 * Returns the cars to display: in use first, then status 1, status 0, and the remaining type-1 cars.
	 * @return
	 */
	public List<CarVo> getDisplayCars() {
		List<CarVo> resultCarList = new ArrayList<CarVo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			cursor = db.query("Car", null, null, null, null,
					null, null);
			List<CarVo> carList = new ArrayList<CarVo>();
			List<CarVo> usingCarList = new ArrayList<CarVo>();
			List<CarVo> provingCarList = new ArrayList<CarVo>();
			List<CarVo> inactiveCarList = new ArrayList<CarVo>();
			List<CarVo> bigExpensesCarList = new ArrayList<CarVo>();
			if (db.isOpen()) {
				while (cursor.moveToNext()) {
					CarVo car = new CarVo();
					int carType = cursor.getInt(cursor
							.getColumnIndex("carType"));
					int status = cursor.getInt(cursor
							.getColumnIndex("status"));
					int isOverdueShow = cursor.getInt(cursor
							.getColumnIndex("isOverdueShow"));
					car.setCarId(cursor.getInt(cursor
							.getColumnIndex("carId")));
					car.setCarName(cursor.getString(cursor
							.getColumnIndex("carName")));
					car.setCarType(carType);
					car.setCarSpendGolds(cursor.getDouble(cursor
							.getColumnIndex("carSpendGolds")));
					car.setCarSpendMoney(cursor.getDouble(cursor
							.getColumnIndex("carSpendMoney")));
					car.setCarEffectiveDays(cursor.getInt(cursor
							.getColumnIndex("carEffectiveDays")));
					car.setCarComment(cursor.getString(cursor
							.getColumnIndex("carComment")));
					car.setBeginTime(cursor.getString(cursor
							.getColumnIndex("beginTime")));
					car.setEndTime(cursor.getString(cursor
							.getColumnIndex("endTime")));
					car.setStatus(status);
					car.setInUse(cursor.getInt(cursor
							.getColumnIndex("inUse")));
					car.setRemainDays(cursor.getInt(cursor
							.getColumnIndex("remainDays")));
					car.setRemainTimes(cursor.getString(cursor
							.getColumnIndex("remainTimes")));
					car.setImageUrl(cursor.getString(cursor
							.getColumnIndex("imageUrl")));
					car.setIsOverdueShow(isOverdueShow);
					car.setPlateFlag(cursor.getInt(cursor
							.getColumnIndex("isShowPlateFlag")));
					// skip type-1 cars with status 3, or with status 2 that are not flagged to show
					if(1 == carType && (3 == status || (2 == status && isOverdueShow == 0))){
						continue;
					}
					carList.add(car);
				}
				// Same two-pass layout as getUsableCars: in-use cars go first whatever their
				// status, and each placement writes a log entry with the car id and status.
				for (CarVo car : carList) {
					if(1 == car.getInUse()){
						usingCarList.add(car);
						NSLogUtils.INSTANCE.iTag("NSLogUser", "\u6b63\u5728\u4f7f\u7528", car.getCarId(), car.getStatus());
						continue;
					}
					switch (car.getStatus()) {
						case 1:
							provingCarList.add(car);
							NSLogUtils.INSTANCE.iTag("NSLogUser", "\u5df2\u542f\u7528", car.getCarId(), car.getStatus());
							break;
						case 0:
							inactiveCarList.add(car);
							NSLogUtils.INSTANCE.iTag("NSLogUser", "\u672a\u542f\u7528", car.getCarId(), car.getStatus());
							break;
						// Any other status keeps only type-1 cars. After the filter above, these
						// are type-1 cars not in use with status 2 and a nonzero isOverdueShow, or
						// with a status outside 0 to 3. A carType 3, status 2, inUse 0 car is
						// dropped here.
						default:
							if(1 == car.getCarType()){
								bigExpensesCarList.add(car);
								NSLogUtils.INSTANCE.iTag("NSLogUser", "\u5176\u4ed6", car.getCarId(), car.getStatus());
							}
					}
				}
				resultCarList.addAll(usingCarList);
				resultCarList.addAll(provingCarList);
				resultCarList.addAll(inactiveCarList);
				resultCarList.addAll(bigExpensesCarList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().close();
		}

		return resultCarList;
	}

	/**
	 * Deletes all stored cars.
	 */
	public void clearCars(SQLiteDatabase db) {
		try {
			// Uses the caller's connection and neither opens nor closes it. A null whereClause
			// deletes every row, and errors are printed, not thrown.
			db.delete("Car", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after the cars have been written.
	 */
	public void onWriteFinished() {
	}
}
