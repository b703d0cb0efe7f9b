/*
 * Shows one year's red packet history in a dialog with two tabs, sent and received, that take
 * turns on one RecyclerView. The dialog never loads data itself. On show, tab switch, reload, year
 * change and load-more it calls the listener's requestHistory with the current mode, year and a
 * page, and it shows the progress bar for each page-1 request. The listener side answers through
 * the public setters: setSendData or setReceiveData, setTotalMoney, the count setters and
 * showReloadView. isSendMode, year and the two pairs of page counters are the state shared by all
 * these paths.
 */
package com.cn.jalletor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.jalletor.R;
import com.cn.jalletor.adapter.RedPacketsReceiveAdapter;
import com.cn.jalletor.adapter.RedPacketsSendAdapter;
import com.cn.jalletor.entity.RedpacketReceiveVo;
import com.cn.jalletor.entity.RedpacketSendVo;
import com.cn.jalletor.util.RedPacketsSpannableUtils;
import com.cn.jalletor.util.RedpacketsBitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包发送/领取记录Dialog
 */

public class RedPacketsDialogSendOrReceiveHistory extends Dialog implements View.OnClickListener {
    private String receiverName;
    private int themeResId;
    /**
     * Tells requestHistory which history to fetch; the tab clicks set it, and reload, year change,
     * show and both load-more listeners read it.
     */
    private boolean isSendMode;
    private TextView nameView;
    private TextView totalMoneyView;
    private TextView sendCountView, receiveCountView, receiveGoodCountView;
    private TextView historyYearView;
    private LinearLayout hideLayout;
    private TextView sendHistoryTab, receiveHistoryTab;
    /**
     * Both tabs use this one view, and each tab swaps its own adapter in.
     */
    public RecyclerView recyclerView;
    private RedPacketsSendAdapter sendAdapter;
    private RedPacketsReceiveAdapter receiveAdapter;
    /**
     * Each tab has its own page counters, so switching tabs leaves the other tab's position alone;
     * the data setters overwrite them and load-more advances them.
     */
    public int sendPage = 1;
    public int receivePage = 1;
    public int sendPageCount = 1;
    public int receivePageCount = 1;
    /**
     * Sent with every request and shown in historyYearView; the year picker replaces it.
     */
    public String year;
    private OnRedPacketsHistoryListener listener;
    /**
     * Made on each year click and kept in a field so that dismiss can close it along with this
     * dialog.
     */
    private RedPacketsDialogSelectTime selectTimeDialog;
    /**
     * These are the lists the adapters are first built over; the data setters later replace the
     * fields by reference.
     */
    private List<RedpacketSendVo> sendList;
    private List<RedpacketReceiveVo> receiveList;
    private TextView reloadButton;
    private ProgressBar progressBar;


