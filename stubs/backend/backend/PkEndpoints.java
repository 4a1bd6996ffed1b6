// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * PK and rankings area. /pk/history: the signed-in owner's finished PKs (State.pkRecords, either
 * side), newest first, each {enemyRid, enemyName, score, enemyScore, result 1 win / 0 draw / -1 fail,
 * time}. /live/rank?rid=&rankType=day|week|all|fans: the senders of gifts in the room (State.gifts)
 * by coins summed, highest first, each {uid, nickname, coin}; day counts today's gifts, week the
 * last 7 days, fans only senders who follow the room's owner. /rank/users (type 1 day, 2 week, 3 all):
 * the same over all rooms; /rank/data (and /rank/dataAlt): the first three of each, {day, week, all}.
 * /pk/anchors: the open rooms but the caller's, each {rid, nickname, headPic, inPk}.
 * /pk/invite?rid=&enemyRid=: the owner of rid invites the open room enemyRid (refused while either
 * room runs a PK); the invite is stored and the invited room is told (onAudioHandPk {rid, nickname, avatar}).
 * /pk/helpers?rid=: the room's members not on a seat, each {uid, nickname, headPic}.
 *
 * Room socket commands of the owner: answerPk {accept}: refused, the inviting room is told
 * (onAudioPkRefuse {rid, nickname}); accepted, the PK starts and both rooms are told (onAudioPKStart,
 * left = the room told, right = the enemy, time = seconds left). Every gift sent in either room
 * during the PK adds its coins to that room's score; both rooms get onAudioPKUserUpdate {leftScore,
 * rightScore, leftUsers, rightUsers (senders by coins, highest first)}; a member entering during the
 * PK gets onAudioPKStart (isPlayAnim false). After PK_SECONDS, or when an
 * owner gives up (endPk), the PK is recorded (State.pkRecords) and each room gets onAudioPkResult
 * {status -1 fail / 0 draw / 1 win / 2 the enemy gave up, mod = the winning owner, user = the
 * winning side's top sender}.
 */
final class PkEndpoints {

    static void register(Backend b) {
        b.route("/pk/history", call -> history(call, call.me().id));
        b.route("/live/rank", call -> rank(call, call.required("rid"), call.required("rankType")));
        b.route(ApiUrls.RANK_USERS, call -> {
            int type = Integer.parseInt(call.required("type"));
            if (type < 1 || type > RANKS.length) {
                throw new ApiError(ApiError.BAD_PARAM, "unknown type: " + type);
            }
            return rank(call, null, RANKS[type - 1]);
        });
        Backend.Handler rankData = call -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String type : RANKS) {
                List<Map<String, Object>> rank = rank(call, null, type);
                out.put(type, rank.subList(0, Math.min(3, rank.size())));
            }
            return out;
        };
        b.route(ApiUrls.RANK_DATA, rankData);
        b.route(ApiUrls.RANK_DATA_ALT, rankData);
        b.route("/pk/anchors", PkEndpoints::anchors);
        b.route("/pk/invite", PkEndpoints::invite);
        b.route("/pk/helpers", call -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String uid : Rooms.of(call.backend).listeners(call.required("rid"))) {
                out.add(user(call.backend.state, uid, 0));
            }
            return out;
        });
    }

    /** The rankings over all rooms, by /rank/users's type - 1. */
    private static final String[] RANKS = {"day", "week", "all"};
    /** How long a PK lasts, in seconds: short in the stand-in so a PK ends within a test. */
    static final int PK_SECONDS = 10;
    private static final Gson GSON = new Gson();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pk-timer");
        t.setDaemon(true);
        return t;
    });

    /** A PK command sent on the room socket of room rid by user me; false when cmd is not one. */
    static boolean command(Rooms rooms, State state, String rid, String me, String cmd, JsonObject data, WebSocket conn) {
        if (!"answerPk".equals(cmd) && !"endPk".equals(cmd)) {
            return false;
        }
        State.PkRecord running = state.pkRunning.get(rid);
        if (!rid.equals(me)) {
            conn.send(Rooms.refused(cmd, "只有房主可以操作"));
        } else if ("endPk".equals(cmd)) {
            if (running == null) {
                conn.send(Rooms.refused(cmd, "没有进行中的PK"));
            } else {
                finish(rooms, state, running, rid);
            }
        } else {
            String inviter = state.pkInvites.remove(rid);
            if (inviter == null) {
                conn.send(Rooms.refused(cmd, "邀请已失效"));
            } else if (!data.has("accept") || !data.get("accept").getAsBoolean()) {
                JsonObject out = new JsonObject();
                out.addProperty("rid", rid);
                out.addProperty("nickname", state.users.get(rid).nickname);
                rooms.tell(inviter, "onAudioPkRefuse", out);
            } else if (!rooms.isOpen(inviter) || running != null || state.pkRunning.containsKey(inviter)) {
                conn.send(Rooms.refused(cmd, "对方已无法PK"));
            } else {
                State.PkRecord pk = new State.PkRecord();
                pk.rid = inviter;
                pk.enemyRid = rid;
                state.pkRunning.put(inviter, pk);
                state.pkRunning.put(rid, pk);
                rooms.tell(inviter, "onAudioPKStart", start(state, pk, inviter, true));
                rooms.tell(rid, "onAudioPKStart", start(state, pk, rid, true));
                TIMER.schedule(() -> finish(rooms, state, pk, null), PK_SECONDS, TimeUnit.SECONDS);
            }
        }
        return true;
    }

    /** A member entering a room during its PK is shown the PK as it stands, without the match animation. */
    static void joined(State state, String rid, WebSocket conn) {
        State.PkRecord pk = state.pkRunning.get(rid);
        if (pk != null) {
            conn.send(Rooms.message("onAudioPKStart", start(state, pk, rid, false)));
        }
    }

    /** The start as room rid sees it: left = rid, time = the seconds left. */
    private static JsonObject start(State state, State.PkRecord pk, String rid, boolean playAnim) {
        String enemy = rid.equals(pk.rid) ? pk.enemyRid : pk.rid;
        JsonObject out = new JsonObject();
        out.addProperty("isPlayAnim", playAnim);
        out.addProperty("leftNickname", state.users.get(rid).nickname);
        out.addProperty("leftHeadPic", state.users.get(rid).headPic);
        out.addProperty("rightNickname", state.users.get(enemy).nickname);
        out.addProperty("rightHeadPic", state.users.get(enemy).headPic);
        out.addProperty("rightRid", enemy);
        out.addProperty("time", Math.max(0, (pk.time + PK_SECONDS * 1000L - System.currentTimeMillis() + 999) / 1000));
        return out;
    }

    /** A gift was sent in room rid: during its PK the scores and senders go to both rooms. */
    static void onGift(Backend backend, String rid) {
        State state = backend.state;
        State.PkRecord pk = state.pkRunning.get(rid);
        if (pk == null) {
            return;
        }
        Rooms rooms = Rooms.of(backend);
        // Under the rooms' lock, as the socket's commands are.
        synchronized (rooms) {
            List<Map<String, Object>> users = senders(state, pk, pk.rid);
            List<Map<String, Object>> enemies = senders(state, pk, pk.enemyRid);
            pk.score = sum(users);
            pk.enemyScore = sum(enemies);
            rooms.tell(pk.rid, "onAudioPKUserUpdate", update(pk.score, pk.enemyScore, users, enemies));
            rooms.tell(pk.enemyRid, "onAudioPKUserUpdate", update(pk.enemyScore, pk.score, enemies, users));
        }
    }

    private static JsonObject update(long left, long right, Object leftUsers, Object rightUsers) {
        JsonObject out = new JsonObject();
        out.addProperty("leftScore", left);
        out.addProperty("rightScore", right);
        out.add("leftUsers", GSON.toJsonTree(leftUsers));
        out.add("rightUsers", GSON.toJsonTree(rightUsers));
        return out;
    }

    /** The senders of gifts in room rid since the PK started, by coins, highest first. */
    private static List<Map<String, Object>> senders(State state, State.PkRecord pk, String rid) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (State.Gift g : state.gifts) {
            if (rid.equals(g.rid) && g.time >= pk.time) {
                sums.merge(g.from, g.coin, Long::sum);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(e -> out.add(user(state, e.getKey(), e.getValue())));
        return out;
    }

    private static long sum(List<Map<String, Object>> users) {
        long sum = 0;
        for (Map<String, Object> u : users) {
            sum += (Long) u.get("score");
        }
        return sum;
    }

    private static Map<String, Object> user(State state, String uid, long score) {
        Map<String, Object> u = new LinkedHashMap<>();
        State.User user = state.users.get(uid);
        u.put("uid", uid);
        u.put("nickname", user == null ? uid : user.nickname);
        u.put("headPic", user == null ? "" : user.headPic);
        u.put("score", score);
        return u;
    }

    /** Ends the PK once (time up, or the room gaveUp gave up), records it and tells both rooms. */
    private static void finish(Rooms rooms, State state, State.PkRecord pk, String gaveUp) {
        synchronized (rooms) {
            if (!state.pkRunning.remove(pk.rid, pk)) {
                return;
            }
            state.pkRunning.remove(pk.enemyRid, pk);
            state.pkRecords.add(pk);
            int compared = Long.compare(pk.score, pk.enemyScore);
            String winner = gaveUp != null ? (gaveUp.equals(pk.rid) ? pk.enemyRid : pk.rid)
                    : compared > 0 ? pk.rid : compared < 0 ? pk.enemyRid : null;
            pk.winner = winner;
            for (String rid : new String[]{pk.rid, pk.enemyRid}) {
                JsonObject out = new JsonObject();
                int status = winner == null ? 0 : !winner.equals(rid) ? -1 : gaveUp != null ? 2 : 1;
                out.addProperty("status", status);
                if (winner != null) {
                    out.add("mod", GSON.toJsonTree(user(state, winner, winner.equals(pk.rid) ? pk.score : pk.enemyScore)));
                    List<Map<String, Object>> top = senders(state, pk, winner);
                    if (!top.isEmpty()) {
                        out.add("user", GSON.toJsonTree(top.get(0)));
                    }
                }
                rooms.tell(rid, "onAudioPkResult", out);
            }
        }
    }

    private static List<Map<String, Object>> history(Call call, String rid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.PkRecord r : call.backend.state.pkRecords) {
            boolean mine = rid.equals(r.rid);
            if (!mine && !rid.equals(r.enemyRid)) {
                continue;
            }
            long score = mine ? r.score : r.enemyScore;
            long enemyScore = mine ? r.enemyScore : r.score;
            String enemy = mine ? r.enemyRid : r.rid;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("enemyRid", enemy);
            State.User user = call.backend.state.users.get(enemy);
            item.put("enemyName", user == null ? enemy : user.nickname);
            item.put("score", score);
            item.put("enemyScore", enemyScore);
            item.put("result", r.winner == null ? 0 : rid.equals(r.winner) ? 1 : -1);
            item.put("time", r.time / 1000);
            out.add(0, item);
        }
        return out;
    }

    /** The ranking of room rid, or with rid null of all rooms. */
    private static List<Map<String, Object>> rank(Call call, String rid, String type) {
        long since = 0;
        if ("day".equals(type)) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            since = today.getTimeInMillis();
        } else if ("week".equals(type)) {
            since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        } else if (!"all".equals(type) && !"fans".equals(type)) {
            throw new ApiError(ApiError.BAD_PARAM, "unknown rankType: " + type);
        }
        Map<String, Long> sums = new LinkedHashMap<>();
        for (State.Gift g : call.backend.state.gifts) {
            State.User from = call.backend.state.users.get(g.from);
            if (rid != null && !rid.equals(g.rid) || g.time < since || from == null
                    || "fans".equals(type) && !from.following.contains(rid)) {
                continue;
            }
            sums.merge(g.from, g.coin, Long::sum);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", e.getKey());
            item.put("nickname", call.backend.state.users.get(e.getKey()).nickname);
            item.put("coin", e.getValue());
            out.add(item);
        });
        return out;
    }

    private static List<Map<String, Object>> anchors(Call call) {
        String me = call.me().id;
        List<Map<String, Object>> out = new ArrayList<>();
        for (String rid : Rooms.of(call.backend).openRooms()) {
            State.User owner = call.backend.state.users.get(rid);
            if (rid.equals(me) || owner == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("rid", rid);
            item.put("nickname", owner.nickname);
            item.put("headPic", owner.headPic);
            item.put("inPk", call.backend.state.pkRunning.containsKey(rid));
            out.add(item);
        }
        return out;
    }

    private static Object invite(Call call) {
        State.User me = call.me();
        String rid = call.required("rid");
        String enemyRid = call.required("enemyRid");
        if (!rid.equals(me.id) || rid.equals(enemyRid)) {
            throw new ApiError(ApiError.REFUSED, "只有房主可以发起PK");
        }
        if (!Rooms.of(call.backend).openRooms().contains(enemyRid)) {
            throw new ApiError(ApiError.NOT_FOUND, "对方房间未开播");
        }
        State state = call.backend.state;
        if (state.pkRunning.containsKey(rid) || state.pkRunning.containsKey(enemyRid)) {
            throw new ApiError(ApiError.REFUSED, "PK进行中");
        }
        state.pkInvites.put(enemyRid, rid);
        JsonObject data = new JsonObject();
        data.addProperty("rid", rid);
        data.addProperty("nickname", me.nickname);
        data.addProperty("avatar", me.headPic);
        Rooms.of(call.backend).tell(enemyRid, "onAudioHandPk", data);
        return null;
    }
}
