/*
 * Creates and migrates the app's local SQLite database through one shared SQLiteOpenHelper at
 * schema version 27. A fresh install runs onCreate, which issues the base CREATE TABLE statements
 * and then calls the migration helpers in the same order onUpgrade reaches them, so both paths end
 * with the same tables and columns. An older stored database runs onUpgrade instead, which walks
 * one version at a time from the stored number up to the target and calls the helper for each
 * step. Each helper wraps its statements in its own transaction and logs a failure without
 * rethrowing it, so later steps still run.
 */
package com.cn.melritia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.selvenor.util.NSLogUtils;

/**
 * Only one instance is meant to exist per process: the constructor is private and getInstance
 * creates it lazily, so every caller shares this helper and the database it opens.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Schema version recorded in the database file. When the stored number is lower,
     * SQLiteOpenHelper calls onUpgrade with it as oldVersion and this value as newVersion. A new
     * schema change needs this raised by one, a helper call at the end of onCreate, and a matching
     * block at the end of onUpgrade.
     */
    private static final int DATABASE_VERSION = 27;
    /**
     * Written only inside the synchronized getInstance and never cleared, so it lives as long as
     * the process.
     */
    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        // No CursorFactory is passed, so the default cursors are used. The file name comes from
        // the static getDbFileName because nothing non-static can be called before super()
        // returns.
        super(context, getDbFileName(), null, DATABASE_VERSION);
    }

    /**
     * The Context only matters on the first call; later calls return the existing helper and
     * ignore the argument. synchronized keeps two threads racing on the first call from building
     * two helpers.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Stores the application context instead of the caller's, so an Activity or Service
            // passed in is not held by the static field.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs only when the file has no stored version. The base tables are created in the form they
     * had at early versions, and the helper calls then add every later column and table. Order
     * matters because each ALTER needs its table to exist already.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SearchHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, time DATETIME); ");
        db.execSQL("CREATE TABLE PlayHistory (Id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, anchorId TEXT, roomId TEXT, nickName TEXT, remark TEXT, anchorLevel TEXT, avatar TEXT, isSubmit INTEGER, addTime TEXT); ");
        db.execSQL("CREATE TABLE Car (id INTEGER PRIMARY KEY AUTOINCREMENT, carId INTEGER, carName TEXT, carType INTEGER, carSpendGolds DOUBLE, carSpendMoney DOUBLE, carEffectiveDays INTEGER, carComment TEXT, beginTime TEXT, endTime TEXT, status INTEGER, inUse INTEGER, remainDays INTEGER, remainTimes TEXT, imageUrl TEXT); ");
        db.execSQL("CREATE TABLE NewsGiftInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, giftId TEXT, name TEXT, image TEXT, info TEXT, price INTEGER, userPoint DOUBLE, diamond INTEGER, chargeType INTEGER, price2RMB DOUBLE, anchorPoint DOUBLE, renqi DOUBLE); ");
        db.execSQL("CREATE TABLE MessageImInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, MsgID TEXT, MsgType INTEGER, TargetID TEXT, Type INTEGER, DateTime DATETIME, Content TEXT, giftId TEXT, giftNum INTEGER, redPacketsId TEXT, Attachment TEXT, Uid TEXT, carId INTEGER, urlMsg TEXT, localUserId TEXT, isSend INTEGER, isRead INTEGER); ");
        db.execSQL("CREATE TABLE Friends (Id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, nickname TEXT, avatarUrl TEXT, userLevel TEXT, anchorLevel TEXT, userType INTEGER, isOfficialUser INTEGER, localUserId TEXT, unSysUser INTEGER, updateTime DATETIME); ");
        // Placed here to match the 8→9 step of onUpgrade; NewsGiftInfo was created above, so the
        // ALTER has its table.
        addGoddessValueColumn(db);
        db.execSQL("CREATE TABLE LiveRoom (id INTEGER PRIMARY KEY AUTOINCREMENT, roomId TEXT, userId TEXT, isAttention INTEGER, attentionCount INTEGER, avatar TEXT, nickname TEXT, userLevel TEXT, anchorLevel TEXT); ");
        db.execSQL("CREATE TABLE ZipInfo (id INTEGER PRIMARY KEY, zipUrl TEXT, fileSize DOUBLE, curSize DOUBLE, isDownloaded INTEGER, md5 TEXT, updateTime TEXT); ");
        // From here each call matches one onUpgrade step, 10→11 through 26→27, in the same order.
        // A fresh database therefore ends with the same columns as one upgraded from any older
        // version.
        addNewsGiftTypeColumn(db);
        addNewsGiftAnnualColumn(db);
        addGiftAndPlayHistoryColumns(db);
        addRequestTimeAndAccountListTable(db);
        addCarOverdueShowColumn(db);
        addZipInfoPlayColumns(db);
        addZipVisualRangeColumn(db);
        addCarMarketColumns(db);
        addCoquettishAndStatisticsTables(db);
        addZipUploadEnvironmentColumn(db);
        addZipNewUserColumn(db);
        createChatRecommendTable(db);
        addMessageNoSendSingleChatColumn(db);
        // Needs AccountList, which addRequestTimeAndAccountListTable created above; calling this
        // earlier would make its ALTER fail because the table would not exist yet.
        addAccountListUpdateTimeColumn(db);
        addMessageChatShowDateColumn(db);
        addZipResTypeColumn(db);
        // Alters Friends and MessageImInfo, both created near the top of this method.
        addHttpUserAndMsgColumns(db);
    }

    /**
     * Each if block is one migration step. When oldVersion equals N, it applies the change for
     * N→N+1 and sets oldVersion to N+1, so the next block's test passes and the steps cascade down
     * the method. Example: a stored version of 24 runs addMessageChatShowDateColumn and becomes
     * 25, then runs addZipResTypeColumn and becomes 26, then runs addHttpUserAndMsgColumns. Every
     * block before 24 is skipped because its equality test fails.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Records the version pair as received, before the chain below overwrites oldVersion.
        NSLogUtils.INSTANCE.i("oldVersion",oldVersion,"newVersion",newVersion);
        // 逐级升级，每一步完成后进入下一个版本
        if (oldVersion == 1 && newVersion != 1) {
            oldVersion = 2;
        }
        if (oldVersion == 2 && newVersion != 2) {
            oldVersion = 3;
        }
        if (oldVersion == 3 && newVersion != 3) {
            // This column list must stay identical to the Car create in onCreate, so upgraded and
            // fresh databases match before later steps add isOverdueShow and the market columns.
            db.execSQL("CREATE TABLE Car (id INTEGER PRIMARY KEY AUTOINCREMENT, carId INTEGER, carName TEXT, carType INTEGER, carSpendGolds DOUBLE, carSpendMoney DOUBLE, carEffectiveDays INTEGER, carComment TEXT, beginTime TEXT, endTime TEXT, status INTEGER, inUse INTEGER, remainDays INTEGER, remainTimes TEXT, imageUrl TEXT); ");
            oldVersion = 4;
        }
        if (oldVersion == 4 && newVersion != 4) {
            oldVersion = 5;
        }
        if (oldVersion == 5 && newVersion != 5) {
            db.execSQL("CREATE TABLE NewsGiftInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, giftId TEXT, name TEXT, image TEXT, info TEXT, price INTEGER, userPoint DOUBLE, diamond INTEGER, chargeType INTEGER, price2RMB DOUBLE, anchorPoint DOUBLE, renqi DOUBLE); ");
            oldVersion = 6;
        }
        if (oldVersion == 6 && newVersion != 6) {
            oldVersion = 7;
        }
        if (oldVersion == 7 && newVersion != 7) {
            // MessageImInfo and Friends first appear at version 8. Steps 22, 24 and 26 add columns
            // to them, and the block order keeps these creates ahead of those steps.
            db.execSQL("CREATE TABLE MessageImInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, MsgID TEXT, MsgType INTEGER, TargetID TEXT, Type INTEGER, DateTime DATETIME, Content TEXT, giftId TEXT, giftNum INTEGER, redPacketsId TEXT, Attachment TEXT, Uid TEXT, carId INTEGER, urlMsg TEXT, localUserId TEXT, isSend INTEGER, isRead INTEGER); ");
            db.execSQL("CREATE TABLE Friends (Id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, nickname TEXT, avatarUrl TEXT, userLevel TEXT, anchorLevel TEXT, userType INTEGER, isOfficialUser INTEGER, localUserId TEXT, unSysUser INTEGER, updateTime DATETIME); ");
            oldVersion = 8;
        }
        if (oldVersion == 8 && newVersion != 8) {
            addGoddessValueColumn(db);
            oldVersion = 9;
        }
        if (oldVersion == 9 && newVersion != 9) {
            db.execSQL("CREATE TABLE LiveRoom (id INTEGER PRIMARY KEY AUTOINCREMENT, roomId TEXT, userId TEXT, isAttention INTEGER, attentionCount INTEGER, avatar TEXT, nickname TEXT, userLevel TEXT, anchorLevel TEXT); ");
            // ZipInfo's INTEGER PRIMARY KEY has no AUTOINCREMENT, unlike the other tables. It is
            // still an alias of the rowid, but SQLite may reuse the id of a deleted highest row.
            db.execSQL("CREATE TABLE ZipInfo (id INTEGER PRIMARY KEY, zipUrl TEXT, fileSize DOUBLE, curSize DOUBLE, isDownloaded INTEGER, md5 TEXT, updateTime TEXT); ");
            oldVersion = 10;
        }
        if (oldVersion == 10 && newVersion != 10) {
            addNewsGiftTypeColumn(db);
            oldVersion = 11;
        }
        if (oldVersion == 11 && newVersion != 11) {
            addNewsGiftAnnualColumn(db);
            oldVersion = 12;
        }
        if (oldVersion == 12 && newVersion != 12) {
            addGiftAndPlayHistoryColumns(db);
            oldVersion = 13;
        }
        if (oldVersion == 13 && newVersion != 13) {
            addRequestTimeAndAccountListTable(db);
            oldVersion = 14;
        }
        if (oldVersion == 14 && newVersion != 14) {
            addCarOverdueShowColumn(db);
            oldVersion = 15;
        }
        if (oldVersion == 15 && newVersion != 15) {
            addZipInfoPlayColumns(db);
            oldVersion = 16;
        }
        if (oldVersion == 16 && newVersion != 16) {
            addZipVisualRangeColumn(db);
            oldVersion = 17;
        }
        if (oldVersion == 17 && newVersion != 17) {
            addCarMarketColumns(db);
            oldVersion = 18;
        }
        if (oldVersion == 18 && newVersion != 18) {
            addCoquettishAndStatisticsTables(db);
            oldVersion = 19;
        }
        if (oldVersion == 19 && newVersion != 19) {
            addZipUploadEnvironmentColumn(db);
            oldVersion = 20;
        }
        if (oldVersion == 20 && newVersion != 20) {
            addZipNewUserColumn(db);
            oldVersion = 21;
        }
        if (oldVersion == 21 && newVersion != 21) {
            createChatRecommendTable(db);
            oldVersion = 22;
        }
        if (oldVersion == 22 && newVersion != 22) {
            addMessageNoSendSingleChatColumn(db);
            oldVersion = 23;
        }
        if (oldVersion == 23 && newVersion != 23) {
            addAccountListUpdateTimeColumn(db);
            oldVersion = 24;
        }
        if (oldVersion == 24 && newVersion != 24) {
            addMessageChatShowDateColumn(db);
            oldVersion = 25;
        }
        if (oldVersion == 25 && newVersion != 25) {
            addZipResTypeColumn(db);
            oldVersion = 26;
        }
        // The last block sets no new oldVersion because nothing follows it. A version-28 step
        // would need oldVersion = 27 here and a new block after this one.
        if (oldVersion == 26 && newVersion != 26) {
            addHttpUserAndMsgColumns(db);
        }
    }

    /**
     * 新增礼物表字段
     */
    private void addNewsGiftTypeColumn(SQLiteDatabase db) {
        // Pattern shared by every helper below. The statements run inside a transaction that is
        // marked successful only if all of them succeed, so endTransaction commits them together
        // or rolls them all back. A failure is printed and logged but not rethrown, so onCreate or
        // onUpgrade goes on to the next step.
        db.beginTransaction();
        try {
            // No DEFAULT is given, so rows already in NewsGiftInfo read back NULL for giftType, as
            // with every ADD COLUMN here.
            db.execSQL("alter table [NewsGiftInfo] add giftType INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            // The inner try only matters if printing or logging itself throws. In that case the
            // transaction is ended before the error propagates, so it is not left open.
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增礼物表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        // Reached after success and after a swallowed failure. A failure skipped
        // setTransactionSuccessful, so this call rolls back that helper's statements.
        db.endTransaction();
    }

    /**
     * 新增礼物表年费字段
     */
    private void addNewsGiftAnnualColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [NewsGiftInfo] add isAnnual TEXT");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增礼物表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * The 12→13 step runs nine statements over three tables in one transaction. If any one fails,
     * for example because a column already exists, all nine are undone, including the ToolVo
     * table.
     */
    private void addGiftAndPlayHistoryColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [NewsGiftInfo] add isShowGift INTEGER");
            db.execSQL("alter table [NewsGiftInfo] add isShowMark INTEGER");
            db.execSQL("alter table [NewsGiftInfo] add markType INTEGER");
            db.execSQL("alter table [NewsGiftInfo] add markImg TEXT");

            db.execSQL("alter table [PlayHistory] add stopRoomTime TEXT");
            db.execSQL("alter table [PlayHistory] add videoShowTime TEXT");
            db.execSQL("alter table [PlayHistory] add liveState INTEGER");
            db.execSQL("alter table [PlayHistory] add videoPath TEXT");

            // ToolVo is created only by this helper, on both the fresh-install path and the
            // upgrade path.
            db.execSQL("CREATE TABLE ToolVo (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, image TEXT, info TEXT, gold DOUBLE, buyAble INTEGER); ");

            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增礼物表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    private void addRequestTimeAndAccountListTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [PlayHistory] add requestTime TEXT");
            // AccountList is keyed by userId as a TEXT PRIMARY KEY, so a second insert with the
            // same userId violates the uniqueness constraint unless the insert uses a conflict
            // clause.
            db.execSQL("CREATE TABLE AccountList (userId TEXT PRIMARY KEY, nickName TEXT, avatar TEXT, fromType INTEGER, fromExplain TEXT, randomStr TEXT); ");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增播放记录表字段、创建用户记录表失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    private void addCarOverdueShowColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [Car] add isOverdueShow INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增座驾表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * Seven ALTERs on ZipInfo share one transaction. If any of these columns already existed, the
     * whole set is rolled back and none of the seven is added.
     */
    private void addZipInfoPlayColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [ZipInfo] add quoteId INTEGER");
            db.execSQL("alter table [ZipInfo] add effectType INTEGER");
            db.execSQL("alter table [ZipInfo] add totalDuration INTEGER");
            db.execSQL("alter table [ZipInfo] add solaDuration INTEGER");
            db.execSQL("alter table [ZipInfo] add sequence TEXT");
            db.execSQL("alter table [ZipInfo] add giftPlayType INTEGER");
            db.execSQL("alter table [ZipInfo] add carPlayType INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增Zip包表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    private void addZipVisualRangeColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [ZipInfo] add visualRange INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增Zip包表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    private void addCarMarketColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [Car] add isShowInMarket TEXT");
            db.execSQL("alter table [Car] add isShowPlateFlag INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增座驾表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * The 18→19 step adds two tables and a ZipInfo column as one all-or-nothing unit.
     */
    private void addCoquettishAndStatisticsTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE CoquettishTeam (id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, time DATETIME); ");
            db.execSQL("CREATE TABLE Statistics (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, duration INTEGER, loginType INTEGER, recordCreateTime TEXT, roomId TEXT); ");
            // This ALTER comes last, so if it fails the two CREATE TABLE statements before it are
            // rolled back too.
            db.execSQL("alter table [ZipInfo] add downloadWaitTime INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本19失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增Zip包表上传环境字段
     */
    private void addZipUploadEnvironmentColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [ZipInfo] add uploadEnvironment INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本20失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增Zip包表新用户当天不下载字段
     */
    private void addZipNewUserColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [ZipInfo] add newUserSameDayNotDownloaded INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本21失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * CREATE TABLE without IF NOT EXISTS throws if ChatRecommend is already present; that error is
     * caught and logged like any other failure.
     */
    private void createChatRecommendTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE ChatRecommend (id INTEGER PRIMARY KEY AUTOINCREMENT, anchorUserId TEXT, roomId TEXT, anchorNickname TEXT, anchorIcon TEXT, anchorUserLevel TEXT, anchorLevel TEXT, anchorChatMeContent TEXT, timestamp TEXT, localUserId TEXT); ");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本22失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增消息表不可发送私聊字段
     */
    private void addMessageNoSendSingleChatColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [MessageImInfo] add isNoSendSingleChat INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本23失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增账号列表更新时间字段
     */
    private void addAccountListUpdateTimeColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Depends on AccountList from the 13→14 step. If that table is absent, this ALTER
            // fails and the failure is logged.
            db.execSQL("alter table [AccountList] add updateTime TEXT");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本24失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增聊天列表是否显示时间字段
     */
    private void addMessageChatShowDateColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [MessageImInfo] add isChatShowDate INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本25失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增资源类型
     */
    private void addZipResTypeColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("alter table [ZipInfo] add resType INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本26失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增是否是Http用户及Http消息标识
     */
    private void addHttpUserAndMsgColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Two tables change in one transaction. If either column already exists, the other is
            // not added either.
            db.execSQL("alter table [Friends] add isHttpUser INTEGER");
            db.execSQL("alter table [MessageImInfo] add isHttpMsg INTEGER");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("更新到版本27失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * 新增女神值字段
     */
    private void addGoddessValueColumn(SQLiteDatabase db) {
        // Called from onCreate and from the 8→9 step; both paths create NewsGiftInfo before this
        // call.
        db.beginTransaction();
        try {
            db.execSQL("alter table [NewsGiftInfo] add goddessValue DOUBLE");
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            try {
                ex.printStackTrace();
                NSLogUtils.INSTANCE.e("新增礼物表字段失败",ex.getMessage());
            } catch (Throwable inner) {
                db.endTransaction();
                throw inner;
            }
        }
        db.endTransaction();
    }

    /**
     * Static because the constructor's super call needs it before the instance exists. It returns
     * the same name on every call, which keeps the database in one file.
     */
    private static String getDbFileName() {
        return "nineshow.db";
    }

}
