/*
 * Switches which of a view's fragments is visible and keeps the tab highlights in step. The
 * presenter reads the fragment array, the current index and the fragment manager from the attached
 * view. It builds one transaction that hides the current fragment and adds or shows the target,
 * then tells the view about the new fragment and tab. Any exception, such as an index outside the
 * fragment or tab arrays, is logged and ends the switch.
 */
package com.cn.melritia.presenter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.contract.base.FragmentMultiContract;

public class FragmentMultiPresenter<T extends FragmentMultiContract.View> extends BasePresenter<T> implements FragmentMultiContract.Presenter<T> {

    @Override
    public void showFragment(int index) {
        try {
            FragmentMultiContract.View view = getView();
            if (view == null) {
                return;
            }
            Fragment[] fragments = view.getFragments();
            // Re-selecting the current index skips the transaction but still refreshes tab
            // selection and calls switchTab.
            if (view.getCurrentIndex() != index) {//不相同时才处理
                FragmentTransaction ft = view.getContentFragmentManager().beginTransaction();
                // A fragment is added only when neither isAdded nor a lookup by its index tag
                // finds it, e.g. index 2 is added under tag "2"; getDefaultIndex is passed where
                // the container view id goes.
                if (!fragments[index].isAdded() && view.getContentFragmentManager().findFragmentByTag(String.valueOf(index)) == null) {//如果没添加
                    if(view.getCurrentFragment() != null) {
                        ft.hide(fragments[view.getCurrentIndex()]).add(view.getDefaultIndex(), fragments[index], String.valueOf(index));
                    }else{
                        // With no current fragment the first add carries no tag, so later calls
                        // find it only through isAdded.
                        ft.add(view.getDefaultIndex(), fragments[index]);
                    }
                } else {//已添加过,隐藏当前,显示选中index
                    if(view.getCurrentFragment() != null) {
                        ft.hide(fragments[view.getCurrentIndex()]).show(fragments[index]);
                    }else{
                        ft.show(fragments[index]);
                    }
                }
                view.showFragment(fragments[index]);
                // The transaction is committed, and run at once with executePendingTransactions,
                // only when isSwitchable returns false.
                if(!view.isSwitchable()){
                    ft.commitAllowingStateLoss();
                    view.getContentFragmentManager().executePendingTransactions();
                }
            }
            if(view.getTabViews() != null) {
                view.getTabViews()[view.getCurrentIndex()].setSelected(false);
                view.getTabViews()[index].setSelected(true);
            }
            view.switchTab(index);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

}
