/*
 * Builds the five fragments of the main screen for each package variant, one array per getter.
 * Every slot goes through restoreOrUse, which asks FragmentSaveInstanceHelp for the fragment
 * stored under key "home" at that slot's index, using the held fragmentManager and bundle, and
 * falls back to the new instance only when that lookup returns null. Because Kotlin evaluates
 * arguments before the call, each newInstance call runs even when a restored fragment is returned.
 * The class implements PackageDispatch directly rather than extending DefaultPackageDispatch, so
 * all ten getters are written out.
 */
package com.cn.melritia.channel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.cn.melritia.fragment.DiscoverTabFragment
import com.cn.melritia.fragment.DynamicPopularNewFragment
import com.cn.melritia.fragment.InformationFragment
import com.cn.melritia.fragment.SixDynamicPopularFragment
import com.cn.melritia.fragment.newHome.HomeNewFragment
import com.cn.melritia.fragment.offbeat.OffbeatEightHomeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatFour2HomeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatNineAttentionFragment
import com.cn.melritia.fragment.offbeat.OffbeatNineLiveFragment
import com.cn.melritia.fragment.offbeat.OffbeatOne2MeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatOneHomeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatSeven2MeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatSevenDiscoverTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatSevenHomeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatSix2MeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatSixHomeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatThree2MeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatThreeAttentionFragment
import com.cn.melritia.fragment.offbeat.OffbeatThreeHomeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatTwo2MeTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatTwoDiscoverTabFragment
import com.cn.melritia.fragment.offbeat.OffbeatTwoHomeTabFragment
import com.cn.melritia.ui.fragment.AttentionFragment
import com.cn.melritia.ui.fragment.FindFragment
import com.cn.melritia.ui.fragment.HodgepodgeTabFragment
import com.cn.melritia.ui.fragment.MeTabFragment2
import com.cn.melritia.ui.fragment.SixMessageFragment
import com.cn.melritia.util.FragmentSaveInstanceHelp

/**
 * fragmentManager and bundle are kept only to be passed to every restoreOrUse lookup; bundle is
 * nullable and forwarded unchanged, and the index given for each slot always equals its position
 * in the returned array.
 */
class MainFragmentDispatcher(
        private val fragmentManager: FragmentManager,
        private val bundle: Bundle?
) : PackageDispatch<Array<Fragment>> {
    /**
     * Reached by the fifth offbeat package check in invoke; it matches getTwoDiscoverTabs except
     * slot 1, which holds DiscoverTabFragment instead of OffbeatTwoDiscoverTabFragment.
     */
    override fun getTwoTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, OffbeatThreeAttentionFragment.newInstance(0)),
                restoreOrUse(1, DiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatTwoHomeTabFragment.newInstance(5003)),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatTwo2MeTabFragment.newInstance())
        )
    }

    /**
     * Slots 0 and 3 both start as InformationFragment, as two separate instances, and slot 4
     * reuses OffbeatSix2MeTabFragment from the sixth variant.
     */
    override fun getNineTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, InformationFragment.newInstance()),
                restoreOrUse(1, OffbeatNineAttentionFragment.newInstance(10, false, true)),
                restoreOrUse(2, OffbeatNineLiveFragment.newInstance()),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatSix2MeTabFragment.newInstance())
        )
    }

    /**
     * Same layout as getThreeTabs apart from slots 2 and 4, which hold OffbeatOneHomeTabFragment
     * and OffbeatOne2MeTabFragment.
     */
    override fun getOneTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, DynamicPopularNewFragment.newInstance()),
                restoreOrUse(1, DiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatOneHomeTabFragment.newInstance(5003)),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatOne2MeTabFragment.newInstance())
        )
    }

    /**
     * Used for the second offbeat package; only slot 1, OffbeatTwoDiscoverTabFragment, sets it
     * apart from getTwoTabs.
     */
    override fun getTwoDiscoverTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, OffbeatThreeAttentionFragment.newInstance(0)),
                restoreOrUse(1, OffbeatTwoDiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatTwoHomeTabFragment.newInstance(5003)),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatTwo2MeTabFragment.newInstance())
        )
    }

    /**
     * Sixth variant: the only getter whose slot 3 is SixMessageFragment, and its home slot is
     * created without an argument.
     */
    override fun getSixTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, InformationFragment.newInstance()),
                restoreOrUse(1, SixDynamicPopularFragment.newInstance()),
                restoreOrUse(2, OffbeatSixHomeTabFragment.newInstance()),
                restoreOrUse(3, SixMessageFragment.newInstance()),
                restoreOrUse(4, OffbeatSix2MeTabFragment.newInstance())
        )
    }

    /**
     * Reached in invoke both for the package name tested first and for packages no offbeat check
     * matches; unlike every variant, slot 2 is HomeNewFragment and slot 3 is
     * HodgepodgeTabFragment.
     */
    override fun getDefaultTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, AttentionFragment.newInstance(10, false, true, true)),
                restoreOrUse(1, FindFragment.newInstance()),
                restoreOrUse(2, HomeNewFragment.newInstance()),
                restoreOrUse(3, HodgepodgeTabFragment.newInstance()),
                restoreOrUse(4, MeTabFragment2.newInstance())
        )
    }

    /**
     * Third variant; its home slot is built through createWithKind(5003) rather than newInstance,
     * unlike every other getter.
     */
    override fun getThreeTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, DynamicPopularNewFragment.newInstance()),
                restoreOrUse(1, DiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatThreeHomeTabFragment.createWithKind(5003)),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatThree2MeTabFragment.newInstance())
        )
    }

    /**
     * Seventh variant: shares only slots 0 and 3 with getOneTabs, getThreeTabs and getFourTabs;
     * slots 1, 2 and 4 are its own.
     */
    override fun getSevenTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, DynamicPopularNewFragment.newInstance()),
                restoreOrUse(1, OffbeatSevenDiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatSevenHomeTabFragment.newInstance()),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatSeven2MeTabFragment.newInstance())
        )
    }

    /**
     * Fourth variant: only slot 2 differs from getThreeTabs, and slot 4 reuses
     * OffbeatThree2MeTabFragment.
     */
    override fun getFourTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, DynamicPopularNewFragment.newInstance()),
                restoreOrUse(1, DiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatFour2HomeTabFragment.newInstance(5003)),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatThree2MeTabFragment.newInstance())
        )
    }

    /**
     * Eighth variant: only slot 2, OffbeatEightHomeTabFragment, differs from getTwoTabs.
     */
    override fun getEightTabs(): Array<Fragment> {
        return arrayOf(
                restoreOrUse(0, OffbeatThreeAttentionFragment.newInstance(0)),
                restoreOrUse(1, DiscoverTabFragment.newInstance()),
                restoreOrUse(2, OffbeatEightHomeTabFragment.newInstance()),
                restoreOrUse(3, InformationFragment.newInstance()),
                restoreOrUse(4, OffbeatTwo2MeTabFragment.newInstance())
        )
    }

    // Reuses the fragment restored from saved state when there is one.
    private fun restoreOrUse(index: Int, use: Fragment): Fragment =
            FragmentSaveInstanceHelp.restoreFragment(fragmentManager, bundle, "home", index)
                    ?: use

}
