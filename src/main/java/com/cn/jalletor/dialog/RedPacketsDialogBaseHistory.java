/*
 * Base dialog for browsing records filtered by a chosen time. Showing the dialog calls loadHistory
 * with the current selectedTime, and in this class loadHistory only switches the loading bar on.
 * Each static nested click listener reaches the dialog through an owner field that must be
 * assigned before it is clicked. The year listener opens a time picker, and its selection updates
 * selectedTime and the year label, shows the records and reloads. The picker is kept in
 * selectTimeDialog, so dismissing this dialog also closes it.
 */
package com.cn.jalletor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.jalletor.R;

public class RedPacketsDialogBaseHistory extends Dialog {

    public RecyclerView recyclerView;
    private ProgressBar loadingBar;
    int selectType;
    /**
     * Null until a time is picked in the year picker. show() passes it to loadHistory as it
     * stands, and the picker receives it as its starting value.
     */
    public String selectedTime;
    private TextView emptyHint;
    /**
     * Set by YearClickListener and replaced by a new picker on each year click.
     */
    RedPacketsDialogSelectTime selectTimeDialog;

    /**
     * Also closes any time picker opened from this dialog, so the picker does not outlive it.
     */
    public void dismiss() {
        super.dismiss();
        if (selectTimeDialog != null) {
            selectTimeDialog.dismiss();
        }
    }

    public void show() {
        super.show();
        loadHistory(selectedTime);
    }

    /**
     * 设置加载提示是否显示
     *
     * @param loading true表示显示进度条，false表示不显示
     */
    public void setLoading(final boolean loading) {
        try {
            // The bar's visibility is set at once, and from API 13 its alpha then fades over the
            // platform's short animation time. The end listener applies the same visibility again.
            // Example: loading=false sets GONE, fades alpha to 0 and ends with GONE.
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
                // Older platforms switch visibility without a fade.
                loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // Any exception during the update is printed and swallowed, so the caller carries on.
            e.printStackTrace();
        }
    }

    /**
     * 显示历史收藏记录
     */
    public void showRecords() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.GONE);
    }

    /**
     * 加载收藏记录
     */
    public void loadHistory(String selectedTime) {
        // Only turns the loading bar on. Nothing here fetches records or turns the bar off.
        setLoading(true);
    }

    protected RedPacketsDialogBaseHistory(Context context) {
        super(context);
    }

    static class DeleteClickListener implements View.OnClickListener {
        /**
         * Must be assigned before the listener is attached, because onClick dereferences it.
         */
        RedPacketsDialogBaseHistory owner;
        @Override
        public void onClick(View view) {
            owner.dismiss();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        RedPacketsDialogBaseHistory owner;
        @Override
        public void onClick(View view) {
            owner.dismiss();
        }
    }

    static class YearClickListener implements View.OnClickListener {
        RedPacketsDialogBaseHistory owner;
        TextView yearView;


        @Override
        public void onClick(View view) {
            // Each click builds a new picker seeded with the owner's selectType and current
            // selectedTime. It is stored on the owner so that the owner's dismiss() closes it.
            owner.selectTimeDialog = new RedPacketsDialogSelectTime(owner.getContext(), owner.selectType, owner.selectedTime, new RedPacketsDialogSelectTime.OnSelectTimeListener() {
                @Override
                public void onTimeSelected(String time) {
                    // The order matters: selectedTime is stored before the label is formatted and
                    // before loadHistory reads it.
                    owner.selectedTime = time;
                    yearView.setText(String.format(owner.getContext().getString(R.string.red_packets_history_year),owner.selectedTime));
                    owner.showRecords();
                    owner.loadHistory(owner.selectedTime);
                }
            });
            owner.selectTimeDialog.show();
        }
    }

    static class ReloadClickListener implements View.OnClickListener {
        RedPacketsDialogBaseHistory owner;

        @Override
        public void onClick(View view) {
            // Retry path: shows the records view again and restarts loading with the current time.
            owner.showRecords();
            owner.loadHistory(owner.selectedTime);
        }
    }
}
