/*
 * Supplies the dynamic list adapter by package: the sixth variant gets SixDynamicAdapter with
 * six_item_dynamic, all others DynamicAdapter with item_dynamic, each call starting from a new
 * empty DynamicBean list.
 */
package com.cn.melritia.channel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.melritia.R
import com.cn.melritia.adapter.DynamicAdapter
import com.cn.melritia.adapter.SixDynamicAdapter
import com.cn.melritia.entity.DynamicBean

class DynamicAdapterDispatcher : DefaultPackageDispatch<BaseQuickAdapter<*, *>>() {
    override fun getSixTabs(): BaseQuickAdapter<*, *> = SixDynamicAdapter(R.layout.six_item_dynamic, ArrayList<DynamicBean>())

    override fun getDefaultTabs(): BaseQuickAdapter<*, *> = DynamicAdapter(R.layout.item_dynamic, ArrayList<DynamicBean>())

}