    public RedPacketsDialogSendOrReceiveHistory(Context context, int themeResId, String receiverName,
                                                String year, boolean isSendMode, OnRedPacketsHistoryListener listener) {
        super(context, themeResId);
        this.receiverName = receiverName;
        this.themeResId = themeResId;
        this.isSendMode = isSendMode;
        this.year = year;
        this.listener = listener;
        // Must run before initViews, because it sets the content view that every findViewById
        // there searches.
        initWindow(context);
        // The lists are created before initViews, which builds the starting tab's adapter over
        // them.
        sendList = new ArrayList<>();
        receiveList = new ArrayList<>();
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (selectTimeDialog != null) selectTimeDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A tab click restyles the tabs, swaps the adapter, records the mode and then asks for
        // page 1 of the current year; the page counters only change when the answer reaches a data
        // setter.
        if (viewId == R.id.red_packets_send_history) {
            showSendHistory();
            this.isSendMode = true;
            listener.requestHistory(true, year, 1);
            showProgress(true);
        } else if (viewId == R.id.red_packets_receive_history) {
            showReceiveHistory();
            this.isSendMode = false;
            listener.requestHistory(false, year, 1);
            showProgress(true);
        } else if (viewId == R.id.red_packets_delete) {
            // Dismissing first also closes any open year picker before the listener is told.
            this.dismiss();
            listener.onDeleteClicked();
        } else if (viewId == R.id.red_packets_back) {
            dismiss();
        } else if (viewId == R.id.red_packets_reload) {
            // Brings the list back in place of the reload button before asking again for page 1 of
            // the current mode.
            hideReloadView();
            listener.requestHistory(isSendMode, year, 1);
            showProgress(true);
        } else if (viewId == R.id.red_packets_history_year) {
            // 显示时间选择dialog
            selectTimeDialog = new RedPacketsDialogSelectTime(getContext(), themeResId, year, new RedPacketsDialogSelectTime.OnSelectTimeListener() {
                @Override
                public void onTimeSelected(String year) {
                    // The parameter shadows the field, so the new year is written through the
                    // outer-class reference; the label and the page-1 request then use it.
                    RedPacketsDialogSendOrReceiveHistory.this.year = year;
                    historyYearView.setText(String.format(getContext().getString(R.string.red_packets_history_year), RedPacketsDialogSendOrReceiveHistory.this.year));
                    hideReloadView();
                    listener.requestHistory(isSendMode, RedPacketsDialogSendOrReceiveHistory.this.year, 1);
                    showProgress(true);
                }
            });
            selectTimeDialog.show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Every show asks for page 1 again, so reopening the dialog refreshes it instead of
        // keeping old rows.
        listener.requestHistory(isSendMode, year, 1);
        showProgress(true);
    }

    private void initWindow(Context context) {
        setContentView(R.layout.red_packets_dialog_send_or_receive_history);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // The window width is the first value of the pair that ScreenResolution.getScreenSize
        // returns.
        windowParams.width = ScreenResolution.getScreenSize(context).first;
        getWindow().setAttributes(windowParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initViews() {
        ImageView delete = (ImageView) findViewById(R.id.red_packets_delete);
        // loadBitmap can return null, and then the view simply has no image.
        delete.setImageBitmap(loadBitmap(R.drawable.red_packets_delete_to_open, 1));
        delete.setOnClickListener(this);

        ImageView back = (ImageView) findViewById(R.id.red_packets_back);
        back.setImageBitmap(loadBitmap(R.drawable.red_packets_delete_to_back, 1));
        back.setOnClickListener(this);

        ImageView historyBg = (ImageView) findViewById(R.id.red_packets_detail_bg);
        historyBg.setImageBitmap(loadBitmap(R.drawable.red_packets_dialog_history_bg, 1));

        sendCountView = (TextView) findViewById(R.id.red_packets_history_send_count);
        // The counts read "0" until the caller supplies real values.
        setSendCount("0");

        hideLayout = (LinearLayout) findViewById(R.id.red_packets_history_hide_layout);

        receiveCountView = (TextView) findViewById(R.id.red_packets_history_receive_count);
        receiveGoodCountView = (TextView) findViewById(R.id.red_packets_history_receive_goodCount);
        setReceiveCounts("0", "0");

        sendHistoryTab = (TextView) findViewById(R.id.red_packets_send_history);
        sendHistoryTab.setOnClickListener(this);

        receiveHistoryTab = (TextView) findViewById(R.id.red_packets_receive_history);
        receiveHistoryTab.setOnClickListener(this);

        ImageView avatar = (ImageView) findViewById(R.id.red_packets_avatar);
        // The listener is used during construction, so it must be non-null when the dialog is
        // built.
        listener.loadAvatar(avatar);

        nameView = (TextView) findViewById(R.id.red_packets_name);

        totalMoneyView = (TextView) findViewById(R.id.red_packets_totalMoney);
        totalMoneyView.setText("0");

        recyclerView = (RecyclerView) findViewById(R.id.red_packets_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Only the starting tab's adapter is built here; the other one is built the first time its
        // tab is clicked.
        if (isSendMode) {
            showSendHistory();
        } else {
            showReceiveHistory();
        }

        historyYearView = (TextView) findViewById(R.id.red_packets_history_year);
        historyYearView.setText(String.format(getContext().getString(R.string.red_packets_history_year), year));
        historyYearView.setOnClickListener(this);

        reloadButton = (TextView) findViewById(R.id.red_packets_reload);
        reloadButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.red_packets_mProgressBar);
        // Hidden until showProgress(true) runs on the first request.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The reload button takes the list's place; clicking it runs hideReloadView and asks for page
     * 1 again.
     */
    public void showReloadView() {
        reloadButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showReceiveHistory() {
        sendHistoryTab.setTextColor(0xFFFFFFFF);
        receiveHistoryTab.setTextColor(getContext().getResources().getColor(R.color.red_packets_history_text_color));

        nameView.setText(String.format(getContext().getString(R.string.red_packets_history_receiverName_hint), receiverName));
        sendCountView.setVisibility(View.GONE);

        hideLayout.setVisibility(View.VISIBLE);
        // Built once and then reused, so rows and the load-more listener persist across tab
        // switches.
        if (receiveAdapter == null) {
            receiveAdapter = new RedPacketsReceiveAdapter(R.layout.red_packets_lv_item_rhistory, receiveList);
            receiveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // While receivePage has not gone past receivePageCount, load-more advances it
                    // and asks for that page; otherwise it tells the adapter that loading has
                    // ended.
                    if (receivePage <= receivePageCount) {
                        receivePage++;
                        // isSendMode matches this tab while the tab is displayed, because a tab
                        // click sets the mode.
                        listener.requestHistory(isSendMode, year, receivePage);
                    } else {
                        receiveAdapter.loadMoreEnd(true);
                    }
                }
            }, recyclerView);
        }
        recyclerView.setAdapter(receiveAdapter);
    }

    public void showSendHistory() {
        sendHistoryTab.setTextColor(getContext().getResources().getColor(R.color.red_packets_history_text_color));
        receiveHistoryTab.setTextColor(0xFFFFFFFF);

        nameView.setText(String.format(getContext().getString(R.string.red_packets_history_sendName_hint), receiverName));
        sendCountView.setVisibility(View.VISIBLE);

        hideLayout.setVisibility(View.GONE);
        if (sendAdapter == null) {
            sendAdapter = new RedPacketsSendAdapter(R.layout.red_packets_lv_item_shistory, sendList);
            sendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Same rule as the receive tab, using the send counters.
                    if (sendPage <= sendPageCount) {
                        sendPage++;
                        listener.requestHistory(isSendMode, year, sendPage);
                    } else {
                        sendAdapter.loadMoreEnd(true);
                    }
                }
            }, recyclerView);
        }

