/*
 * Lists the ten variant getters a dispatcher answers; each returns T, and invoke in
 * PackageDispatch decides which one is called.
 */
package com.cn.melritia.channel

interface PackageDispatchCallback<T> {
    fun getTwoTabs(): T

    fun getNineTabs(): T

    fun getOneTabs(): T

    fun getTwoDiscoverTabs(): T

    fun getSixTabs(): T

    fun getDefaultTabs(): T

    fun getThreeTabs(): T

    fun getSevenTabs(): T

    fun getFourTabs(): T

    fun getEightTabs(): T
}
