package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PK and rankings area. /pk/history: the signed-in owner's finished PKs (State.pkRecords, either
 * side), newest first, each {enemyRid, enemyName, score, enemyScore, result 1 win / 0 draw / -1 fail,
 * time}. /live/rank?rid=&rankType=day|week|all|fans: the senders of gifts in the room (State.gifts)
 * by coins summed, highest first, each {uid, nickname, coin}; day counts today's gifts, week the
 * last 7 days, fans only senders who follow the room's owner.
 * /pk/anchors: the open rooms but the caller's, each {rid, nickname, headPic, inPk}.
 * /pk/invite?rid=&enemyRid=: the owner of rid invites the open room enemyRid (refused while either
 * room runs a PK); the invite is stored and the invited room is told (onAudioHandPk {rid, nickname, avatar}).
 */
final class PkEndpoints {

    static void register(Backend b) {
        b.route("/pk/history", call -> history(call, call.me().id));
        b.route("/live/rank", call -> rank(call, call.required("rid"), call.required("rankType")));
        b.route("/pk/anchors", PkEndpoints::anchors);
        b.route("/pk/invite", PkEndpoints::invite);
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
            item.put("result", Long.compare(score, enemyScore));
            item.put("time", r.time / 1000);
            out.add(0, item);
        }
        return out;
    }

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
            if (!rid.equals(g.rid) || g.time < since || from == null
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
