/*
 * Main-screen presenter that reuses the generic multi-fragment switching behavior unchanged.
 */
package com.cn.melritia.presenter.activity;

import com.cn.melritia.presenter.base.FragmentMultiPresenter;

public class MainPresenter extends FragmentMultiPresenter {
}
