/*
 * Picks the live attention fragment: OffbeatSixLiveAttentionFragment for the sixth variant,
 * LiveAttentionFragment otherwise, both created through newInstance(0) on every call.
 */
package com.cn.melritia.channel

import com.cn.melritia.fragment.HomeBaseFragment
import com.cn.melritia.fragment.LiveAttentionFragment
import com.cn.melritia.fragment.offbeat.OffbeatSixLiveAttentionFragment

internal class LiveAttentionFragmentDispatcher : DefaultPackageDispatch<HomeBaseFragment>() {
    override fun getSixTabs(): HomeBaseFragment = OffbeatSixLiveAttentionFragment.newInstance(0)

    override fun getDefaultTabs(): HomeBaseFragment = LiveAttentionFragment.newInstance(0)
}
