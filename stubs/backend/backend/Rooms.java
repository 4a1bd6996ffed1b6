// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The backend stand-in's voice rooms: the rooms kept while it runs (owner, name, notice, seats 0..8,
 * locked seats, admins, members), the HTTP calls under /social/ and the room message socket, which
 * starts and stops with the backend. A room's id is its owner's uid; entering one's own room opens it.
 *
 * HTTP: /social/roomInfo?rid= gives {"room": SocialLiveRoomInfoBean (msgIp / msgPort = the socket),
 * "anchors": seated users, "bgImg", "controlAdmins"}; /social/updateRoomInfo (name, welcome, image,
 * notice; owner / admin) changes the room and tells its members (onSocialRoomInfo).
 *
 * Socket: ws://host:port/room?rid=R&uid=U. Every frame is one JSON object
 * {"cmd": name, "errno": "0", "msg": text, "data": ...}. A member sends commands (upMic, downMic,
 * lockSeat, micState, tiAnchor, tiUser, closeRoom, followHost, sendMsg); when one changes the room
 * the server sends the change to every member of the room (onSocialAnchor, onSocialLock,
 * onSocialCloseVoice / onSocialOpenVoice, onRoomClose, onTiUser, onFollowHost, onChatMsg,
 * onSocialRoomInfo, onUserEnter). A refused command comes back to its sender only, with its own cmd
 * and a non-zero errno. A member who joins first gets onSocialAnchors (all seats and locks).
 */
public final class Rooms {
    public static final int SEATS = 9;
    private static final Gson GSON = new Gson();

    private static final Map<Backend, Rooms> BY_BACKEND = new WeakHashMap<>();
    private final State state;
    private final Map<String, Room> rooms = new HashMap<>();
    private final Socket socket;

    static final class Seat {
        String mid = "";
        boolean lock;
        boolean open = true;
    }

    static final class Room {
        final String rid;
        final String ownerId;
        String name;
        String notice = "";
        String welcome = "";
        String image = "";
        String bgImg = "";
        boolean closed;
        /** Locked by the owner: only the owner and admins may enter. */
        boolean locked;
        final Set<String> admins = new LinkedHashSet<>();
        final Seat[] seats = new Seat[SEATS];
        final Map<WebSocket, String> members = new LinkedHashMap<>();
        /** Chat bans: uid -> banned until (ms); open mic invitations: invite id -> {invitee, inviter}. */
        final Map<String, Long> banned = new HashMap<>();
        final Map<String, String[]> invites = new HashMap<>();

        Room(String rid, String ownerId, String name) {
            this.rid = rid;
            this.ownerId = ownerId;
            this.name = name;
            for (int i = 0; i < SEATS; i++) {
                seats[i] = new Seat();
            }
        }

        int seatOf(String uid) {
            for (int i = 0; i < SEATS; i++) {
                if (uid.equals(seats[i].mid)) {
                    return i;
                }
            }
            return -1;
        }

        boolean canManage(String uid) {
            return ownerId.equals(uid) || admins.contains(uid);
        }
    }

