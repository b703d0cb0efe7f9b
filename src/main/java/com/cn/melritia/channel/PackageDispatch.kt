/*
 * Selects one variant getter from the installed package name and the Utils offbeat checks, so a
 * caller gets the right object by invoking the dispatcher without knowing which getter applies.
 */
package com.cn.melritia.channel

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.util.Utils
import com.cn.melritia.util.VersionUtil

interface PackageDispatch<T> : PackageDispatchCallback<T> {

    // Picks the variant that matches the installed package.
    operator fun invoke(): T {
        val application = MelritiaApplication.getInstance()
        val pkgName = VersionUtil.getPackageName(application)
        // Branches are tried top to bottom and the first true one wins: the exact name match
        // forces the default ahead of every offbeat check, and if checks one and six both held,
        // getOneTabs would be returned.
        return when {
            pkgName == "com.jj.shows" -> getDefaultTabs()
            Utils.isOffbeatPackageOne(application) -> getOneTabs()
            Utils.isOffbeatPackageTwo(application) -> getTwoDiscoverTabs()
            Utils.isOffbeatPackageThree(application) -> getThreeTabs()
            Utils.isOffbeatPackageFour(application) -> getFourTabs()
            Utils.isOffbeatPackageFive(application) -> getTwoTabs()
            Utils.isOffbeatPackageSix(application) -> getSixTabs()
            Utils.isOffbeatPackageSeven(application) -> getSevenTabs()
            Utils.isOffbeatPackageEight(application) -> getEightTabs()
            Utils.isOffbeatPackageNine(application) -> getNineTabs()
            else -> getDefaultTabs()
        }
    }

}
