/*
 * Keeps per-user lists and maps in the in-memory CacheMemoryUtils store. This includes the rooms
 * the current user was kicked from, each mapped to its kick time in milliseconds.
 */
package com.cn.melritia.util.cache

import com.cn.melritia.MelritiaApplication

object CacheController {
    private fun <T, K> getCacheMap(key: String): MutableMap<T, K> {
        // A missing entry yields a fresh empty map, which addKickedRoom then stores.
        return CacheMemoryUtils.getInstance().get(key) as MutableMap<T, K>? ?: mutableMapOf()
    }

    @Synchronized
    fun addKickedRoom(room: String) {
        val uid = MelritiaApplication.getInstance().uid
        val key = "kickedRoom$uid"
        val rooms = getCacheMap<String, Long>(key)
        rooms[room] = System.currentTimeMillis()
        CacheMemoryUtils.getInstance().put(key, rooms)
    }

    fun getKickedRooms(): MutableMap<String, Long> {
        val uid = MelritiaApplication.getInstance().uid
        val key = "kickedRoom$uid"
        val arr = getCacheMap<String, Long>(key)

        // Only entries younger than one hour (3,600,000 ms) are returned. Older ones stay in the
        // cache and are only left out of this copy.
        return arr.filterValues {
            System.currentTimeMillis() - it < 3600 * 1000
        }.toMutableMap()
    }

    fun <T> putList(key: String, list: List<T>) {
        CacheMemoryUtils.getInstance().put(key, list)
    }

    fun <T> getList(key: String): List<T>? {
        return CacheMemoryUtils.getInstance().get(key) as List<T>?
    }

    fun remove(key: String) {
        CacheMemoryUtils.getInstance().remove(key)
    }
}
