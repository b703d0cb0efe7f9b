/*
 * String-keyed parameter map whose overrides only forward to HashMap; instances come from obtain
 * because the constructor is private.
 */
package com.cn.melritia.http

class RequestMultipleParams private constructor() : HashMap<String, Any>() {
    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = super.entries

    override fun get(key: String): Any? {
        return super.get(key)
    }

    override fun getOrDefault(key: String, defaultValue: Any): Any {
        return super.getOrDefault(key, defaultValue)
    }

    override val keys: MutableSet<String>
        get() = super.keys

    override val size: Int
        get() = super.size

    override val values: MutableCollection<Any>
        get() = super.values


    override fun remove(key: String): Any? {
        return super.remove(key)
    }

    override fun remove(key: String, value: Any): Boolean {
        return super.remove(key, value)
    }

    /**
     * Adds or replaces the key and returns this same map, not a copy, so chained plus calls all
     * change one instance; a repeated key keeps the last value.
     */
    operator fun plus(pair: Pair<String,Any>): RequestMultipleParams {
        put(pair.first, pair.second)
        return this
    }


    companion object {
        fun obtain() = RequestMultipleParams()

        /**
         * Shorthand for an empty map followed by a single plus.
         */
        fun obtain(key: String, value: Any) =
            RequestMultipleParams().plus(key to value)
    }
}
