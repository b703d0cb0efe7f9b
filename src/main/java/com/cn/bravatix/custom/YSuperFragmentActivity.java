package com.cn.bravatix.custom;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * 说明：父Fragment所在Activity
 */
public class YSuperFragmentActivity extends RxFragmentActivity {

}
