/*
 * Runs a raw SQL query and passes the cursor to a callback, closing the cursor afterwards even if
 * the callback throws.
 */
@file:JvmName("DBUtils")

package com.cn.melritia.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * 数据库操作扩展
 */

fun SQLiteDatabase.queryWithCallback(
    sql: String,
    sqlParams: Array<String>,
    callback: (cursor: Cursor) -> Unit
) {
    val cursor = this.rawQuery(sql, sqlParams)
    cursor.use {
        callback(cursor)
    }
}
