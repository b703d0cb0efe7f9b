package com.cn.melritia.custom;

/**
 * Fragment base whose data is loaded through loadData(), which subclasses call when their page
 * should (re)load.
 */
public class YStatedFragmentV4 extends YFragmentV4 {

    protected void loadData() {
    }
}