    public static void register(Backend backend) {
        Rooms rooms = new Rooms(backend.state);
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(backend, rooms);
        }
        backend.route("/social/roomInfo", rooms::roomInfo);
        backend.route("/social/updateRoomInfo", rooms::updateRoomInfo);
        backend.route("/social/managers", rooms::managers);
        backend.route("/social/removeManager", rooms::removeManager);
        backend.route(com.gj.basemodule.api.ApiUrls.ROOM_USER_INFO, rooms::roomUserInfo);
        backend.route("/social/cancelAdmin", call -> {
            rooms.setAdmin(call.me().id, call.required("rid"), call.required("uid"), false);
            return new JsonObject();
        });
        RoomWater.register(backend);
    }

    /** The rooms of a running backend. */
    public static Rooms of(Backend backend) {
        synchronized (BY_BACKEND) {
            return BY_BACKEND.get(backend);
        }
    }

    private Rooms(State state) {
        this.state = state;
        socket = new Socket(new InetSocketAddress("127.0.0.1", 0));
        socket.setReuseAddr(true);
        socket.start();
        try {
            synchronized (socket) {
                while (socket.getPort() == 0) {
                    socket.wait(20);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens (or reopens) the room of an owner; its id is the owner's uid. */
    public synchronized String open(String ownerId, String name) {
        Room room = rooms.get(ownerId);
        if (room == null || room.closed) {
            room = new Room(ownerId, ownerId, name);
            rooms.put(ownerId, room);
        }
        return room.rid;
    }

    /** The owner (me) makes uid an admin of the room, or with admin false no longer one; the room is told. */
    public synchronized void setAdmin(String me, String rid, String uid, boolean admin) {
        Room room = rooms.get(rid);
        if (room == null || room.closed) {
            throw new ApiError(ApiError.NOT_FOUND, "房间不存在");
        }
        if (!room.ownerId.equals(me)) {
            throw new ApiError(ApiError.REFUSED, "没有权限");
        }
        if (admin) {
            room.admins.add(uid);
        } else if (!room.admins.remove(uid)) {
            throw new ApiError(ApiError.NOT_FOUND, "不是管理员");
        }
        JsonObject out = profile(uid);
        out.addProperty("uid", uid);
        out.addProperty("isAdmin", admin);
        broadcast(room, message("onSetControl", out));
    }

    /** Ids of the rooms now open, for lists of live rooms. */
    public synchronized List<String> openRooms() {
        List<String> out = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (!r.closed) {
                out.add(r.rid);
            }
        }
        return out;
    }

    public int socketPort() {
        return socket.getPort();
    }

    /** Sends an event to every member of an open room (other areas' events, e.g. PK). */
    public synchronized void tell(String rid, String cmd, JsonElement data) {
        Room room = rooms.get(rid);
        if (room != null && !room.closed) {
            broadcast(room, message(cmd, data));
        }
    }

    /** Stops the room socket of a backend that stops. */
    public static void stop(Backend backend) {
        Rooms rooms;
        synchronized (BY_BACKEND) {
            rooms = BY_BACKEND.remove(backend);
        }
        if (rooms == null) {
            return;
        }
        try {
            rooms.socket.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private Object roomInfo(Call call) {
        String me = call.user() == null ? null : call.user().id;
        String rid = call.required("rid");
        synchronized (this) {
            Room room = rid == null ? null : rooms.get(rid);
            if ((room == null || room.closed) && rid.equals(me)) {
                open(me, nickname(me));
                room = rooms.get(rid);
            }
            if (room == null) {
                throw new ApiError(ApiError.NOT_FOUND, "房间不存在");
            }
            if (room.locked && (me == null || !room.canManage(me))) {
                throw new ApiError(ApiError.REFUSED, "房间已上锁");
            }
            if (me != null) {
                List<String> watched = state.users.get(me).watched;
                watched.remove(rid);
                watched.add(0, rid);
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", room.rid);
            info.addProperty("announcement", room.name);
            info.addProperty("roomNotice", room.notice);
            info.addProperty("welcomeMsg", room.welcome);
            info.addProperty("image", room.image);
            info.addProperty("isPlaying", room.closed ? 0 : 1);
            info.addProperty("socialType", 2);
            info.addProperty("isControlAdmin", me != null && room.admins.contains(me));
            info.addProperty("isAttention", me != null && call.user().following.contains(room.ownerId));
            long star = 0;
            for (State.Gift gift : state.gifts) {
                star += room.rid.equals(gift.rid) ? gift.coin : 0;
            }
            info.addProperty("roomStar", String.valueOf(star));
            info.addProperty("starFlag", star == 0 ? "0" : "1");
            info.addProperty("msgIp", "127.0.0.1");
            info.addProperty("msgPort", socket.getPort());
            info.addProperty("isPk", state.pkRunning.containsKey(room.rid));
            info.addProperty("onlineNum", new LinkedHashSet<>(room.members.values()).size());
            JsonArray online = new JsonArray();
            for (String uid : new LinkedHashSet<>(room.members.values())) {
                JsonObject user = profile(uid);
                user.addProperty("uid", uid);
                online.add(user);
            }
            info.add("onlineUserList", online);
            JsonObject host = profile(room.ownerId);
            host.addProperty("id", room.ownerId);
            info.add("moderatorHost", host);
            info.add("locPos", locks(room));
            info.add("crownConfig", JsonParser.parseString(
                    "[{\"start\":0,\"end\":100},{\"start\":100,\"end\":1000},{\"start\":1000,\"end\":10000},{\"start\":10000,\"end\":0}]"));
            JsonArray admins = new JsonArray();
            for (String a : room.admins) {
                JsonObject admin = profile(a);
                admin.addProperty("uid", a);
                admins.add(admin);
            }
            JsonObject data = new JsonObject();
            data.add("room", info);
            data.add("anchors", anchors(room));
            data.addProperty("bgImg", room.bgImg);
            data.add("controlAdmins", admins);
            return data;
        }
    }

    /** Owner or admin changes the room's name / notice; the room is told. */
    private Object updateRoomInfo(Call call) {
        String me = call.me().id;
        Map<String, String> q = call.params;
        synchronized (this) {
            Room room = rooms.get(q.containsKey("rid") ? q.get("rid") : me);
            if (room == null || room.closed) {
                throw new ApiError(ApiError.NOT_FOUND, "房间不存在");
            }
            if (!room.canManage(me)) {
                throw new ApiError(ApiError.REFUSED, "没有权限");
            }
            if (q.get("name") != null) {
                room.name = q.get("name");
            }
            if (q.get("notice") != null) {
                room.notice = q.get("notice");
            }
            if (q.get("welcome") != null) {
                room.welcome = q.get("welcome");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", room.rid);
            info.addProperty("announcement", room.name);
            info.addProperty("roomNotice", room.notice);
            info.addProperty("welcomeMsg", room.welcome);
            broadcast(room, message("onSocialRoomInfo", info));
            return info;
        }
    }

    // ---------------------------------------------------------------- socket

    private final class Socket extends WebSocketServer {
        Socket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> q = query(URI.create(handshake.getResourceDescriptor()).getRawQuery());
            join(conn, q.get("rid"), q.get("uid"));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            leave(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonObject in = JsonParser.parseString(text).getAsJsonObject();
            JsonElement data = in.get("data");
            command(conn, in.get("cmd").getAsString(), data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    private synchronized void join(WebSocket conn, String rid, String uid) {
        Room room = rid == null ? null : rooms.get(rid);
        if (room == null || room.closed || uid == null) {
            conn.send(message("onRoomClose", new JsonObject()));
            conn.close();
            return;
        }
        room.members.put(conn, uid);
        if (room.ownerId.equals(uid)) {
            room.seats[0].mid = uid;
            broadcast(room, message("onSocialAnchor", anchor(room, 0)));
        }
        JsonObject all = new JsonObject();
        all.add("anchors", anchors(room));
        all.add("locPos", locks(room));
        conn.send(message("onSocialAnchors", all));
        PkEndpoints.joined(state, room.rid, conn);
        JsonObject who = profile(uid);
        who.addProperty("uid", uid);
        broadcast(room, message("onUserEnter", who));
    }

    private synchronized void leave(WebSocket conn) {
        for (Room room : rooms.values()) {
            String uid = room.members.remove(conn);
            if (uid != null && !room.members.containsValue(uid)) {
                int seat = room.seatOf(uid);
                if (seat >= 0) {
                    room.seats[seat].mid = "";
                    room.seats[seat].open = true;
                    broadcast(room, message("onSocialAnchor", anchor(room, seat)));
                }
                JsonObject who = new JsonObject();
                who.addProperty("uid", uid);
                broadcast(room, message("onUserLeave", who));
            }
        }
    }

    private synchronized void command(WebSocket conn, String cmd, JsonObject data) {
        Room room = null;
        String me = null;
        for (Room r : rooms.values()) {
            if (r.members.containsKey(conn)) {
                room = r;
                me = r.members.get(conn);
            }
        }
        if (room == null || room.closed) {
            conn.send(refused(cmd, "房间已关闭"));
            return;
        }
        int position = data.has("position") ? data.get("position").getAsInt() : -1;
        String uid = data.has("uid") ? data.get("uid").getAsString() : null;
        switch (cmd) {
            case "upMic": {
                if (position < 1 || position >= SEATS || room.seats[position].lock
                        || !room.seats[position].mid.isEmpty() || room.ownerId.equals(me)) {
                    conn.send(refused(cmd, "该麦位不可用"));
                    return;
                }
                int old = room.seatOf(me);
                if (old > 0) {
                    room.seats[old].mid = "";
                    broadcast(room, message("onSocialAnchor", anchor(room, old)));
                }
                room.seats[position].mid = me;
                room.seats[position].open = true;
                broadcast(room, message("onSocialAnchor", anchor(room, position)));
                return;
            }
            case "downMic":
            case "tiAnchor": {
                String who = "tiAnchor".equals(cmd) ? uid : me;
                if ("tiAnchor".equals(cmd) && !room.canManage(me)) {
                    conn.send(refused(cmd, "没有权限"));
                    return;
                }
                int seat = who == null ? -1 : room.seatOf(who);
                if (seat < 1) {
                    conn.send(refused(cmd, "不在麦上"));
                    return;
                }
                room.seats[seat].mid = "";
                room.seats[seat].open = true;
                broadcast(room, message("onSocialAnchor", anchor(room, seat)));
                return;
            }
            case "lockSeat": {
                if (!room.canManage(me) || position < 1 || position >= SEATS) {
                    conn.send(refused(cmd, "没有权限"));
                    return;
                }
                boolean lock = data.get("lock").getAsBoolean();
                room.seats[position].lock = lock;
                JsonObject out = new JsonObject();
                out.addProperty("position", position);
                out.addProperty("isLock", lock);
                broadcast(room, message("onSocialLock", out));
                return;
            }
            case "micState": {
                String who = uid == null ? me : uid;
                int seat = room.seatOf(who);
                if (seat < 0 || (!who.equals(me) && !room.canManage(me))) {
                    conn.send(refused(cmd, "没有权限"));
                    return;
                }
                boolean open = data.get("open").getAsBoolean();
                room.seats[seat].open = open;
                JsonArray list = new JsonArray();
                JsonObject voice = new JsonObject();
                voice.addProperty("position", seat);
                voice.addProperty("mid", who);
                list.add(voice);
                broadcast(room, message(open ? "onSocialOpenVoice" : "onSocialCloseVoice", list));
                return;
            }
            case "tiUser": {
                if (uid == null || !room.canManage(me) || room.ownerId.equals(uid)) {
                    conn.send(refused(cmd, "没有权限"));
                    return;
                }
                JsonObject out = new JsonObject();
                out.addProperty("uid", uid);
                broadcast(room, message("onTiUser", out));
                return;
            }
            case "closeRoom": {
                if (!room.ownerId.equals(me)) {
                    conn.send(refused(cmd, "没有权限"));
                    return;
                }
                room.closed = true;
                JsonObject out = new JsonObject();
                out.addProperty("rid", room.rid);
                broadcast(room, message("onRoomClose", out));
                return;
            }
            case "followHost": {
                JsonObject out = profile(me);
                out.addProperty("uid", me);
                broadcast(room, message("onFollowHost", out));
                return;
            }
            case "sendMsg": {
                if (isBanned(room, me)) {
                    conn.send(refused(cmd, "你已被禁言"));
                    return;
                }
                String text = data.has("msg") ? data.get("msg").getAsString().trim() : "";
                if (text.isEmpty()) {
                    conn.send(refused(cmd, "消息不能为空"));
                    return;
                }
                JsonObject out = profile(me);
                out.addProperty("uid", me);
                out.addProperty("msg", text);
                out.addProperty("toId", uid == null ? "0" : uid);
                out.addProperty("type", data.has("type") ? data.get("type").getAsString() : "Chat");
                broadcast(room, message("onChatMsg", out));
                return;
            }
            default:
                if (!memberCommand(room, conn, me, cmd, data, uid)
                        && !PkEndpoints.command(this, state, room.rid, me, cmd, data, conn)) {
                    conn.send(refused(cmd, "未知命令"));
                }
        }
    }

    // ---------------------------------------------------------------- member management

    /** How long a chat ban lasts, in seconds. */
    public static final int BAN_TIME = 3600;
    private int inviteSeq;

    private boolean isBanned(Room room, String uid) {
        Long until = room.banned.get(uid);
        return until != null && until > System.currentTimeMillis();
    }

    /**
     * The owner sets / unsets admins (setControl -> onSetControl {uid, isAdmin, nickname, headPic}); the owner or an admin
     * bans from chat for BAN_TIME or lifts it (banUser -> onBanUser {uid, ban, banTime}) and invites a
     * listener to a seat (inviteMic -> onInviteMic {inviteId, uid} to the invitee only); the invitee
     * answers (answerInvite {inviteId, accept}): accepted, it takes the first free seat (onSocialAnchor
     * to all), refused or no free seat, the inviter / invitee is told (onInviteJoin {type 0, message}).
     */
    private boolean memberCommand(Room room, WebSocket conn, String me, String cmd, JsonObject data, String uid) {
        switch (cmd) {
            case "setControl": {
                if (uid == null || !room.ownerId.equals(me) || room.ownerId.equals(uid)) {
                    conn.send(refused(cmd, "没有权限"));
                    return true;
                }
                boolean admin = data.get("admin").getAsBoolean();
                if (admin) {
                    room.admins.add(uid);
                } else {
                    room.admins.remove(uid);
                }
                JsonObject out = profile(uid);
                out.addProperty("uid", uid);
                out.addProperty("isAdmin", admin);
                broadcast(room, message("onSetControl", out));
                return true;
            }
            case "banUser": {
                if (uid == null || !room.canManage(me) || room.ownerId.equals(uid)) {
                    conn.send(refused(cmd, "没有权限"));
                    return true;
                }
                boolean ban = data.get("ban").getAsBoolean();
                if (ban) {
                    room.banned.put(uid, System.currentTimeMillis() + BAN_TIME * 1000L);
                } else {
                    room.banned.remove(uid);
                }
                JsonObject out = new JsonObject();
                out.addProperty("uid", uid);
                out.addProperty("ban", ban);
                out.addProperty("banTime", BAN_TIME);
                broadcast(room, message("onBanUser", out));
                return true;
            }
            case "inviteMic": {
                if (uid == null || !room.canManage(me) || room.seatOf(uid) >= 0 || !room.members.containsValue(uid)) {
                    conn.send(refused(cmd, "无法邀请"));
                    return true;
                }
                String inviteId = String.valueOf(++inviteSeq);
                room.invites.put(inviteId, new String[]{uid, me});
                JsonObject out = new JsonObject();
                out.addProperty("inviteId", inviteId);
                out.addProperty("uid", uid);
                sendTo(room, uid, message("onInviteMic", out));
                return true;
            }
            case "answerInvite": {
                String inviteId = data.has("inviteId") ? data.get("inviteId").getAsString() : "";
                String[] invite = room.invites.get(inviteId);
                if (invite == null || !invite[0].equals(me)) {
                    conn.send(refused(cmd, "邀请已失效"));
                    return true;
                }
                room.invites.remove(inviteId);
                if (!data.get("accept").getAsBoolean()) {
                    sendTo(room, invite[1], message("onInviteJoin", inviteJoin(nickname(me) + "拒绝了上麦邀请")));
                    return true;
                }
                for (int i = 1; i < SEATS; i++) {
                    if (!room.seats[i].lock && room.seats[i].mid.isEmpty()) {
                        room.seats[i].mid = me;
                        room.seats[i].open = true;
                        broadcast(room, message("onSocialAnchor", anchor(room, i)));
                        return true;
                    }
                }
                conn.send(message("onInviteJoin", inviteJoin("麦位已满")));
                return true;
            }
            default:
                return false;
        }
    }

    /** The user card's profile, with the user's chat ban and admin flag in the room rid. */
    private synchronized Object roomUserInfo(Call call) {
        Map<String, Object> person = UserEndpoints.person(state, call.user(), call.userById(call.required("uid")));
        String rid = call.param("rid");
        Room room = rid == null ? null : rooms.get(rid);
        String uid = call.required("uid");
        if (room != null) {
            person.put("isBan", isBanned(room, uid) ? "1" : "0");
            person.put("isControlAdmin", room.admins.contains(uid));
        }
        return person;
    }

    /** /social/managers?rid=: the room's admins (uid, nickname, headPic). */
    private synchronized Object managers(Call call) {
        Room room = rooms.get(call.required("rid"));
        List<JsonObject> list = new ArrayList<>();
        if (room != null) {
            for (String uid : room.admins) {
                JsonObject m = profile(uid);
                m.addProperty("uid", uid);
                list.add(m);
            }
        }
        return list;
    }

    /** /social/removeManager?uid=: the signed-in owner unsets an admin of their room; the room is told. */
    private synchronized Object removeManager(Call call) {
        State.User me = call.me();
        Room room = rooms.get(me.id);
        String uid = call.required("uid");
        if (room == null || !room.admins.remove(uid)) {
            throw new ApiError(ApiError.NOT_FOUND, "不是房管");
        }
        JsonObject out = new JsonObject();
        out.addProperty("uid", uid);
        out.addProperty("isAdmin", false);
        broadcast(room, message("onSetControl", out));
        return null;
    }

    private static JsonObject inviteJoin(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("type", 0);
        out.addProperty("message", text);
        return out;
    }

    private void sendTo(Room room, String uid, String text) {
        for (Map.Entry<WebSocket, String> member : room.members.entrySet()) {
            if (member.getValue().equals(uid) && member.getKey().isOpen()) {
                member.getKey().send(text);
            }
        }
    }

    private void broadcast(Room room, String text) {
        for (WebSocket member : room.members.keySet()) {
            if (member.isOpen()) {
                member.send(text);
            }
        }
    }

    // ---------------------------------------------------------------- for the gifts area (RoomGifts)

    synchronized boolean isOpen(String rid) {
        Room room = rooms.get(rid);
        return room != null && !room.closed;
    }

    /** The members of an open room who are not on a seat (for the PK helper invitation). */
    synchronized List<String> listeners(String rid) {
        List<String> out = new ArrayList<>();
        if (isOpen(rid)) {
            Room room = rooms.get(rid);
            for (String uid : new LinkedHashSet<>(room.members.values())) {
                if (room.seatOf(uid) < 0) {
                    out.add(uid);
                }
            }
        }
        return out;
    }

    /** The seat of a user in an open room, -1 when not seated. */
    synchronized int seatOf(String rid, String uid) {
        return isOpen(rid) ? rooms.get(rid).seatOf(uid) : -1;
    }

    /** The owner locks / unlocks an open room; its members are told (onRoomLock). */
    synchronized void lock(String rid, String uid, boolean lock) {
        if (!isOpen(rid) || !rooms.get(rid).ownerId.equals(uid)) {
            throw new ApiError(ApiError.REFUSED, "没有权限");
        }
        rooms.get(rid).locked = lock;
        JsonObject out = new JsonObject();
        out.addProperty("isLock", lock);
        tell(rid, "onRoomLock", out);
    }

    // ---------------------------------------------------------------- data

    private JsonArray anchors(Room room) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < SEATS; i++) {
            if (!room.seats[i].mid.isEmpty()) {
                list.add(anchor(room, i));
            }
        }
        return list;
    }

    /** One seat as SocialAnchorInfo reads it; an empty seat has isPlaying false. */
    private JsonObject anchor(Room room, int position) {
        Seat seat = room.seats[position];
        JsonObject a = new JsonObject();
        a.addProperty("position", position);
        a.addProperty("mid", seat.mid);
        a.addProperty("isPlaying", !seat.mid.isEmpty());
        a.addProperty("isLock", seat.lock);
        if (!seat.mid.isEmpty()) {
            JsonObject p = profile(seat.mid);
            a.addProperty("nickname", p.has("nickname") ? p.get("nickname").getAsString() : seat.mid);
            String head = p.has("headPic") ? p.get("headPic").getAsString() : "";
            int sex = p.has("sex") ? p.get("sex").getAsInt() : 0;
            a.addProperty("userHeadPic", head);
            a.addProperty("modHeadPic", head);
            a.addProperty("sex", sex);
            a.addProperty("modSex", sex);
            a.addProperty("isOpenVoice", seat.open);
            a.addProperty("isAdmin", room.admins.contains(seat.mid));
            a.addProperty("isOwner", room.ownerId.equals(seat.mid));
            a.addProperty("earnCoin", "0");
        }
        return a;
    }

    private JsonArray locks(Room room) {
        JsonArray list = new JsonArray();
        for (int i = 1; i < SEATS; i++) {
            if (room.seats[i].lock) {
                list.add(i);
            }
        }
        return list;
    }

    private JsonObject profile(String uid) {
        JsonObject p = new JsonObject();
        State.User user = uid == null ? null : state.users.get(uid);
        if (user != null) {
            p.addProperty("nickname", user.nickname);
            p.addProperty("headPic", user.headPic);
            p.addProperty("sex", user.sex);
        }
        return p;
    }

    private String nickname(String uid) {
        JsonObject p = profile(uid);
        return p.has("nickname") ? p.get("nickname").getAsString() : uid;
    }

    static String message(String cmd, JsonElement data) {
        JsonObject m = new JsonObject();
        m.addProperty("cmd", cmd);
        m.addProperty("errno", "0");
        m.add("data", data);
        return GSON.toJson(m);
    }

    static String refused(String cmd, String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("cmd", cmd);
        m.addProperty("errno", "1");
        m.addProperty("msg", msg);
        return GSON.toJson(m);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                q.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }
}
