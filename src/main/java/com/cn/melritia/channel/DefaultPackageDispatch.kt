/*
 * Routes every variant getter except getDefaultTabs to getDefaultTabs, so a subclass supplies only
 * the default and overrides just the variants that differ, as the dispatchers here do with
 * getSixTabs.
 */
package com.cn.melritia.channel

abstract class DefaultPackageDispatch<T> : PackageDispatch<T> {
    override fun getTwoTabs(): T = getDefaultTabs()

    override fun getNineTabs(): T = getDefaultTabs()

    override fun getOneTabs(): T = getDefaultTabs()

    override fun getTwoDiscoverTabs(): T = getDefaultTabs()

    override fun getSixTabs(): T = getDefaultTabs()

    override fun getThreeTabs(): T = getDefaultTabs()

    override fun getSevenTabs(): T = getDefaultTabs()

    override fun getFourTabs(): T = getDefaultTabs()

    override fun getEightTabs(): T = getDefaultTabs()
}
