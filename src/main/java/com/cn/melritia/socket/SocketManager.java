/*
 * Keeps one TCP connection to the IM server open and exchanges JSON packets over it. connect()
 * retries on its calling thread until a socket opens, then posts 666 so the handler starts a
 * ReceiveTask and sends the login request. Received JSON goes through onReceiveMessage to the
 * handler thread and into handleReceived, which cancels timers, starts the heartbeat after a 12000
 * reply, and passes messages on as broadcast Intents or RxBus events. Send errors, receive errors
 * and the heartbeat watchdog all tear down the channel through closeChannel and reconnect unless
 * closeSocket has set closed. Every packet takes the current seqId, which then moves on by one.
 */
package com.cn.melritia.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manager the socket Channel
 */
public class SocketManager extends Service implements IReceive, ISend {
    private InputStream inputStream;
    private OutputStream outputStream;
    private Socket socket;
    /**
     * Set true only after connect has both streams, and false at the start of closeChannel; it
     * ends the connect loop and gates joinRoom and exitRoom.
     */
    protected AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set by closeSocket and cleared only by reconnect; while true, connect makes no attempt and
     * the error callbacks do not reconnect.
     */
    protected AtomicBoolean closed = new AtomicBoolean(false);   //switch Sokect status
    /**
     * Cleared after each login request and set only when a 12000 reply arrives; joinRoom and
     * exitRoom refuse to send until it is true.
     */
    private AtomicBoolean loggedIn = new AtomicBoolean(false);   //whether to log in

