/*
 * Keeps DiscoverTabFragment's behaviour but uses a plain RecyclerView layout: onCreateView
 * inflates layout_simple_recyclerview without attaching it to the container.
 */
package com.cn.melritia.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cn.melritia.R
import com.cn.melritia.fragment.DiscoverTabFragment

class HodgepodgeRankFragment : DiscoverTabFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.layout_simple_recyclerview, container, false)

        // Passes the new root to the inherited initUI before returning it.
        initUI(v)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
