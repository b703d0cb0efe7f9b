/*
 * Dispatches socket events that arrive as broadcasts to a SocketEventListener. onReceive accepts
 * only the action returned by Utils.getSocketGetMsgAction for the current context, reads an
 * integer "type" extra and maps each known code to one listener method. Code 21000 also opens
 * AbnormalExitActivity whether or not a listener is set. Unknown codes and other actions do
 * nothing.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.melritia.activity.AbnormalExitActivity;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

public class IMReceviceBoradcase extends BroadcastReceiver {

    private SocketEventListener listener;
    /**
     * Filled lazily from the application's uid on the first broadcast that finds it empty.
     */
    public String userId;

    public IMReceviceBoradcase() {
    }

    public IMReceviceBoradcase(SocketEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-read only while empty, so an id assigned earlier by a caller is kept.
        if (YValidateUtil.isEmpty(userId)) {
            userId = MelritiaApplication.getInstance().getUid();
        }
        // the action is suffixed with the current user's id
        if (intent.getAction().equals(Utils.getSocketGetMsgAction(context))) {
            // Defaults to 0 when the extra is absent; 0 matches no case, so such a broadcast has
            // no effect.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 11002:
                    if (listener != null) {
                        // The message is deserialized only when a listener exists to receive it.
                        MsgData msg = (MsgData) intent.getSerializableExtra("msg");
                        listener.onMsgReceived(msg);
                    }
                    break;
                case 13000:
                    if (listener != null) {
                        listener.onServerNotice();
                    }
                    break;
                case 21000:
                    Intent intent1 = new Intent(context, AbnormalExitActivity.class);
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The activity starts before the listener is told, and it starts even when no
                    // listener is attached.
                    context.startActivity(intent1);
                    if (listener != null) {
                        listener.onAbnormalExit();
                    }
                    break;
                case 21001:
                    // The kicked user's id comes from the "uid" extra and is null if the sender
                    // left it out.
                    final String uid = intent.getStringExtra("uid");
                    if (listener != null) {
                        listener.onUserKicked(uid);
                    }
                    break;
                case 21002:
                    if (listener != null) {
                        listener.onRoomClosed();
                    }
                    break;
            }
        }
    }

    public interface SocketEventListener {
        void onAbnormalExit();
        void onUserKicked(String uid);
        void onRoomClosed();
        void onServerNotice();
        void onMsgReceived(MsgData msg);
    }
}
