/*
 * Declares an empty class with no fields, methods or database access.
 */
package com.cn.melritia.db;

public class VideoInfoDao {

}