    /**
     * True while connect is running, so that joinRoom does not start a second connect.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);

    /**
     * Milliseconds since the last packet went out. sendPacket and sendTick reset it, and the
     * heartbeat loop adds 5000 after each sleep; at 20000 or more the loop sends a tick.
     */
    private long idleTime = 0;
    private static SocketManager instance;
    private ReceiveTask receiveTask;
    private HeartPackageTask heartPackageTask;
    /**
     * Made with the default Handler constructor, so it runs on the Looper of the thread that
     * builds the manager; all timers and received data are handled there.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Stamped into each outgoing packet and advanced after every send by incrementSeqId.
     */
    protected int seqId = 0;
    /**
     * Outgoing chat messages of msgType 1, keyed by the seqId they were sent with, kept until a
     * 12001 reply with that seq id arrives.
     */
    private SparseArray<ChatMessage> pendingMessages = new SparseArray<>();
    /**
     * Time of the last parsed message with non-null data. It stays 0 until the first one, and
     * while it is 0 the heartbeat loop skips its timeout checks.
     */
    private long lastReceiveTime;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Offers no binding, so clients cannot bind to this service.
        return null;
    }

    /**
     * Creates the shared manager on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static SocketManager getInstance() {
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
     * Holds the manager only weakly, so pending delayed messages do not keep it reachable; once it
     * has been collected, messages are dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<SocketManager> manager;

        public MyHandler(SocketManager socketManager) {
            manager = new WeakReference<SocketManager>(socketManager);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            SocketManager socketManager = manager.get();
            if(socketManager==null){
                return;
            }
            switch (msg.what) {
                // connected
                case 666:
                    // The receive thread starts before the login request goes out, so the 12000 or
                    // 13000 reply gets read.
                    socketManager.startReceiveThread();
                    socketManager.verifyUser();

                    break;

                // received data
                case 667:
                    socketManager.handleReceived((String) msg.obj);
                    break;

                // login verification timed out
                case 668: {
                    NSLogUtils.INSTANCE.wTag("NSLogSocket" , "登录验证超时");
                    RxBus.getDefault().send(1018);
                    // If the link is gone, it reconnects. Otherwise it resends the login request,
                    // which arms a new 20-second timer, so this repeats every 20 s until a reply
                    // arrives.
                    boolean needReconnect = false;
                    if (!socketManager.isConnected()) {
                        needReconnect = true;
                    } else {
                        socketManager.verifyUser();
                    }
                    if (needReconnect) {
                        socketManager.reconnect();
                    }
                    break;
                }

                // join room timed out
                case 669:
                    NSLogUtils.INSTANCE.wTag("NSLogSocket" , "加入房间超时");
                    RxBus.getDefault().send(1021);
                    break;

                // heartbeat answer timed out
                case 671:
                    NSLogUtils.INSTANCE.wTag("NSLogSocket" , "前后台切换，检测出socket断线");
                    // Fires 5 s after checkHeartbeatTimeout's probe unless a 12004 reply has
                    // already removed it.
                    socketManager.reconnect();
                    break;

                // join room while login is not verified yet
                case 672:
                    NSLogUtils.INSTANCE.wTag("NSLogSocket" , "加入房间等待登录校验");
                    // Only reports the refusal; the join is not retried here.
                    RxBus.getDefault().send(1032);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on a pool thread, one pass about every 5 s. When idle for 20 s or more it sends a tick.
     * Otherwise it measures the time since the last received message: 30–40 s sends a tick, and
     * over 40 s tears down and reconnects. Example: idleTime 15000 and last receive 37000 ms ago
     * takes the 35–40 s branch, and the tick resets idleTime to 0.
     */
    private class HeartPackageTask implements Runnable {
        /**
         * Cleared by stop(), which closeChannel calls; the loop exits after its current sleep.
         * Each login starts a fresh task.
         */
        private boolean started = true;

        @Override
        public void run() {

            // With no other sends, idleTime reaches 20000 after four sleeps, so a tick goes out
            // about every 20–25 s.
            while (started) {
                long sleepTime;
                try {
                    if (idleTime >= 20000L) {
                            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "发送正常心跳包--空闲状态下20秒一次",idleTime);
                        sendTick();
                    } else {
                        // Nothing has been received yet, so there is no gap to measure.
                        if(0 == lastReceiveTime){
                            continue ;
                        }
                        long timeDiffer = System.currentTimeMillis() - lastReceiveTime;
                            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "检测socket状态，最后接收到IM消息时间差："
                                    ,  timeDiffer);
                        // Both windows only send a tick; the reconnect comes in the branch over 40
                        // s, if nothing has arrived by then.
                        if (timeDiffer > 30 * 1000 && timeDiffer <= 35 * 1000) {
                            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "大于30秒没收到消息--立即发送心跳"
                                    , timeDiffer);
                            sendTick();
                        }else if(timeDiffer > 35 * 1000 && timeDiffer <= 40 * 1000){
                            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "大于35秒没收到消息--立即发送心跳"
                                    ,timeDiffer);
                            sendTick();
                        } else if(timeDiffer > 40 * 1000){
                            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "大于40秒没收到消息--执行重连"
                                    ,  timeDiffer);
                           stopAndSendTick();
                        }
                    }
                    sleepTime = 5000;

                } catch (Exception e) {
                    e.printStackTrace();
                    NSLogUtils.INSTANCE.eTag("NSLogSocket" , "发送心跳包异常"
                            ,  e.getMessage());
                    stopAndSendTick();
                    break;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The 5000 ms is added even if the sleep was interrupted.
                idleTime += sleepTime;
            }
        }

        public void stop() {
            started = false;
        }

        /**
         * Ends the loop and closes the channel. Unless closed is set, it reconnects synchronously
         * on this pool thread, which blocks until connect finishes.
         */
        public void stopAndSendTick() {
            started = false;
            closeChannel("HeartPackageTask");
            if (!closed.get()) {
                connect("HeartPackageTask");
            } else {
                NSLogUtils.INSTANCE.wTag("NSLogSocket" , "socket is closed");
            }
        }

        /**
         * Writes straight to outputStream on the heartbeat thread instead of going through
         * SendTask, so a write failure throws into run's catch rather than reaching onSendError.
         */
        private void sendTick() throws Exception {
            final String data = DataUtils.buildChatMessageJson(11004, seqId);
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "发送心跳包"
                    , data);

            //正常流程发送心跳包
            DataUtils.writeGzipFrame(outputStream, data, 0x200);
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "发送心跳包complete"
                    ,data);

            // The tick counts as a send, so the idle count starts again.
            idleTime = 0;
            incrementSeqId();
        }
    }

    @Override
    public void onReceiveMessage(String json) {
        // Moves each received JSON string onto the handler's thread as message 667, so
        // handleReceived runs there rather than on the calling thread.
        Message message = handler.obtainMessage();
        message.what = 667;
        message.obj = json;
        handler.sendMessage(message);
    }

    @Override
    public void onReceiveError(Exception e) {
        // Closes the channel and, unless closed is set, reconnects on this calling thread; connect
        // is synchronized and blocks until connected or closed.
        closeChannel("onReceiveFail");

        if (!closed.get()) {
            connect("onReceiveFail");
        } else {
            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "socket is closed");
        }
    }

    /**
     * Nothing is needed on success; pending chat messages are settled by the 12001 reply instead.
     */
    @Override
    public void onSendResult(int id, String data) {
    }

    @Override
    public void onSendError(int id, Exception e) {
        // The same recovery as onReceiveError.
        closeChannel("onSendFail");

        if (!closed.get()) {
            connect("onSendFail");
        } else {
            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "socket is closed");
        }
    }

    /**
     * Synchronized, so only one thread runs the retry loop; the others wait, then see connected
     * and exit at once. Each failed attempt sleeps 5 s before the next. Address parsing examples:
     * "host:8080" gives host and port 8080, "host" keeps port 9999, and "host:abc" fails to parse
     * and keeps port 9999.
     */
    protected synchronized void connect(String tag) {
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "是否需要连接IM？", !connected.get(),"isCloseSocket",closed.get(), "ThreadName", Thread.currentThread().getName(), "from",tag,"ip",MelritiaApplication.getInstance().imDomain);
        connecting.set(true);
        while (!connected.get() && !closed.get()) {
            try {
                socket = new Socket();
                // Turns off Nagle's algorithm so small packets such as ticks go out without
                // waiting.
                socket.setTcpNoDelay(true);

                String domain = MelritiaApplication.getInstance().imDomain;
                String ip = domain ;
                int port = 9999 ;
                //如果有端口域名就解析
                if(domain.contains(":")) {
                	String[] addrs = domain.split(":");
                    if(addrs.length>0) {
                        ip = addrs[0] ;
                    }
                    try {
                        if (addrs.length > 1) {
                            port = Integer.parseInt(addrs[1]);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    NSLogUtils.INSTANCE.iTag("NSLogSocket" , "设置域名端口",ip,port,"ThreadName", Thread.currentThread().getName());
                }

                // A 5000 ms connect timeout plus the 5 s sleep after a failure gives up to about
                // 10 s per failed attempt.
                socket.connect(new InetSocketAddress(ip , port
                ), 5000);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();


                if (inputStream != null && outputStream != null) {
                    NSLogUtils.INSTANCE.iTag("NSLogSocket" , "连接IM成功", "ThreadName",
                            Thread.currentThread().getName());
                    connected.set(true);
                    // Handled on the handler thread, which starts the receive task and sends the
                    // login request.
                    handler.sendEmptyMessage(666);

                }
            } catch (Exception e) {
                e.printStackTrace();
                NSLogUtils.INSTANCE.eTag("NSLogSocket" , "连接IM失败", e.getMessage(), "ThreadName",
                        Thread.currentThread().getName());
                connected.set(false);
                // Sent on every failed attempt, together with the error message.
                RxBus.getDefault().send(1012,e.getMessage());
                try {
                    Thread.sleep(5000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        NSLogUtils.INSTANCE.iTag("NSLogSocket" , "连接IM完成", "ThreadName",
                Thread.currentThread().getName());
        connecting.set(false);
    }

    /**
     * Builds a 11000 request from the app's uid, token and device id and queues it. It then marks
     * the session unverified and arms a 20-second timeout (668), which a 12000 or 13000 reply
     * cancels.
     */
    public void verifyUser() {
        NSLogUtils.INSTANCE.iTag("NSLogSocket" , "验证用户信息");

        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        // Device ids containing "pesudo" are sent as an empty string.
        if (!YValidateUtil.isEmpty(deviceId) && deviceId.contains("pesudo")) {
            deviceId = "";
        }
        String request = DataUtils.buildAuthRequest(11000,
                seqId, uid, token, deviceId);
        sendPacket(11000, request);
        loggedIn.set(false);

            // Removing the old timer first keeps at most one 668 pending.
            handler.removeMessages(668);
            handler.sendEmptyMessageDelayed(668, 20000);
    }

    /**
     * An on-demand liveness probe. Only when more than 40 s have passed since the last receive, it
     * sends a 11004 packet and arms 671 for 5 s. A 12004 reply cancels that timer; otherwise the
     * handler reconnects. Example: last receive 42 s ago, reply after 3 s, so the timer is removed
     * and nothing happens.
     */
    public void checkHeartbeatTimeout() {
        if (socket != null && isConnected()) {
            long timeDiffer = System.currentTimeMillis() - lastReceiveTime;
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "检测socket状态，最后接收到IM消息时间差："
                    , timeDiffer);
            if (timeDiffer > 40 * 1000) {
                NSLogUtils.INSTANCE.wTag("NSLogSocket" , "超过40秒没有收到消息，发送一个心跳包检测是否掉线，超时时间为5秒");
                sendPacket(11004, DataUtils.buildChatMessageJson(
                        11004,
                        seqId));
                handler.removeMessages(671);
                handler.sendEmptyMessageDelayed(671, 5000);
            }
        }

    }

    /**
     * Handles three states. Not connected: it reconnects unless a connect is already running.
     * Connected but not verified: it reports refusal (672) after 1 s. Verified: it sends 11006 and
     * arms a 20-second timeout (669), which the 12006 reply cancels.
     */
    public void joinRoom(String roomId) {
        if (!connected.get()) {
            if(connecting.get()){
                NSLogUtils.INSTANCE.wTag("NSLogSocket" , "拦截加入房间，IM未连接--正在连接中",roomId);
            }else{
                NSLogUtils.INSTANCE.wTag("NSLogSocket" , "拦截加入房间，IM未连接--开启子线程连接",roomId);
                reconnect();
            }
            return;
        }

        if (!loggedIn.get()) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "拦截加入房间，IM登录未校验",roomId);
            handler.removeMessages(672);
            handler.sendEmptyMessageDelayed(672,1000);
            return;
        }
        NSLogUtils.INSTANCE.iTag("NSLogSocket" , "加入房间",roomId);

        String devId = MelritiaApplication.getInstance().getAppDeviceId();

        sendPacket(11006, DataUtils
                .buildRoomRequest(11006, seqId,
                        roomId, devId));

        handler.removeMessages(669);
        handler.sendEmptyMessageDelayed(669, 20000);
    }


    /**
     * Uses the same gating as joinRoom, but never reconnects and arms no timer; a refused exit is
     * only logged.
     */
    public void exitRoom(String roomId) {
        if (!connected.get()) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "拦截退出房间，IM未连接",roomId);
            return;
        }

        if (!loggedIn.get()) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket" , "拦截退出房间，IM登录未校验",roomId);
            return;
        }
        NSLogUtils.INSTANCE.iTag("NSLogSocket" , "退出房间",roomId);
        String devId = MelritiaApplication.getInstance().getAppDeviceId();


        sendPacket(11007, DataUtils
                .buildRoomRequestSimple(11007,
                        seqId, roomId, devId));
    }

    /**
     * The SendTask takes outputStream as it is at call time and writes it on a pool thread. seqId
     * is advanced right after queueing, so data must already carry the current seqId.
     */
    protected void sendPacket(int id, String data) {
        idleTime = 0;
        ThreadManager.getInstance().execute(new SendTask(outputStream, id, data, this));
        incrementSeqId();
    }

    /**
     * Tears down one connection without touching closed, so each caller decides whether to
     * reconnect. It is also used as the first step of reconnect.
     */
    private void closeChannel(String location) {
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "关闭socket通道", location);

        // Cleared first, so joinRoom and exitRoom stop sending as soon as teardown begins.
        connected.set(false);

        // The receiving task is stopped before its stream is closed, so the read that the close
        // breaks is not taken for a lost link (which would close the channel that replaces it).
        try {
            if (receiveTask != null) {
                receiveTask.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (heartPackageTask != null) {
                // stop() only clears the loop flag; the heartbeat thread exits after its current
                // sleep.
                heartPackageTask.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReceived(String json) {

        // A message that fails to parse, or has no data, returns before lastReceiveTime is
        // updated, so bad frames do not count as proof that the link is alive.
        ChatMessage chatMessage = DataUtils.parseChatMessage(json);
        //接收到的消息为null，不做任何操作
        if (chatMessage == null) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket", "接收到IM，数据解析失败，异常数据");
            return;
        }
        MsgData msgData = chatMessage.getData();
        //接收到的消息data为null，不做任何操作
        if (msgData == null) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket", "接收到IM，数据解析失败，data is null");
            return;
        }
        lastReceiveTime = System.currentTimeMillis();
        // type of the broadcast sent below
        int msgId = chatMessage.getfunID();

        // 11002 and 21007 are both broadcast below as type 11002.
        switch (chatMessage.getfunID()) {
            case 11002:
            case 21007:
                msgId = 11002;
                break;

            // 发送心跳包应答
            case 12004:
                NSLogUtils.INSTANCE.iTag("NSLogSocket" , "发送心跳包成功");
                handler.removeMessages(671);
                break;

            // 发送消息应答
            case 12001:{
                NSLogUtils.INSTANCE.iTag("NSLogSocket" , "应答",json);
                Intent intent = new Intent();
                intent.setAction(Utils.getSocketSendMsgAction(MelritiaApplication.getInstance()));
                intent.putExtra("state", msgData.status);
                intent.putExtra("decr", msgData.decr);
                // Matched by seq id. If nothing is pending, for example for a message that is not
                // msgType 1, the broadcast carries only state and decr.
                ChatMessage localChatMessage = pendingMessages.get(chatMessage.getSeqID());
                if (localChatMessage != null) {
                    MsgData localMsgData = localChatMessage.getData();
                    // On status 2000, or when the display-closed flag is set, the local copy gets
                    // the seq id as its message id and the server's datetime. It is then broadcast
                    // with the get-message action as type 11002; on 5014 it is attached under the
                    // send action.
                    if (msgData.status == 2000||isAppControlDisplayClosed()) {
                        localMsgData.setMsgId(String .valueOf(chatMessage.getSeqID()));
                        localMsgData.setDatetime(msgData.datetime);
                        intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
                        intent.putExtra("type", 11002);
                        intent.putExtra("msg", localMsgData);
                    }else if (msgData.status == 5014) {
                        intent.putExtra("msg", localMsgData);
                    }
                    // Removed whatever the status, so a seq id is answered at most once.
                    pendingMessages.remove(chatMessage.getSeqID());
                }

                MelritiaApplication.getInstance().sendBroadcast(intent);
                break;
            }

            // 用户登入验证成功
            case 12000:
                    NSLogUtils.INSTANCE.iTag("NSLogSocket" , "登录验证成功，准备发送心跳包");

                    // On login success it cancels the login timer and stores the reply's token as
                    // both the device id and the saved token. It starts a new heartbeat before
                    // loggedIn is set.
                    handler.removeMessages(668);
                    MelritiaApplication.getInstance().setDeviceId(chatMessage.getData().token);
                    SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setToken(chatMessage.getData().token);
                    startHeartbeat();
                    loggedIn.set(true);
                    RxBus.getDefault().send(1016);
                break;

            // 用户登入验证失败
            case 13000:
                    NSLogUtils.INSTANCE.wTag("NSLogSocket" , "登录验证失败");
                    handler.removeMessages(668);
                    MelritiaApplication.getInstance().setDeviceId("");
                    SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).setToken("");
                    // closeSocket sets closed, so a failed login does not reconnect until
                    // reconnect() is called.
                    closeSocket("verification--fail");
                    loggedIn.set(false);
                    RxBus.getDefault().send(1017);
                break;

            // 进入房间
            case 12006:
                // Cancels the join timeout; status 2000 sends 1019 and anything else sends 1020.
                handler.removeMessages(669);
                boolean enterSuccess = msgData.status == 2000;
                NSLogUtils.INSTANCE.iTag("NSLogSocket" , "加入房间成功?",
                        enterSuccess);

                if (enterSuccess) {
                    RxBus.getDefault().send(1019);
                } else {
                    RxBus.getDefault().send(1020);
                }
                break;

            // 离开房间
            case 12007:
                NSLogUtils.INSTANCE.iTag("NSLogSocket" , "退出房间成功?",
                        msgData.status == 2000);
                break;

            case 21000:
            	NSLogUtils.INSTANCE.eTag("NSLogSocket" , "socket断开，服务器通知断开");
                // Closes without reconnecting; msgId is still 21000, so the broadcast below still
                // goes out.
                this.closeSocket("abort");
                break;

            default:
                break;
        }

        // Broadcasts chat and abort messages with the sender's uid, or "" when the message has no
        // user.
        if (21007 == msgId || 11002 == msgId || 21000 == msgId) {
            Intent intent = new Intent();
            intent.setAction(Utils.getSocketGetMsgAction(MelritiaApplication.getInstance()));
            intent.putExtra("type", msgId);
            intent.putExtra("msg", msgData);

            Chat2User user = msgData.user;
            String uid = "";
            if (user != null) {
                 uid =user.userId;
            }
            intent.putExtra("uid", uid);

            // When receivePrivateChat is false, messages with type 1 and msgType 1 are dropped;
            // only this broadcast is skipped.
            if (msgData.getType() == 1 && msgData.getMsgType() == 1
                    && !MelritiaApplication.getInstance().receivePrivateChat) {
                NSLogUtils.INSTANCE.wTag("NSLogSocket" , "不接收私聊消息！！！！！！！");
                return;
            }
            MelritiaApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Stamps the current seqId, and for msgType 1 stores the message under it, before sendPacket
     * advances seqId. Example: seqId 41 means the packet carries 41 and is stored at 41, seqId
     * becomes 42, and a 12001 reply with seq 41 finds it.
     */
    public void sendChatMessage(ChatMessage chatMessage) {
        chatMessage.setSeqID(seqId);

        if (1 == chatMessage.getData().getMsgType()) {
            pendingMessages.put(seqId, chatMessage);
        }
        sendPacket(chatMessage.funID, chatMessage.buildJson().toString());
    }

    /**
     * closed is set before the channel closes, so error callbacks triggered by the close see it
     * and do not reconnect.
     */
    public void closeSocket(String locationName) {
        closed.set(true);
        closeChannel(locationName);
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "关闭socket,并停止重连", locationName);
    }

    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Runs connect on a pool thread so that callers such as the handler thread are not blocked by
     * its retry loop.
     */
    private class connectTask implements Runnable {
        @Override
        public void run() {
            connect("connectTask");
        }
    }

    /** reconnect() with the caller's name in the log. */
    public void reconnect(String tag) {
        NSLogUtils.INSTANCE.iTag("NSLogSocket" , "重连IM", "from", tag);
        reconnect();
    }

    /**
     * Closes any current channel, clears closed (overriding an earlier closeSocket) and starts
     * connecting in the background.
     */
    public void reconnect() {
        closeChannel("SocketManager[connect]");
        closed.set(false);
        NSLogUtils.INSTANCE.iTag("NSLogSocket" , "启动子线程--连接IM");
        ThreadManager.getInstance().execute(
                new connectTask());
    }

    /**
     * Each call starts a new task; the field keeps only the latest one, and that is the one
     * closeChannel stops.
     */
    private void startHeartbeat() {
        heartPackageTask = new HeartPackageTask();
        ThreadManager.getInstance().execute(heartPackageTask);
    }

    /**
     * Reads from the stream of the connection just opened; the field lets closeChannel stop it.
     */
    private void startReceiveThread() {
            NSLogUtils.INSTANCE.iTag("NSLogSocket" , "启动接收IM线程");
        receiveTask = new ReceiveTask(inputStream, this);
        ThreadManager.getInstance().execute(receiveTask);
    }

    /**
     * Goes back to 0 after Integer.MAX_VALUE instead of overflowing to a negative number.
     */
    private void incrementSeqId() {
        if (this.seqId < Integer.MAX_VALUE) {
            ++this.seqId;
        } else {
            this.seqId = 0;
        }
    }

    /**
     * Reads the app-controlled "display closed" flag; false if it cannot be read.
     */
    private boolean isAppControlDisplayClosed() {
        try {
            return SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getBooleanFlag("appControlDisplayClose1");
        } catch (Exception e) {
        }
        return false;
    }
}
