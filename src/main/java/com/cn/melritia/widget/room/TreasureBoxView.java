/*
 * Shows a treasure-box button with a count for a live room and lets a logged-in user claim the
 * box. loadTreasureBoxInfo pulls the box's count, id, time and visibility from the server.
 * getRoomTreasureBox then signs a claim with that id and time, shows the result dialog and starts
 * a follow-up action chosen by reward type. setup must run before use, since a tap by a user who
 * is not logged in calls the callback with code 20, and a failed load posts the delayed message
 * code 3467 to the handler.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogTreasureBox;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.TreasureBoxVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.MD5Util;
import com.cn.melritia.util.SharedPreferencesUtils;

public class TreasureBoxView extends RelativeLayout {
    private Handler handler;
    private String roomId;
    private TextView countText;
    private RelativeLayout boxLayout;
    private OnTreasureBoxCallback callback;

    /**
     * Both values come from the last successful load and feed the claim signature; they stay 0
     * until a load succeeds.
     */
    private long dateTime = 0;
    private int boxId = 0;

    public TreasureBoxView(Context context) {
        this(context, null);
    }

    public TreasureBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreasureBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        inflate(context, R.layout.layout_chat_treasurebox, this);
        initViews();
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.treasure_box_num);
        boxLayout = (RelativeLayout) findViewById(R.id.treasure_box_layout);
        countText.setText("");
        // callback is not null-checked here, so setup must have run before a user who is not
        // logged in can tap.
        boxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                    getRoomTreasureBox();
                } else {
                    callback.onActionRequired(20);
                }
            }
        });
    }

    public void removeTimeoutMessages() {
        if (null != handler) {
            handler.removeMessages(3467);
        }
    }

    public void setup(Handler handler, String roomId, OnTreasureBoxCallback callback) {
        this.handler = handler;
        this.roomId = roomId;
        this.callback = callback;
    }

    /**
     * Hides the box when the room changes; it stays hidden until loadTreasureBoxInfo reports
     * isShow "y" for the new room.
     */
    public void setAnchorInfo(Anchorinfo anchorinfo) {
        roomId = anchorinfo.getRoomId();
        boxLayout.setVisibility(View.GONE);
    }

    /**
     * A network failure posts 3467 after 40 s if a handler is set. An unparsable reply shows the
     * request-failed toast, and a non-zero status changes nothing. If isShow is null, the count,
     * id and time are already updated when the exception is logged, but visibility stays as it
     * was.
     */
    public void loadTreasureBoxInfo() {
        MelriTiaManager.getInstance().getTreasureBoxInfo(getContext(), roomId, new OnGetDataListener() {
            @Override
            public void onFail() {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3467, 40000L);
                }
            }

            @Override
            public void onSuccess(Object... result) {
                try {
                    String res = (String) result[0];
                    Result rst = JsonUtil.parseJSonObject(Result.class, res);
                    if (rst == null) {
                        showToast(getContext().getString(R.string.request_fail));
                    } else {
                        if (rst.status == 0) {
                            TreasureBoxVo vo = JsonUtil.parseJSonObject(TreasureBoxVo.class, res);
                            if (vo != null) {
                                countText.setText(String.valueOf(vo.getBoxNum()));
                                dateTime = vo.getDateTime();
                                boxId = vo.getBoxId();
                                if (vo.getIsShow().equals("y")) {
                                    boxLayout.setVisibility(View.VISIBLE);
                                } else {
                                    boxLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                }
            }
        });
    }

    /**
     * Disables the box while the request runs so repeated taps cannot send another claim. onFail
     * and the end of onSuccess turn it back on.
     */
    public void getRoomTreasureBox() {
        boxLayout.setEnabled(false);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // sign = md5(md5(uid + boxId + dateTime) + boxId)
        String signstring = MD5Util.md5(uid + boxId + dateTime);
        String sign = MD5Util.md5(signstring + boxId);

        MelriTiaManager.getInstance().getRoomTreasureBox(getContext(), uid, roomId, token, sign, new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    boxLayout.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object... result) {
                try {
                    String res = (String) result[0];
                    Result rst = JsonUtil.parseJSonObject(Result.class, res);
                    TreasureBoxVo vo = JsonUtil.parseJSonObject(TreasureBoxVo.class, res);
                    // Status 0 with a parsed body shows the reward dialog and then dispatches on
                    // reward type. 3231 shows the dialog with no box. 3230 reloads the box info
                    // first, and then, like every other status, shows the server's decr text as a
                    // toast.
                    if (rst == null) {
                        showToast(getContext().getString(R.string.request_fail));
                    } else if (rst.status == 0) {
                        if (vo != null) {
                            DialogTreasureBox dialogTreasureBox = new DialogTreasureBox(getContext(), R.style.Theme_dialog_Treasure_box, vo);
                            dialogTreasureBox.show();

                            handleRewardType(vo);
                        }
                    } else if (rst.status == 3231) {
                        DialogTreasureBox dialogTreasureBox = new DialogTreasureBox(getContext(), R.style.Theme_dialog_Treasure_box, null);
                        dialogTreasureBox.show();
                    } else {
                        if (rst.status == 3230) {
                            loadTreasureBoxInfo();
                        }

                        showToast(rst.decr);
                    }
                    boxLayout.setEnabled(true);

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                }
            }
        });
    }

    protected void showToast(String content) {
        ToastUtil.showToast(getContext(), content);
    }

    /**
     * Price types 0, 1 or 2, and 3 each pick an action string; any other type starts nothing.
     */
    private void handleRewardType(TreasureBoxVo vo) {
        int type = vo.getPriceType();
        switch (type) {
            case 0:
                openTargetPage("com.cn.get.car.info");
                break;

            case 1:
            case 2:
                openTargetPage("com.cn.get.gift.info.knapsack");
                break;

            case 3:
                openTargetPage("com.cn.get.except.video");
                break;

        }

    }

    /**
     * Logs the action, then starts TimerUpdateService with it and this view's name as the extra.
     */
    public void openTargetPage(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==TreasureBoxView", action);
        TimerUpdateService.startWithExtra(getContext(), action, "TreasureBoxView");
    }

    /**
     * Lets the host handle what the view cannot do itself; the only code sent from here is 20, for
     * a tap by a user who is not logged in.
     */
    public interface OnTreasureBoxCallback {
        void onActionRequired(int resultCode);
    }
}
