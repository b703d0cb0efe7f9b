/*
 * Dialog for opening a red packet and then showing whether it was received. The constructor stores
 * its arguments, sets the layout and window, then binds the views, so hintType and userName must
 * be known first. Tapping the open area runs a rotation animation that brackets onOpenStarted and
 * onOpenFinished on the listener. The caller then picks showReceived or showNotReceived; each
 * switches to the result layout and sets lookMode, which the look button reads. applyCallTogether
 * sets a flag that both result methods read, so it belongs before them. User actions and the
 * dismissal are reported through OnRedPacketsOpenListener.
 */
package com.cn.jalletor.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.jalletor.R;
import com.cn.jalletor.util.RedPacketsSpannableUtils;
import com.cn.jalletor.util.RedpacketsAnimationUtils;
import com.cn.jalletor.util.RedpacketsBitmapUtils;

import java.io.InputStream;

public class RedPacketsDialogOpen extends Dialog implements View.OnClickListener {

    private ImageView bgImage;
    private ImageView deleteBtn;
    private FrameLayout.LayoutParams deleteLayoutParams;
    private LinearLayout openLayout;
    private TextView openBtn;
    private LinearLayout openedLayout;
    private LinearLayout openNotLayout;
    private ObjectAnimator openAnimator;
    private TextView saveToVault;
    private TextView attentionBtn;
    private TextView lookBtn;
    private TextView notReceiveHint;

    private int lookMode = 0;// 0表示未领取界面，1表示已领取界面
    /**
     * Name passed to onLookWithName. It stays empty until showReceived sets it.
     */
    private String receiverName = "";
    private String userName;

    private int hintType;
    private int openType;
    private TextView cueWord;
    private TextView nameView;
    private TextView nameView2;
    /**
     * Set by applyCallTogether. When it is true and openType is 1, the result screens hide the
     * send button.
     */
    private boolean callTogether;

    public RedPacketsDialogOpen(Context context, int openStyle, String userName, int openType, int hintType, OnRedPacketsOpenListener listener) {
        super(context, openStyle);
        this.listener = listener;
        this.userName = userName;
        this.openType = openType;
        this.hintType = hintType;
        // setupWindow must run first, because it sets the content view that initViews looks up.
        setupWindow(context);
        initViews();
    }

    private void initViews() {
        bgImage = findViewById(R.id.red_packets_open_bg);
        // loadBitmap returns null on failure, which leaves the image empty instead of throwing.
        bgImage.setImageBitmap(loadBitmap(R.drawable.red_packets_open_bg, 1));
        openedLayout = findViewById(R.id.red_packets_openedLayout);
        openNotLayout = findViewById(R.id.red_packets_openNotLayout);
        openNotLayout.setVisibility(View.GONE);
        deleteBtn = findViewById(R.id.red_packets_delete);
        deleteBtn.setImageBitmap(loadBitmap(R.drawable.red_packets_delete_to_rob, 1));
        deleteBtn.setOnClickListener(this);
        // Runs after layout, so the button's real width and height are known. The params are built
        // only once, with a 15 dp top margin and a 20 dp right margin converted to pixels. They
        // are applied later, when a result screen swaps the background.
        deleteBtn.post(new Runnable() {
            @Override
            public void run() {
                int l = deleteBtn.getWidth();
                int h = deleteBtn.getHeight();
                if (deleteLayoutParams == null) {
                    deleteLayoutParams = new FrameLayout.LayoutParams(l, h);
                    deleteLayoutParams.gravity = Gravity.END;
                    deleteLayoutParams.setMargins(0, RedpacketsBitmapUtils.dpToPx(getContext(), 15.0F), RedpacketsBitmapUtils.dpToPx(getContext(), 20.0F), 0);
                }
            }
        });
        cueWord = findViewById(R.id.red_packets_open_cue_word);
        // hintType 1 selects the first hint, and any other value uses the room hint.
        if (1 == hintType) {
            cueWord.setText(getContext().getResources().getString(R.string.red_packets_open_hint1));
        } else {
            cueWord.setText(getContext().getResources().getString(R.string.red_packets_open_hint_room));
        }
        loadAvatars(((ImageView) findViewById(R.id.red_packets_avatar)), ((ImageView) findViewById(R.id.red_packets_avatar2)));
        nameView = findViewById(R.id.red_packets_name);
        // Both name views start with the same user name; applyCallTogether may replace them.
        nameView.setText(userName);
        nameView2 = findViewById(R.id.red_packets_name2);
        nameView2.setText(userName);
        openLayout = findViewById(R.id.red_packets_open_layout);
        openLayout.setOnClickListener(this);
        openBtn = findViewById(R.id.red_packets_open);
        attentionBtn = findViewById(R.id.red_packets_attention_btn);
        attentionBtn.setOnClickListener(this);
        lookBtn = findViewById(R.id.red_packets_look);
        lookBtn.setOnClickListener(this);
        notReceiveHint = findViewById(R.id.red_packets_notReceive_hint);
        saveToVault = findViewById(R.id.red_packets_save_to_vault);
    }

