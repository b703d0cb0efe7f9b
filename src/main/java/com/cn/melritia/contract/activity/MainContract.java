/*
 * Declares the main screen's View and Presenter as empty extensions of the multi-fragment
 * contract, so the main screen gets exactly its tab and fragment operations.
 */
package com.cn.melritia.contract.activity;

import com.cn.melritia.contract.base.FragmentMultiContract;

public class MainContract {

    /**
     * MainActivity的View
     */
    public interface View extends FragmentMultiContract.View {

    }

    /**
     * MainActivity的Presenter
     *
     * @param <T> View的类型
     */
    public interface Presenter<T extends FragmentMultiContract.View> extends FragmentMultiContract.Presenter<T> {

    }

}
