/*
 * Maps socket broadcasts onto calls to one IM listener given to the constructor. The get-message
 * action forwards a received message or a room refresh, chosen by an int "type" extra. The
 * send-reply action turns an int "state" error code into a user-facing message through
 * onErrorMessage. Some codes also call onSessionExpired, and one code may open a recharge dialog
 * unless a stored preference flag turns it off.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogChatRecharge;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 接收消息
 */

public class ReceiverAndSendMsgBroadcast extends BroadcastReceiver {
    private OnIMListener imListener;

    public ReceiverAndSendMsgBroadcast(OnIMListener imListener) {
        this.imListener = imListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Two actions share this receiver: the get-message action carries IM payloads by "type", the send-reply action carries
        // error codes by "state".
        if (Utils.getSocketGetMsgAction(context).equals(intent.getAction())) {
            // A missing "type" reads as 0, which matches neither branch, so the intent is ignored.
            int type = intent.getIntExtra("type", 0);
            if (type == 11002) {
                // A "msg" extra of another class throws ClassCastException here; it is caught and
                // logged, and the listener is not called.
                try {
                    MsgData msgData = (MsgData) intent.getSerializableExtra("msg");
                    imListener.onMessageReceived(msgData);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM", e.getMessage());
                }
            } else if (type == 21000) {
                imListener.onRoomRefresh();
            }
        } else if (Utils.getSocketSendMsgAction(context).equals(intent.getAction())) {
            // A missing "state" reads as 0 and falls to the default branch, so nothing is
            // reported.
            int state = intent.getIntExtra("state", 0);
            String message = "";
            switch (state) {
                // Codes 5008, 5001, 5002 and 5004 call onErrorMessage first and then
                // onSessionExpired, so the listener shows the text before it handles the expired
                // session.
                case 5008:
                    message = "用户未登录";
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==" + message);
                    imListener.onErrorMessage(message);
                    imListener.onSessionExpired();
                    break;
                case 5000:
                    message = "服务器未知错误";
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM===" + message);
                    imListener.onErrorMessage(message);
                    break;
                case 5001:
                    message = "用户标识未验证或验证失败";
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM==" + message);
                    imListener.onErrorMessage(message);
                    imListener.onSessionExpired();
                    break;
                case 5002:
                    message = "聊天参数缺失";
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM==参数缺失");
                    imListener.onErrorMessage(message);
                    imListener.onSessionExpired();
                    break;
                case 5004:
                    message = "会话失效，请重新登录";
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM==会话失效");
                    imListener.onErrorMessage(message);
                    imListener.onSessionExpired();
                    break;
                case 5005:
                    message = "非法数据";
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM==" + message);
                    imListener.onErrorMessage(message);
                    break;
                case 5012:
                    message = "你已被禁言";
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==用户被禁言");
                    imListener.onErrorMessage(message);
                    break;
                // Code 5013 is the only case that reports through onSpeakingTooFast, and it sends
                // no text through onErrorMessage.
                case 5013:
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==草民发言太快");
                    imListener.onSpeakingTooFast();
                    break;
                // The message comes straight from the "decr" extra; the local message variable
                // stays empty in this case.
                case 5014:
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==私聊只对4富以上用户开放");
                    imListener.onErrorMessage(intent.getStringExtra("decr"));
                    break;
                // Code 5015 is the only code that can open the recharge dialog, and it does so
                // after the error text has already gone to the listener.
                case 5015:
                    message = intent.getStringExtra("decr");
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==您的私聊间隔不能少于10秒");
                    imListener.onErrorMessage(message);
                    //显示充值的返回dialog
                    if (!isAppControlDisplayClosed(context)) {
                        showChatRechargeDialog(context, message);
                    }
                    break;
                case 5016:
                    message = intent.getStringExtra("decr");
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==您发言速度太快，请稍后再试");
                    imListener.onErrorMessage(message);
                    break;
                case 5020:
                    message = intent.getStringExtra("decr");
                    NSLogUtils.INSTANCE.wTag("NSLogSocket", "IM==由于对方设置，您无法发送私聊");
                    imListener.onErrorMessage(message);
                    break;
                case 5021:
                    message = intent.getStringExtra("decr");
                    NSLogUtils.INSTANCE.eTag("NSLogSocket", "IM==您账号当前存在异常私聊行为，请联系客服处理");
                    imListener.onErrorMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示聊天充值弹窗
     */
    private void showChatRechargeDialog(final Context context, String message) {
        MobclickAgent.onEvent(context, "show_pChatRechargeToff_dialog");
        DialogChatRecharge dialogChatRecharge = new DialogChatRecharge(context, R.style.Theme_dialog, false, message,
                new DialogChatRecharge.OnChatRechargeListener() {
                    @Override
                    public void onRecharge() {
                        MobclickAgent.onEvent(context, "chat_to_recharge_toff");
                    }
                });
        dialogChatRecharge.show();
    }

    /**
     * 是否关闭聊天充值弹窗
     *
     * @param context context
     * @return true 不显示弹窗
     */
    private boolean isAppControlDisplayClosed(Context context) {
        SharePreferenceConfigUtils sharePreferenceConfigUtils = SharePreferenceConfigUtils.getInstance(context);
        return sharePreferenceConfigUtils.getBooleanFlag("appControlDisplayClose1");
    }



    public interface OnIMListener {
        void onMessageReceived(MsgData msgData); //接收到消息

        void onSpeakingTooFast();  //发言太频繁

        void onSessionExpired(); //Socket用户会话过期

        void onRoomRefresh();  // 刷新直播间

        void onErrorMessage(String message); //错误信息
    }
}
