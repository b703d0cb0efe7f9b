/*
 * Stores ZipInfo download records in the ZipInfo table, matched by id. insertZip writes a whole
 * record, and updateZip rewrites the file details of an existing one and restarts its progress.
 * updateProgress and updateCurSize record download progress, while getAllZips and
 * getZipsByDownloaded map rows back into ZipInfo objects. The writing methods are synchronized on
 * the shared instance so they run one at a time; the readers are not. Each method takes the
 * database from DatabaseManager and calls its close in a finally block. Exceptions are printed and
 * swallowed, and two update paths also log under the NSLogDownload tag.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.ZipInfo;

import java.util.ArrayList;
import java.util.List;

public class ZipDao {
    private static ZipDao instance;

    /**
     * Lazily creates the single shared instance; synchronized so two first callers cannot each
     * build one.
     */
    public static synchronized ZipDao getInstance() {
        if (instance == null) {
            instance = new ZipDao();
        }
        return instance;
    }


    /**
     * Plain insert of all nineteen columns, not a replace; changing an existing record goes
     * through updateZip instead.
     */
    public synchronized void insertZip(final ZipInfo zipInfo) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // When isOpen is false the insert is skipped silently, though close is still called.
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("id", zipInfo.getId());
                values.put("zipUrl", zipInfo.getZipUrl());
                values.put("fileSize", zipInfo.getFileSize());
                values.put("curSize", zipInfo.getCurSize());
                values.put("isDownloaded", zipInfo.getIsDownloaded());
                values.put("md5", zipInfo.getMd5());
                values.put("updateTime", zipInfo.getUpdateTime());
                values.put("quoteId", zipInfo.getQuoteId());
                values.put("effectType", zipInfo.getEffectType());
                values.put("totalDuration", zipInfo.getTotalDuration());
                values.put("solaDuration", zipInfo.getSolaDuration());
                values.put("sequence", zipInfo.getSequence());
                values.put("giftPlayType", zipInfo.getGiftPlayType());
                values.put("carPlayType", zipInfo.getCarPlayType());
                values.put("visualRange", zipInfo.getVisualRange());
                values.put("downloadWaitTime", zipInfo.getDownloadWaitTime());
                values.put("uploadEnvironment", zipInfo.getUploadEnvironment());
                values.put("newUserSameDayNotDownloaded", zipInfo.getNewUserSameDayNotDownloaded());
                values.put("resType", zipInfo.getResType());
                db.insert("ZipInfo", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Rewrites only zipUrl, fileSize, curSize, isDownloaded, md5, updateTime and resType; quoteId,
     * effectType, the durations, sequence, the play types, visualRange, downloadWaitTime,
     * uploadEnvironment and newUserSameDayNotDownloaded keep their stored values.
     */
    public synchronized void updateZip(final ZipInfo zipInfo) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                // Placeholders are bound by position from bindArgs, so the id must stay last to
                // fill the WHERE clause; if no row has that id, nothing changes and no error is
                // raised.
                String sqlStr = "UPDATE ZipInfo SET zipUrl = ?  , fileSize = ?  , curSize = ?  , isDownloaded = ?  , md5 = ?  , updateTime = ?  , resType = ?  WHERE id = ?";
                // curSize is reset to 0
                Object[] bindArgs = new Object[]{
                        zipInfo.getZipUrl(),
                        zipInfo.getFileSize(),
                        0,
                        zipInfo.getIsDownloaded(),
                        zipInfo.getMd5(),
                        zipInfo.getUpdateTime(),
                        zipInfo.getResType(),
                        zipInfo.getId()
                };
                db.execSQL(sqlStr, bindArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logs the failure with the state and id that were being written, since the stack
            // trace alone lacks them.
            NSLogUtils.INSTANCE.eTag("NSLogDownload",e.getMessage(), zipInfo.getIsDownloaded(),zipInfo.getId());
        } finally {
            DatabaseManager.getInstance().close();
        }

    }

    /**
     * Reads every row with no filter or order.
     */
    public List<ZipInfo> getAllZips() {
        List<ZipInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            cursor = db.query("ZipInfo", null, null, null, null, null, null);
            if (db.isOpen()) {
                while (cursor.moveToNext()) {
                    ZipInfo zipInfo = new ZipInfo();
                    zipInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    zipInfo.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                    // fileSize and curSize are read as double, while updateProgress and
                    // updateCurSize bind curSize from a long; getDouble converts the stored
                    // number, so 2048 becomes 2048.0.
                    zipInfo.setFileSize(cursor.getDouble(cursor.getColumnIndex("fileSize")));
                    zipInfo.setCurSize(cursor.getDouble(cursor.getColumnIndex("curSize")));
                    zipInfo.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isDownloaded")));
                    zipInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                    zipInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
                    zipInfo.setQuoteId(cursor.getInt(cursor.getColumnIndex("quoteId")));
                    zipInfo.setEffectType(cursor.getInt(cursor.getColumnIndex("effectType")));
                    zipInfo.setTotalDuration(cursor.getInt(cursor.getColumnIndex("totalDuration")));
                    zipInfo.setSolaDuration(cursor.getInt(cursor.getColumnIndex("solaDuration")));
                    // sequence is read as text like zipUrl, md5 and updateTime; the other columns
                    // are read as int.
                    zipInfo.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
                    zipInfo.setGiftPlayType(cursor.getInt(cursor.getColumnIndex("giftPlayType")));
                    zipInfo.setCarPlayType(cursor.getInt(cursor.getColumnIndex("carPlayType")));
                    zipInfo.setVisualRange(cursor.getInt(cursor.getColumnIndex("visualRange")));
                    zipInfo.setDownloadWaitTime(cursor.getInt(cursor.getColumnIndex("downloadWaitTime")));
                    zipInfo.setUploadEnvironment(cursor.getInt(cursor.getColumnIndex("uploadEnvironment")));
                    zipInfo.setNewUserSameDayNotDownloaded(cursor.getInt(cursor.getColumnIndex("newUserSameDayNotDownloaded")));
                    zipInfo.setResType(cursor.getInt(cursor.getColumnIndex("resType")));
                    list.add(zipInfo);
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

    public List<ZipInfo> getZipsByDownloaded(int isDownloaded) {
        List<ZipInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // The state is bound as text, so 1 becomes "1"; rows come back with the smallest
            // downloadWaitTime first.
            cursor = db.query("ZipInfo", null, "isDownloaded =? ", new String[]{isDownloaded + ""}, null, null, "downloadWaitTime asc");
            if (db.isOpen()) {
                while (cursor.moveToNext()) {
                    // Same column mapping as getAllZips; a new column must be added to both
                    // readers and to insertZip.
                    ZipInfo zipInfo = new ZipInfo();
                    zipInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    zipInfo.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                    zipInfo.setFileSize(cursor.getDouble(cursor.getColumnIndex("fileSize")));
                    zipInfo.setCurSize(cursor.getDouble(cursor.getColumnIndex("curSize")));
                    zipInfo.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isDownloaded")));
                    zipInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                    zipInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
                    zipInfo.setQuoteId(cursor.getInt(cursor.getColumnIndex("quoteId")));
                    zipInfo.setEffectType(cursor.getInt(cursor.getColumnIndex("effectType")));
                    zipInfo.setTotalDuration(cursor.getInt(cursor.getColumnIndex("totalDuration")));
                    zipInfo.setSolaDuration(cursor.getInt(cursor.getColumnIndex("solaDuration")));
                    zipInfo.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
                    zipInfo.setGiftPlayType(cursor.getInt(cursor.getColumnIndex("giftPlayType")));
                    zipInfo.setCarPlayType(cursor.getInt(cursor.getColumnIndex("carPlayType")));
                    zipInfo.setVisualRange(cursor.getInt(cursor.getColumnIndex("visualRange")));
                    zipInfo.setDownloadWaitTime(cursor.getInt(cursor.getColumnIndex("downloadWaitTime")));
                    zipInfo.setUploadEnvironment(cursor.getInt(cursor.getColumnIndex("uploadEnvironment")));
                    zipInfo.setNewUserSameDayNotDownloaded(cursor.getInt(cursor.getColumnIndex("newUserSameDayNotDownloaded")));
                    zipInfo.setResType(cursor.getInt(cursor.getColumnIndex("resType")));
                    list.add(zipInfo);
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

    public synchronized void updateProgress(final long curSize, final int state, final int zipId) {
        // Logged before the try, so every call is recorded even if the database is closed or the
        // update fails.
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "更新", curSize, state, zipId);
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                // Sets progress and state in one statement, so both change together or not at all.
                String sqlStr = "UPDATE ZipInfo SET curSize = ?  , isDownloaded = ?  WHERE id = ?";
                Object[] bindArgs = new Object[]{
                        curSize,
                        state,
                        zipId
                };
                db.execSQL(sqlStr, bindArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure log repeats the values that were being written along with the exception
            // message.
            NSLogUtils.INSTANCE.eTag("NSLogDownload", "更新", curSize, state, zipId, e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Changes only curSize and leaves isDownloaded as it was; an unmatched zipId updates no row.
     */
    public synchronized void updateCurSize(final long curSize, final int zipId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db.isOpen()) {
                String sqlStr = "UPDATE ZipInfo SET curSize = ?  WHERE id = ?";
                Object[] bindArgs = new Object[]{
                        curSize,
                        zipId
                };
                db.execSQL(sqlStr, bindArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }
}
