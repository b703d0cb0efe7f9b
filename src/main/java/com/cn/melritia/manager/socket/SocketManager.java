/*
 * Maintains one TCP connection to the chat server, turning app actions into JSON requests and
 * server frames into callbacks and broadcasts. connect starts a background connect, and its result
 * comes back through the shared MassageHandler. On success the handler opens the streams and
 * starts the receive task. verifyUser must follow, because the other send methods write only once
 * a send task exists. Each outgoing frame carries seqId, which advances after every send, and
 * acknowledgements are matched back by that id. Timeouts are delayed handler messages that a
 * matching reply removes, and each inbound frame is handled on the handler's thread and broadcast
 * unless it fails to parse.
 */
package com.cn.melritia.manager.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.listener.OnExitRoomListener;
import com.cn.melritia.manager.listener.OnJoinRoomListener;
import com.cn.melritia.manager.listener.OnSocketConnectListener;
import com.cn.melritia.manager.listener.OnVerificaListener;
import com.cn.melritia.util.AlarmManagerUtil;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager extends Service implements ISocketManager {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static SocketManager instance;
    public String packageName = MelritiaApplication.getInstance().getPackageName();
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private ContectTask connectTask;
    private ReceviceTask receiveTask;
    private SendMsgTask sendTask;
    private int seqId = 0;
    private OnSocketConnectListener socketConnectListener;
    private OnVerificaListener verificaListener;
    private OnJoinRoomListener joinRoomListener;
    private OnExitRoomListener exitRoomListener;
    /**
     * Bound to the looper of the thread that constructs the manager, so connect results, received
     * frames, send failures and timeouts are all handled on that one thread.
     */
    private MassageHandler handler = new MassageHandler(this);

    /**
     * Outgoing messages of msgType 1, keyed by the seqId they were sent with; an entry is removed
     * when the server acknowledges that seqId with funID 12001.
     */
    private SparseArray<ChatMessage> cachedMessages = new SparseArray<ChatMessage>();

    /**
     * Double-checked locking so that concurrent first calls create just one manager.
     */
    public static SocketManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 连接socket
     *
     * @param ip
     * @param listener
     */
    @Override
    public boolean connect(String ip, int port, OnSocketConnectListener listener) {
        YLogUtil.logD("socket is null", "重新链接IP", ip, "port", port);
        // A fresh unconnected socket replaces the field on each call; TCP_NODELAY lets small
        // frames such as heartbeats go out without Nagle buffering.
        socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        socketConnectListener = listener;
        // The ip and port arguments are ignored: the task always connects to the application's
        // imDomain on port 9999. The method returns true before the connect attempt finishes;
        // the outcome arrives later as handler message 10010 or 10011.
        connectTask = new ContectTask(MelritiaApplication.getInstance().imDomain, 9999, socket, handler);
        ThreadManager.getInstance().execute(connectTask);
        return true;
    }

    /**
     * 获取输入输出流并开始接收消息
     */
    protected void startReceiving() {
        // Runs from handler message 10010 once the connect task reports success; it caches both
        // streams so that later SendMsgTask instances write to outputStream, then starts the
        // receive task on the pool.
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            if (null != inputStream) {
                receiveTask = new ReceviceTask(inputStream, handler);
                ThreadManager.getInstance().execute(receiveTask);
            } else {
                YLogUtil.logD("reader is null can not get the socket msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * socket连接是否正常
     *
     * @return
     */
    public boolean isSocketConnected() {
        // Connected means a socket exists, is not closed and has connected at least once.
        if (null == socket) {
            YLogUtil.logD("socket is null");
            return false;
        }
        if (!socket.isClosed() && socket.isConnected()) {
            return true;
        }
        YLogUtil.logD("socket isClosed", socket.isClosed(), "socket isConnected=", socket.isConnected());
        return false;
    }

    /**
     * 关闭Socket
     */
    public void closeSocket() {
        YLogUtil.logD("closeSocket");
        try {
            // Stops the receive task before closing the streams and then the socket; any failure
            // is logged and swallowed, so this method does not throw.
            if (receiveTask != null) {
                receiveTask.stop();
            }
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            YLogUtil.logE("closeSocket exception", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            YLogUtil.logE("closeSocket exception", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 清除在队列中消息
     */
    public void clearPendingMessages() {
        try {
            if (handler != null) {
                handler.removeMessages(10010);
                handler.removeMessages(10011);
                handler.removeMessages(100020);
                handler.removeMessages(100021);
                handler.removeMessages(30004);
                handler.removeMessages(30005);
                handler.removeMessages(30006);
                // A null token clears every pending message and callback on this handler,
                // including all timeouts, so none of them fires later.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证用户信息
     *
     * @param token
     * @param uid
     * @param sessionid
     * @param listener
     */
    public void verifyUser(String uid, String sessionid, String token, OnVerificaListener listener) {
        // The listener is kept for the reply (12000), the 20 second timeout (13000) and a send
        // failure (30004 with funID 11000); socket is dereferenced below, so connect must have run
        // first.
        verificaListener = listener;
        YLogUtil.logD("socket==verificaUser==verificaListener", verificaListener);
        JSONObject jobj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("token", token);
            object.put("uid", uid);
            object.put("sessionid", sessionid);
            jobj.put("data", object);
            jobj.put("funID", 11000);
            jobj.put("seqID", seqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YLogUtil.logD("verificaUser uid", uid);
        YLogUtil.logD("isConnect", isSocketConnected());
        YLogUtil.logD("isClosed", socket.isClosed());
        YLogUtil.logD("recevicetask isClosed", receiveTask != null ? receiveTask.isStopped() : null);
        YLogUtil.logD("isOutputShutdown", socket.isOutputShutdown());
        YLogUtil.logD("isInputShutdown", socket.isInputShutdown());
        if (null == inputStream) {
            YLogUtil.logD("writer==null");
        }
        // This creates the first SendMsgTask; sendHeartbeat, sendMessage, joinRoom and exitRoom
        // send only when sendTask is non-null, so they send nothing until verifyUser has run,
        // though seqId still advances.
        sendTask = new SendMsgTask(jobj.toString(), handler, outputStream, 11000);
        ThreadManager.getInstance().execute(sendTask);
        increaseSeqId();
        // Verification timeout: a 12000 reply removes this message; otherwise message 13000
        // reports onVerificationResult(true), the same value the send-failure path reports for
        // 11000.
        handler.sendEmptyMessageDelayed(13000, 20 * 1000);
    }

    /**
     * 处理收到的socket信息
     *
     * @param str_msg
     */
    private void handleReceivedMessage(String str_msg) {
        ChatMessage chatMessage = null;
        MsgData data = null;
        try {
            // A frame that does not parse into ChatMessage is not broadcast; its funID is only
            // checked for 12000, which reports onVerificationResult(true) as the timeout and
            // send-failure paths do.
            YLogUtil.logD(str_msg);
            chatMessage = parseMessage(str_msg);
            data = chatMessage.getData();
        } catch (JSONException e) {
            e.printStackTrace();
            YLogUtil.logD("收到socket信息解析失败", str_msg);
            try {
                JSONObject jsonObject = new JSONObject(str_msg);
                int funtionID = jsonObject.optInt("funID");
                if ((12000 == funtionID) && (verificaListener != null)) {
                    verificaListener.onVerificationResult(true);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        // One intent per frame: each case sets its action and extras, and the intent is broadcast
        // after the switch for every parsed frame, including cases that set nothing.
        Intent intent = new Intent();
        switch (chatMessage.getfunID()) {
            case 12000: {
                // Verification reply: cancel the 13000 timeout, start the heartbeat alarm and mark
                // the app connected again; the listener receives the token from the reply data.
                handler.removeMessages(13000);
                YLogUtil.logD("socketManager，登录验证成功，发送心跳包===verificaListener", verificaListener);
                AlarmManagerUtil.getInstance(MelritiaApplication.getInstance()).startHeartAlarm();// 开始定时发送心跳包
                intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("type", 12000);
                if (verificaListener != null) {
                    verificaListener.onVerificationError(chatMessage.getData().token);
                }
                MelritiaApplication.getInstance().socketDisconnected = false;
                break;
            }
            case 13000: {
                intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("type", 13000);
                if (verificaListener != null) {
                    verificaListener.onVerificationResult(false);
                }
                break;
            }
            case 12001:
                YLogUtil.logD("应答", str_msg);
                intent.setAction(Utils.getSocketSendMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("state", data.status);
                intent.putExtra("decr", data.decr);
                YLogUtil.logD("缓存本地信息id", cachedMessages.get(chatMessage.getSeqID()), "接收状态", data.status);
                for (int i = 0; i < cachedMessages.size(); i++) {
                    int key = cachedMessages.keyAt(i);
                    // get the object by the key.
                    ChatMessage obj = cachedMessages.get(key);
                    YLogUtil.logD(key, obj);
                }
                // Only cached messages (msgType 1) are matched. Example: a message sent with seqId
                // 7 is cached under 7; an ack with seqID 7 and status 2000 rebroadcasts it as type
                // 11002 with msgId "7" and the server's datetime.
                if (null != cachedMessages.get(chatMessage.getSeqID())) {
                    // With the appControlDisplayClose1 flag set, the cached message is rebroadcast
                    // whatever the status.
                    if ((2000 == data.status) || isDisplayClosed()) {
                        MsgData data2 = cachedMessages.get(chatMessage.getSeqID()).getData();
                        data2.setMsgId(String.valueOf(chatMessage.getSeqID()));
                        data2.setDatetime(data.datetime);
                        intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                        intent.putExtra("type", 11002);
                        intent.putExtra("msg", data2);
                        YLogUtil.logD("私聊信息缓存大小", cachedMessages.size());
                    }
                    // The entry is dropped whether or not it was rebroadcast, so each seqId is
                    // matched at most once.
                    cachedMessages.remove(chatMessage.getSeqID());
                }
                break;
            case 12004:
                YLogUtil.logD("发送心跳包成功");
                // Heartbeat acknowledged: cancel the 30005 timeout posted by sendHeartbeat.
                if (null != handler) {
                    handler.removeMessages(30005);
                }
                break;
            case 11002:
                intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("type", 11002);
                intent.putExtra("msg", data);
                break;
            case 12005:
                break;
            case 12006:
                // Any join reply cancels the 30006 timeout; only status 2000 counts as success.
                handler.removeMessages(30006);
                if (data.status == 2000) {
                    if (joinRoomListener != null) {
                        joinRoomListener.onJoinRoomSuccess();
                    }
                } else {
                    YLogUtil.logD("加入房间失败：", data.status);
                    if (joinRoomListener != null) {
                        joinRoomListener.onJoinRoomFailure();
                    }
                }
                break;
            case 12007:
                if (data.status == 2000) {
                    if (exitRoomListener != null) {
                        exitRoomListener.onExitRoomSuccess();
                    }
                } else {
                    if (exitRoomListener != null) {
                        exitRoomListener.onExitRoomFailure();
                    }
                }
                break;
            case 21000: {
                YLogUtil.logD("exited by the server");
                // Server-initiated exit: stop heartbeats and close the socket before telling the
                // app which user was removed; a missing user yields an empty uid.
                AlarmManagerUtil.getInstance(MelritiaApplication.getInstance()).cancelHeartAlarm();
                closeSocket();
                String uid = "";
                try {
                    intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                    intent.putExtra("type", 21000);
                    uid = data.user == null ? "" : "" + data.user.userId;
                    intent.putExtra("uid", uid);
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
                break;
            }
            case 21001: {
                intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("type", 21001);
                intent.putExtra("uid", "" + data.user.userId);
                break;
            }
            case 21002: {
                intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("type", 21002);
                intent.putExtra("uid", "" + data.user.userId);
                break;
            }
            case 21007: {
                intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                // 21007 frames are forwarded under the same type 11002 as ordinary incoming
                // messages.
                intent.putExtra("type", 11002);
                intent.putExtra("msg", data);
                break;
            }
            default:
                break;
        }
        MelritiaApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 处理发送失败
     *
     * @param funID
     */
    private void handleSendFailure(int funID) {
        // funID comes from message 30004 and names the request that failed to send; 11000 reports
        // onVerificationResult(true) like the verification timeout, and ids other than 11000,
        // 11006 and 11007 are ignored.
        switch (funID) {
            case 11000:
                // socket登录失败
                if (verificaListener != null) {
                    verificaListener.onVerificationResult(true);
                }
                break;
            case 11006:
                YLogUtil.logD("发送加入房间消息失败");
                if (joinRoomListener != null) {
                    joinRoomListener.onJoinRoomFailure();
                }
                break;
            case 11007:
                if (exitRoomListener != null) {
                    exitRoomListener.onExitRoomFailure();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送心跳包
     */
    @Override
    public void sendHeartbeat() {
        YLogUtil.logD("sendHeartPackage");
        ChatMessage msg = new ChatMessage();
        msg.setfunID(11004);
        msg.setSeqID(seqId);
        String jsonString = msg.buildJson().toString();
        // The 30005 timeout is posted even when nothing is sent; a 12004 reply removes it, and if
        // it fires it is only logged.
        handler.sendEmptyMessageDelayed(30005, 20 * 1000);
        if (null != sendTask) {
            sendTask = new SendMsgTask(jsonString, handler, outputStream, 11004);
            ThreadManager.getInstance().execute(sendTask);
        }
        increaseSeqId();
    }

    /**
     * 发消息
     */
    @Override
    public void sendMessage(ChatMessage msg) {
        msg.setSeqID(seqId);
        // seqId is assigned before caching, so the cache key and the frame's seqID agree for the
        // 12001 match.
        if (1 == msg.getData().getMsgType()) {
            cachedMessages.put(seqId, msg);
        }
        if (null != sendTask) {
            sendTask = new SendMsgTask(msg.buildJson().toString(), handler, outputStream, 11001);
            ThreadManager.getInstance().execute(sendTask);
        }
        increaseSeqId();
    }

    /**
     * 消息
     *
     * @param str_msg
     */
    @Override
    public void ignoreMessage(String str_msg) {

    }

    @Override
    public void joinRoom(String roomId, String token, OnJoinRoomListener listener) {
        joinRoomListener = listener;
        YLogUtil.logD("joinRoom", roomId);
        String jsonStr = "";
        try {
            JSONObject joinJObject = new JSONObject();
            joinJObject.put("funID", 11006);

            JSONObject dataJObject = new JSONObject();
            dataJObject.put("token", token);
            dataJObject.put("roomId", roomId);

            joinJObject.put("seqID", seqId);
            joinJObject.put("data", dataJObject);
            jsonStr = joinJObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Join timeout of 20 seconds: a 12006 reply removes it; if it fires, message 30006 calls
        // onJoinRoomFailure.
        handler.sendEmptyMessageDelayed(30006, 20 * 1000);
        if (null != sendTask) {
            sendTask = new SendMsgTask(jsonStr, handler, outputStream, 11006);
            ThreadManager.getInstance().execute(sendTask);
        }
        increaseSeqId();
    }

    @Override
    public void exitRoom(String roomId, OnExitRoomListener listener) {
        exitRoomListener = listener;
        YLogUtil.logD("exitRoom");
        String jsonStr = "";
        try {
            JSONObject joinJObject = new JSONObject();
            joinJObject.put("funID", 11007);

            JSONObject dataJObject = new JSONObject();
            dataJObject.put("token", MelritiaApplication.getInstance().getToken());
            dataJObject.put("roomId", roomId);

            joinJObject.put("seqID", seqId);
            joinJObject.put("data", dataJObject);
            jsonStr = joinJObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Exit has no timeout; its result comes only from a 12007 reply or from a 30004 send
        // failure.
        if (null != sendTask) {
            sendTask = new SendMsgTask(jsonStr, handler, outputStream, 11007);
            ThreadManager.getInstance().execute(sendTask);
        }
        increaseSeqId();
    }

    /**
     * 解析消息
     *
     * @param str_msg
     */
    @Override
    public ChatMessage parseMessage(String str_msg) throws JSONException {
        // Throws JSONException for malformed frames, which is what sends handleReceivedMessage
        // down its fallback path.
        return JsonUtil.parseJSonObjectNotShortName(ChatMessage.class, str_msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 退出Socket链接
     */
    public void exitSocket(String info) {
        // Pending timeouts and queued frames are dropped first, so none is handled once the socket
        // is closed; heartbeats are then stopped.
        YLogUtil.logE("exitSocket", info);
        clearPendingMessages();// 清除队列中信息
        AlarmManagerUtil.getInstance(MelritiaApplication.getInstance()).cancelHeartAlarm();
        closeSocket();
    }

    /**
     * 增加seqId
     */
    private void increaseSeqId() {
        // Wraps to 0 instead of overflowing: Integer.MAX_VALUE (2147483647) is followed by 0, and
        // every other value by value plus one.
        if (seqId < Integer.MAX_VALUE) {
            seqId++;
        } else {
            seqId = 0;
        }
    }

    private boolean isDisplayClosed() {
        try {
            // Any error while reading the preference counts as false.
            return SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getBooleanFlag("appControlDisplayClose1");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Holds the manager weakly so that queued messages do not keep it alive; dispatchMessage is
     * overridden without calling super, so messages are handled only here, and handleMessage and
     * posted Runnables are not invoked.
     */
    public static class MassageHandler extends Handler {

        WeakReference<SocketManager> managerRef;

        public MassageHandler(SocketManager socketManager) {
            managerRef = new WeakReference<SocketManager>(socketManager);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Messages that arrive after the manager has been collected are dropped.
            SocketManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                // The streams are opened before the listener is told, so a listener that calls
                // verifyUser at once finds outputStream already set.
                case 10010: {
                    YLogUtil.logD("socket in");
                    manager.startReceiving();
                    if (null != manager.socketConnectListener) {
                        manager.socketConnectListener.onSocketConnected();
                    }
                    break;
                }
                case 10011: {
                    YLogUtil.logE("socket in fail");
                    if (null != manager.socketConnectListener) {
                        manager.socketConnectListener.onSocketDisconnected();
                    }
                    break;
                }
                // msg.obj carries one received frame as a String.
                case 100020: {
                    manager.handleReceivedMessage((String) msg.obj);
                    break;
                }
                // Connection failed or lost: the app-wide flag is set, the listener is told and a
                // connect-failed broadcast is sent; any error is only logged.
                case 100021: {
                    try {
                        MelritiaApplication.getInstance().socketDisconnected = true;
                        if (null != manager.socketConnectListener) {
                            manager.socketConnectListener.onSocketConnectFailed();
                        }
                        Intent intent = new Intent();
                        intent.setAction(Utils.getSocketConnectFailedAction(MelritiaApplication.getInstance()));
                        MelritiaApplication.getInstance().sendBroadcast(intent);
                    } catch (Exception e) {
                        YLogUtil.logE(e.getMessage());
                    }
                    break;
                }
                case 13000: {// 登录验证超时
                    YLogUtil.logD("登录验证没有数据返回，超时15秒");
                    if (manager.verificaListener != null) {
                        manager.verificaListener.onVerificationResult(true);
                    }
                    break;
                }
                // msg.obj must be the Integer funID of the request that failed to send.
                case 30004: {// 发送消息失败
                    YLogUtil.logD("WHAT_SEND_FAIL", msg.obj);
                    manager.handleSendFailure((Integer) msg.obj);
                    break;
                }
                // Only logged; no reconnect is started here.
                case 30005: {// 心跳连接超时
                    YLogUtil.logD("20秒了，还收到不心跳信息");
                    break;
                }
                case 30006: {//进入房间验证超时
                    YLogUtil.logD("发送加入房间socket，等待超时");
                    if (manager.joinRoomListener != null) {
                        manager.joinRoomListener.onJoinRoomFailure();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
