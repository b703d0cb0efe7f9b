/*
 * Prize-claim dialog with two boxes. Tapping a box highlights it, stores its number in selectedBox
 * and shows a shared DialogReceive confirmation. Confirming there sends the stored box number to
 * requestPrize. requestPrize shows progress and disables both box buttons while the server call
 * runs, restores them when either callback arrives, and toasts the outcome. Only a success reply
 * starts TimerUpdateService.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogKnotPrize extends DialogBase {
    /**
     * Box last tapped: 1 or 2, and 0 until any box is tapped. It is read when the confirmation is
     * accepted, so it always reflects the latest tap.
     */
    private int selectedBox;
    private TextView boxOneReceive, boxTwoReceive;
    /**
     * Created once on first use and then reused. Its listener reads selectedBox at confirm time
     * rather than capturing a value. For example, tap box 1 and cancel, then tap box 2 and
     * confirm: the request sends 2.
     */
    private DialogReceive receiveDialog;

    public DialogKnotPrize(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_knot_prize, Gravity.CENTER);

        findProgressBar();

        initViews();
    }

    private void initViews() {

        ((ImageView) findViewById(com.jj.shows.R.id.imageView)).setImageBitmap(loadBitmap(R.drawable.ic_knot_bg));
        // The close button, like both box buttons, is routed to this dialog's onClick.
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);

        boxOneReceive = (TextView) findViewById(R.id.knot_box1_receive);
        boxTwoReceive = (TextView) findViewById(R.id.knot_box2_receive);

        boxOneReceive.setOnClickListener(this);
        boxTwoReceive.setOnClickListener(this);

    }

    private void showReceiveDialog() {
        if (receiveDialog == null) {
            receiveDialog = new DialogReceive(getContext(), R.style.Theme_dialog, new DialogReceive.OnReceiveDialogListener() {
                @Override
                public void onConfirm() {

                    requestPrize(selectedBox);
                }
            });
        }
        receiveDialog.show();
    }

    private void reportTimerUpdate() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogKnotPrize");
        // Starts the timer update service with a fixed extra naming this dialog as the source. It
        // is called only after a successful claim.
        TimerUpdateService.startWithExtra(getContext(), "com.cn.get.except.video", "DialogKnotPrize");
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        int id = v.getId();
        if (id == com.jj.shows.R.id.close) {
            // 关闭
            dismiss();
        } else if (id == R.id.knot_box1_receive) {
            // The tapped box gets the fe396c background and the other is reset to ff6bbb, so
            // exactly one box looks selected.
            boxOneReceive.setBackgroundResource(R.drawable.fe396c_r10);
            boxTwoReceive.setBackgroundResource(R.drawable.ff6bbb_r10);
            selectedBox = 1;
            showReceiveDialog();
        } else if (id == R.id.knot_box2_receive) {
            boxTwoReceive.setBackgroundResource(R.drawable.fe396c_r10);
            boxOneReceive.setBackgroundResource(R.drawable.ff6bbb_r10);
            selectedBox = 2;
            showReceiveDialog();
        }
    }

    private void setButtonsEnabled(boolean enabled) {

        try {
            boxOneReceive.setEnabled(enabled);
            boxTwoReceive.setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 领取金额
     */
    public void requestPrize(int squareId) {

        // Both boxes stay disabled until onSuccess or onFail runs, so a second claim cannot start
        // while one is pending.
        showProgress(true);
        setButtonsEnabled(false);
        // The user id comes from LocalUserInfo and the session token from SharedPreferencesUtils;
        // both are sent with the box number.
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String token = SharedPreferencesUtils.getInstance(getContext()).getSessionId();

        MelriTiaManager.getInstance().getTreasurePrizeNum(getContext(), uid, token, squareId, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... params) {

                try {
                    // Progress and buttons are restored before parsing, so a null or failed result
                    // still leaves the boxes usable.
                    showProgress(false);
                    setButtonsEnabled(true);
                    // params[0] is the response JSON string. An unparsable reply gives null and a
                    // generic request_fail toast.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result == null) {
                        showToast(getContext().getString(R.string.request_fail));
                        return;
                    }

                    // Status 0 means the claim succeeded. Any other status shows the server's decr
                    // text instead.
                    if (0 == result.status) {

                        showToast(getContext().getString(R.string.label_receive_succeed));
                        reportTimerUpdate();
                    }
                    else {
                        showToast(result.decr);
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onFail() {

                // A failed request only restores the UI and shows no message.
                showProgress(false);
                setButtonsEnabled(true);
            }
        });
    }
}