        recyclerView.setAdapter(sendAdapter);
    }

    public void setSendData(List<RedpacketSendVo> list, int sendPage, int sendPageCount) {
        // Ignored when the list is null or the send tab has never been shown, since then there is
        // no adapter yet; the page counters stay unchanged in that case too.
        if (list != null && sendAdapter != null) {
            this.sendPage = sendPage;
            this.sendPageCount = sendPageCount;
          this.sendList = list;
            // setNewData replaces every row shown rather than appending, so each call must carry
            // all rows to display.
            sendAdapter.setNewData(list);
        }
    }

    public void setTotalMoney(String money) {
        totalMoneyView.setText(money);
    }

    public void hideReloadView() {
        recyclerView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
    }

    public void setReceiveData(List<RedpacketReceiveVo> list, int receiverPage, int receiverPageCount) {
        // Ignored when the list is null or there is no receive adapter yet; otherwise the rows and
        // counters are replaced as in setSendData.
        if (list != null && receiveAdapter != null) {
            this.receivePage = receiverPage;
            this.receivePageCount = receiverPageCount;
           this.receiveList = list;
            receiveAdapter.setNewData(list);
        }
    }

    public void setSendCount(String count) {
        // The count is first placed into the string resource, and the span helper receives the
        // whole formatted text.
        String countFormat = String.format(getContext().getString(R.string.red_packets_history_send_count), count);
        sendCountView.setText(RedPacketsSpannableUtils.formatColoredAmount(countFormat));
    }

    public void setReceiveCounts(String totalCount, String goodCount) {
        String countFormat = String.format(getContext().getString(R.string.red_packets_history_receiver_totalCount), totalCount);
        String goodFormat = String.format(getContext().getString(R.string.red_packets_history_receiver_goodCount), goodCount);
        receiveCountView.setText(RedPacketsSpannableUtils.formatSmallDecimalAmount(countFormat));
        receiveGoodCountView.setText(RedPacketsSpannableUtils.formatSmallDecimalAmount(goodFormat));
    }

    /**
     * requestHistory is the only way the dialog asks for data; the listener side answers by
     * calling the public setters.
     */
    public interface OnRedPacketsHistoryListener {
        void onDeleteClicked();

        void requestHistory(boolean isSendMode, String year, int page);

        void loadAvatar(ImageView photo);
    }

    /**
     * Decodes the raw resource stream through RedpacketsBitmapUtils with the given size, which is
     * 1 at every call here. If an OutOfMemoryError or any exception occurs, it logs the message
     * and returns null.
     */
    public Bitmap loadBitmap(int resId, int size) {
        Bitmap bitmap = null;
        try {
            bitmap = RedpacketsBitmapUtils.decodeSampledBitmap(getContext().getResources().openRawResource(resId), size);
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }

        return bitmap;
    }

    /**
     * This class only ever passes true; hiding the bar is left to callers of this public method.
     * Any exception is printed and ignored.
     */
    public void showProgress(final boolean show) {
        try {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

                // Visibility is set at once, then alpha fades over the system short animation
                // time.
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Setting visibility again when the fade ends leaves the final state
                        // matching show.
                        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
