/*
 * Dialog showing a red packet's receive details: a header name, an avatar, either a gold total or
 * a time hint, and a list of receive records. The constructor fixes type and callTogether, sets
 * the window, creates an empty record list and binds the views. The adapter is built on that list,
 * and setRecords later swaps in new data. Loading is delegated to OnRedPacketsDetailListener:
 * show() and the reload button both call onReload and turn the loading bar on. Nothing in this
 * class turns the bar off or calls setRecords, setMoney or showReloadView.
 */
package com.cn.jalletor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.jalletor.R;
import com.cn.jalletor.adapter.RedPacketsRankAdapter;
import com.cn.jalletor.entity.RedpacketReceiveVo;
import com.cn.jalletor.util.RedpacketsBitmapUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RedPacketsDialogRankYesOrNo extends Dialog implements View.OnClickListener {

    public RedPacketsDialogRankYesOrNo(@NonNull Context context, int us_dialog, String anchorName, int type, boolean callTogether, String user, OnRedPacketsDetailListener listener) {
        super(context, us_dialog);
        receiverName = anchorName;
        callTogetherName = user;
        this.type = type;
        this.callTogether = callTogether;
        detailListener = listener;
        // Sets the content view that initViews reads from.
        setupWindow(context);
        // Created before initViews because the adapter is constructed on this list.
        records = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.red_packets_detail_bg)).setImageBitmap(loadBitmap(R.drawable.red_packets_detail_bg, 1));
        ImageView deleteBtn = findViewById(R.id.red_packets_delete);
        deleteBtn.setImageBitmap(loadBitmap(R.drawable.red_packets_delete_to_rob, 1));
        deleteBtn.setOnClickListener(this);
        nameView = findViewById(R.id.red_packets_name);
        // With callTogether, the name gets the call-together icon and is formatted with
        // callTogetherName (the user argument); otherwise the format uses receiverName.
        if (callTogether) {
            Drawable d = getContext().getResources().getDrawable(R.drawable.icon_call_together);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, d, null);
            nameView.setText(String.format(getContext().getString(R.string.red_packets_receive_nameHint_call_together), callTogetherName));
        } else {
            nameView.setText(String.format(getContext().getString(R.string.red_packets_receive_nameHint), receiverName));
        }

        ImageView avatarView = findViewById(R.id.red_packets_avatar);
        // The listener is called during construction, so it must be non-null when the dialog is
        // built.
        detailListener.onAvatarLoad(avatarView);

        receiveGoldLayout = findViewById(R.id.red_packets_receive_gold_layout);
        moneyView = findViewById(R.id.red_packets_money);
        TextView moneyHint = findViewById(R.id.red_packets_money_hint);
        timeHint = findViewById(R.id.red_packets_receive_timeHint);
        // type 0 shows the time hint and hides the gold layout; any other value does the reverse.
        if (type == 0) {
            receiveGoldLayout.setVisibility(View.GONE);
            timeHint.setVisibility(View.VISIBLE);
        } else {
            receiveGoldLayout.setVisibility(View.VISIBLE);
            timeHint.setVisibility(View.GONE);
        }
        // Starts the hint with a zero count and time. "0" is not blank, so setTimeHint's check
        // lets it through.
        setTimeHint("0", "0");
        listView = findViewById(R.id.red_packets_listView);
        // Row avatars are delegated to the detail listener along with each row's id string.
        adapter = new RedPacketsRankAdapter(getContext(), records) {
            @Override
            public void displayAvatar(ImageView imageView, String o) {
                detailListener.onItemAvatarLoad(imageView,o);
            }
        };
        listView.setAdapter(adapter);
        reloadBtn = findViewById(R.id.red_packets_reload);
        reloadBtn.setOnClickListener(this);
        loadingBar = findViewById(R.id.red_packets_mProgressBar);
        // Starts hidden; show() and reload turn it on.
        loadingBar.setVisibility(View.GONE);
    }

    private OnRedPacketsDetailListener detailListener;
    private ListView listView;
    public List<RedpacketReceiveVo> records;
    public RedPacketsRankAdapter adapter;
    private TextView moneyView;
    private TextView timeHint;
    private TextView nameView;
    private TextView reloadBtn;
    private LinearLayout receiveGoldLayout;
    private ProgressBar loadingBar;


    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.red_packets_delete) {
            dismiss();
        } else if (i == R.id.red_packets_reload) {
            // Reload swaps the retry button for the list, asks the listener to fetch again, then
            // shows the bar.
            showListView();
            detailListener.onReload();
            setLoading(true);
        }
    }

    public interface OnRedPacketsDetailListener {
        void onAvatarLoad(ImageView imageView);

        void onItemAvatarLoad(ImageView imageView,String userId);
        void onReload();
    }

    private String receiverName;
    private boolean callTogether;
    private String callTogetherName;
    private int type;

    public void show() {
        super.show();
        // Each show asks the listener for data and then displays the loading bar.
        detailListener.onReload();
        setLoading(true);
    }

    private void setupWindow(Context context) {
        setContentView(R.layout.red_packets_dialog_rank_yes_or_no);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) ScreenResolution.getScreenSize(context).first;
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 显示网络加载无响应界面
     */
    public void showReloadView() {
        // The opposite of showListView: the retry button replaces the list.
        reloadBtn.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 设置显示的金币总数
     */
    public void setMoney(long money) {
        moneyView.setText(String.valueOf(money));
    }

    /**
     * 设置时间提示，time为空时不更新
     */
    public void setTimeHint(String count, String time) {
        // A null or whitespace-only time leaves the previous text. Example: ("3", " ") trims to
        // empty and is skipped, while ("3", "5") fills the format with 3 and 5.
        if (!"".equals(time == null ? "" : time.trim())) {
            timeHint.setText(String.format(getContext().getString(R.string.red_packets_receive_hint2), count, time));
        }

    }

    /**
     * 显示列表界面
     */
    public void showListView() {
        reloadBtn.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置列表数据信息
     */
    public void setRecords(List<RedpacketReceiveVo> records) {
        // A null list is ignored, and the previous records stay.
        if (records == null) {
            return;
        }
        // The field is replaced, and the adapter receives the same list object.
        this.records = records;
        adapter.setData(records);
    }

    /**
     * 加载位图，失败时返回null
     */
    public Bitmap loadBitmap(int resId, int inSampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream in = getContext().getResources().openRawResource(resId);
            // Failures, including OutOfMemoryError, are logged and yield null. initViews hands
            // that to setImageBitmap, which then shows no image.
            bitmap = RedpacketsBitmapUtils.decodeSampledBitmap(in, inSampleSize);
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
        return bitmap;
    }

    /**
     * 设置加载提示是否显示
     *
     * @param loading true表示显示进度条，false表示不显示
     */
    public void setLoading(final boolean loading) {
        try {
            // The bar's visibility is set at once, then from API 13 alpha fades over the short
            // animation time and the end listener reapplies that visibility. Example:
            // setLoading(false) gives GONE with alpha 0.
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
            // Exceptions are printed and swallowed, so show() and reload are not interrupted.
            e.printStackTrace();
        }
    }
}