    /**
     * Empty hook for filling the two avatar views. It does nothing unless overridden.
     */
    public void loadAvatars(ImageView imageView1, ImageView imageView2) {

    }

    /**
     * The listener is told after the window closes. Because the attention button calls dismiss
     * first, onDismiss arrives before onSend or onAttention.
     */
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.red_packets_delete) {
            dismiss();
        } else if (i == R.id.red_packets_open_layout) {
            // The open area is disabled for the rotation so repeated taps cannot start a second
            // animation; onAnimationEnd re-enables it.
            setOpenEnabled(false);
            openAnimator = RedpacketsAnimationUtils.createRotationAnimator(openBtn);
            openAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onOpenStarted();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setOpenEnabled(true);
                    if (listener != null) {
                        listener.onOpenFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            openAnimator.start();
        } else if (i == R.id.red_packets_attention_btn) {
            dismiss();
            // openType 1 pairs with the send label set by the result screens; any other value
            // pairs with the attention label.
            if (openType == 1) {
                if (listener != null) {
                    listener.onSend();
                }
            } else {
                if (listener != null) {
                    listener.onAttention();
                }
            }
        } else if (i == R.id.red_packets_look) {
            if (listener != null) {
                // lookMode 0 (set by showNotReceived) calls onLook, and 1 (set by showReceived)
                // passes the stored receiverName.
                if (lookMode == 0) {
                    listener.onLook();
                } else {
                    listener.onLookWithName(receiverName);
                }
            }
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        if (openAnimator != null) {
            // Listeners are removed before cancelling because Animator.cancel() also fires
            // onAnimationEnd. Otherwise a cancel would re-enable the open area and report
            // onOpenFinished.
            openAnimator.removeAllListeners();
            openAnimator.cancel();
        }
        // Cleared even when nothing was running, so repeated calls do no harm.
        openAnimator = null;
    }

    private void setupWindow(Context context) {
        setContentView(R.layout.red_packets_dialog_open);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window width is the first value of the screen size pair, cast to int.
        p.width = (int) ScreenResolution.getScreenSize(context).first;
        getWindow().setAttributes(p);
        // Tapping outside or pressing back cancels the dialog. Dialog.cancel goes through dismiss,
        // so onDismiss is still reported.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 显示总共获取的金币数额
     */
    public void showGetGoldCount(String money) {
        String count = String.format(getContext().getResources().getString(R.string.red_packets_lucky_get_gold_count)
                , money);
        // The formatted text goes through formatRedHighlight and replaces any hint set by setHint.
        notReceiveHint.setText(RedPacketsSpannableUtils.formatRedHighlight(count));
    }

    /**
     * 是否允许点击拆开红包
     *
     * @param enabled 是否能按下
     */
    public void setOpenEnabled(boolean enabled) {
        openLayout.setEnabled(enabled);
    }

    /**
     * 显示未获取界面
     */
    public void showNotReceived() {
        openedLayout.setVisibility(View.GONE);
        openNotLayout.setVisibility(View.VISIBLE);
        bgImage.setImageBitmap(loadBitmap(R.drawable.red_packets_get_or_not_bg, 1));
        // Uses the params captured after layout in initViews.
        deleteBtn.setLayoutParams(deleteLayoutParams);
        // INVISIBLE rather than GONE, so the hidden vault text still keeps its space.
        saveToVault.setVisibility(View.INVISIBLE);
        lookMode = 0;
        if (openType == 1) {
            attentionBtn.setText(getContext().getString(R.string.red_packets_rank_btn_send));
            // A call-together packet of open type 1 hides the send button.
            attentionBtn.setVisibility(callTogether ? View.GONE : View.VISIBLE);
        } else {
            attentionBtn.setText(getContext().getString(R.string.red_packets_rank_btn_attention));
            attentionBtn.setVisibility(View.VISIBLE);
        }
        // Requires a non-null listener. The empty string marks the not-received case.
        listener.onReceiveText("");
    }

    /**
     * 设置红包未获取时的提示语
     *
     * @param hintText 设置红包未拆开或者未抢到的提示语
     */
    public void setHint(String hintText) {
        // Writes the same view that showGetGoldCount fills, so the last call wins.
        notReceiveHint.setText(hintText);
    }

    public void applyCallTogether(boolean callTogether, String userType) {
        this.callTogether = callTogether;
        // Passing false only records the flag; texts set earlier stay unchanged.
        if (callTogether) {
            nameView.setText(String.format(getContext().getString(R.string.red_packets_open_name_call_together), userType));
            nameView2.setText(String.format(getContext().getString(R.string.red_packets_open_name_call_together), userType));
            Drawable d = getContext().getResources().getDrawable(R.drawable.icon_call_together);
            // setCompoundDrawables needs explicit bounds, here the drawable's minimum width and
            // height.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, d, null);
            nameView2.setCompoundDrawables(null, null, d, null);
            cueWord.setText(getContext().getResources().getString(R.string.red_packets_open_hint6));
        }
    }

    /**
     * 显示已经获取的界面
     */
    public void showReceived(String name) {
        // Stored for the look button, which passes it to onLookWithName while lookMode is 1.
        receiverName = name;
        openedLayout.setVisibility(View.GONE);
        openNotLayout.setVisibility(View.VISIBLE);
        bgImage.setImageBitmap(loadBitmap(R.drawable.red_packets_get_or_not_bg, 1));
        deleteBtn.setLayoutParams(deleteLayoutParams);
        // Unlike showNotReceived, this shows the vault text and sets lookMode to 1.
        saveToVault.setVisibility(View.VISIBLE);
        lookMode = 1;
        if (openType == 1) {
            attentionBtn.setText(getContext().getString(R.string.red_packets_rank_btn_send));
            attentionBtn.setVisibility(callTogether ? View.GONE : View.VISIBLE);
        } else {
            attentionBtn.setText(getContext().getString(R.string.red_packets_rank_btn_attention));
            attentionBtn.setVisibility(View.VISIBLE);
        }
        // Requires a non-null listener, which receives the same name.
        listener.onReceiveText(name);
    }

    /**
     * 加载位图，失败时返回null
     */
    public Bitmap loadBitmap(int resId, int inSampleSize) {
        Bitmap bitmap = null;
        try {
            // Failures, including OutOfMemoryError, are logged with their message and leave the
            // result null.
            InputStream in = getContext().getResources().openRawResource(resId);
            bitmap = RedpacketsBitmapUtils.decodeSampledBitmap(in, inSampleSize);
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
        return bitmap;
    }


    public interface OnRedPacketsOpenListener {
        /**
         * 开始拆红包
         */
        void onOpenStarted();

        /**
         * 显示结果界面时回调，未获取时传入空字符串
         */
        void onReceiveText(String text);

        /**
         * 拆红包完毕
         */
        void onOpenFinished();

        /**
         * 点击了关注按钮
         */
        void onAttention();

        /**
         * 点击了发送按钮
         */
        void onSend();

        /**
         * 点击了查看记录
         */
        void onLook();

        /**
         * @param name 已获取时传入的名称
         */
        void onLookWithName(String name);

        /**
         * dialog消失
         */
        void onDismiss();
    }

    /**
     * Public and may be null. onClick and dismiss check it; showNotReceived and showReceived do
     * not.
     */
    public OnRedPacketsOpenListener listener;

}
