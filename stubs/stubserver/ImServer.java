/*
 * Stand-in for the live service's IM server (part of the backend stand-in, see StubServer).
 * Frames both ways: a 4-byte little-endian length, then a gzip UTF-8 JSON body
 * {"funID","seqID","data"}. It logs a session in (11000), keeps heartbeats (11004), joins and
 * leaves rooms (11006/11007), passes chat (11001) on to the room's members or the private
 * target as 11002 (within the sender's private-message allowance), refuses a gagged user's room
 * chat (5012), takes a user kicked out of a room out of it, and signs a connection out (21000)
 * when its user logs in on another one.
 */
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class ImServer {

    Backend backend;
    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    ImServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    int port() {
        return server.getLocalPort();
    }

    void start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    new Thread(c::run, "stub-im-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-im-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Number of logged-in connections in the room. */
    int members(String roomId) {
        int n = 0;
        for (Conn c : conns) {
            if (roomId.equals(c.roomId)) n++;
        }
        return n;
    }

    /** User ids of the logged-in connections in the room. */
    List<String> memberIds(String roomId) {
        List<String> ids = new CopyOnWriteArrayList<>();
        for (Conn c : conns) {
            if (roomId.equals(c.roomId) && !ids.contains(c.uid)) ids.add(c.uid);
        }
        return ids;
    }

    /** Hands a room message (11002) to the logged-in connections in the room. */
    void toRoom(String roomId, JSONObject msg) {
        for (Conn c : conns) {
            if (c.uid != null && roomId.equals(c.roomId)) {
                try {
                    c.send(11002, 0, msg);
                } catch (IOException e) {
                    c.close();
                }
            }
        }
    }

    /**
     * Takes a user kicked out of the room (C14 type 2, told to the room as type 7 first) out of it;
     * the room check (C15) keeps them out when they come back.
     */
    void kick(String roomId, String uid) {
        for (Conn c : conns) {
            if (uid.equals(c.uid) && roomId.equals(c.roomId)) c.roomId = null;
        }
    }

    /** Hands a site-wide message (11002, a horn) to the logged-in connections in any room. */
    void toAll(JSONObject msg) {
        for (Conn c : conns) {
            if (c.uid != null && c.roomId != null) {
                try {
                    c.send(11002, 0, msg);
                } catch (IOException e) {
                    c.close();
                }
            }
        }
    }

    private final class Conn {
        final Socket socket;
        String uid;
        String roomId;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    handle(new JSONObject(readFrame(in)));
                }
            } catch (Exception e) {
                close();
            }
        }

        void handle(JSONObject frame) throws Exception {
            int funId = frame.optInt("funID");
            int seq = frame.optInt("seqID");
            JSONObject data = frame.optJSONObject("data");
            if (data == null) data = new JSONObject();
            if (funId == 11000) {
                String user = backend.userOfSession(data.optString("sessionid"));
                if (user != null && user.equals(data.optString("uid"))) {
                    // A login of a uid that another connection holds (a second device) signs the
                    // older one out (21000).
                    for (Conn c : conns) {
                        if (c != this && user.equals(c.uid)) {
                            c.uid = null;
                            c.roomId = null;
                            try {
                                c.send(21000, 0, new JSONObject().put("status", 21000).put("decr", "logged in on another device"));
                            } catch (IOException e) {
                                c.close();
                            }
                        }
                    }
                    uid = user;
                    String token = UUID.randomUUID().toString();
                    backend.imToken(token, user);
                    send(12000, seq, new JSONObject().put("token", token).put("status", 2000));
                } else {
                    send(13000, seq, new JSONObject().put("status", 13000).put("decr", "session refused"));
                }
                return;
            }
            if (uid == null) {
                return;
            }
            switch (funId) {
                case 11004:
                    send(12004, seq, new JSONObject().put("status", 2000));
                    break;
                case 11006:
                    roomId = data.optString("roomId");
                    send(12006, seq, new JSONObject().put("status", 2000).put("roomId", roomId));
                    break;
                case 11007:
                    if (data.optString("roomId").equals(roomId)) roomId = null;
                    send(12007, seq, new JSONObject().put("status", 2000).put("roomId", data.optString("roomId")));
                    break;
                case 11001:
                    chat(seq, data);
                    break;
                default:
                    break;
            }
        }

        /**
         * Acknowledges the message, then passes it to the room (msgtype 2) or the target user (1);
         * a room message of a user gagged there is refused (5012), a private message past the
         * sender's allowance (Backend.takePrivateMessage) too (5014).
         */
        void chat(int seq, JSONObject data) throws Exception {
            long now = System.currentTimeMillis();
            boolean personal = data.optInt("msgtype", 2) == 1;
            if (!personal && roomId != null && backend.gagged(roomId, uid)) {
                send(12001, seq, new JSONObject().put("status", 5012).put("decr", "gagged"));
                return;
            }
            if (personal && !backend.takePrivateMessage(uid)) {
                send(12001, seq, new JSONObject().put("status", 5014).put("decr", "No private messages left: recharge, or reach level 4"));
                return;
            }
            send(12001, seq, new JSONObject().put("status", 2000).put("datetime", now));
            String target = data.optString("targetid");
            JSONObject msg = new JSONObject(data.toString()).put("datetime", now)
                    .put("msgid", uid + "-" + seq).put("user", backend.chatUser(uid));
            if (!personal && target.isEmpty()) target = roomId;
            for (Conn c : conns) {
                if (c.uid != null && (personal ? target.equals(c.uid) : target != null && target.equals(c.roomId))) {
                    c.send(11002, 0, msg);
                }
            }
        }

        synchronized void send(int funId, int seq, JSONObject data) throws IOException {
            try {
                String body = new JSONObject().put("funID", funId).put("seqID", seq).put("data", data).toString();
                writeFrame(socket.getOutputStream(), body);
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String readFrame(DataInputStream in) throws IOException {
        byte[] len = new byte[4];
        in.readFully(len);
        int n = (len[0] & 0xff) | (len[1] & 0xff) << 8 | (len[2] & 0xff) << 16 | (len[3] & 0xff) << 24;
        byte[] body = new byte[n];
        in.readFully(body);
        InputStream gz = new GZIPInputStream(new java.io.ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int r; (r = gz.read(b)) != -1; ) {
            out.write(b, 0, r);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void writeFrame(OutputStream os, String body) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int n = zipped.size();
        os.write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        zipped.writeTo(os);
        os.flush();
    }
}
