/*
 * Declares the ChatRecommendDao class with no members of its own.
 */
package com.cn.melritia.db;

public class ChatRecommendDao {
}
