/*
 * Base dialog for a rank list with a loading bar, an empty hint and the list itself. show() turns
 * the loading bar on through showLoading, and the reload listener shows the list and does the
 * same. AvatarRankAdapter.displayAvatar routes each avatar to the owner's loadAvatar, which is an
 * empty hook here. Each nested helper reaches the dialog through an owner field that must be
 * assigned before use.
 */
package com.cn.jalletor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.jalletor.adapter.RedPacketsRankAdapter;

public class RedPacketsDialogBaseRank extends Dialog {

    private TextView emptyHint;
    private ProgressBar loadingBar;
    private ListView rankList;

    /**
     * 显示加载提示
     */
    public void showLoading()  {
        setLoading(true);
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Showing the dialog starts it in the loading state.
     */
    public void show() {
        super.show();
        showLoading();
    }

    /**
     * 设置加载提示是否显示
     *
     * @param loading true表示显示进度条，false表示不显示
     */
    public void setLoading(final boolean loading) {
        try {
            // Visibility is set immediately, then alpha animates to 1 or 0 over the platform's
            // short animation time, and the end listener reapplies the requested visibility.
            // Example: setLoading(true) gives VISIBLE with alpha 1. Older platforms only toggle
            // visibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int mShortAnimationDuration = getContext().getResources().getInteger(
                        android.R.integer.config_shortAnimTime);
                loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                loadingBar.animate().setDuration(mShortAnimationDuration)
                        .alpha(loading ? 1f : 0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingBar
                                        .setVisibility(loading ? View.VISIBLE
                                                : View.GONE);
                            }
                        });
            } else {
                loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers such as show() are not interrupted.
            e.printStackTrace();
        }
    }

    /**
     * 显示排行榜列表
     */
    public void showRankList() {
        // Hides the empty hint and shows the list, swapping the two as a pair.
        emptyHint.setVisibility(View.GONE);
        rankList.setVisibility(View.VISIBLE);
    }

    /**
     * Empty hook that AvatarRankAdapter forwards every avatar request to. It does nothing unless
     * overridden.
     */
    public void loadAvatar(ImageView imageView,String userId) {

    }

    protected RedPacketsDialogBaseRank(Context context) {
        super(context);
    }

    static class DeleteClickListener implements View.OnClickListener {
        RedPacketsDialogBaseRank owner;

        @Override
        public void onClick(View view) {
            owner.dismiss();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        RedPacketsDialogBaseRank owner;

        @Override
        public void onClick(View view) {
            owner.dismiss();
        }
    }

    static class AvatarRankAdapter extends RedPacketsRankAdapter {
        RedPacketsDialogBaseRank owner;

        @Override
        public void displayAvatar(ImageView imageView, String o) {
            owner.loadAvatar(imageView,o);
        }

        protected AvatarRankAdapter() {
            // Both base constructor arguments are null; only the avatar hook is customised here.
            super(null, null);
        }
    }

    static class ReloadClickListener implements View.OnClickListener {
        RedPacketsDialogBaseRank owner;

        @Override
        public void onClick(View view) {
            // Reload shows the list first, then switches the loading bar on.
            owner.showRankList();
            owner.showLoading();
        }
    }
}
