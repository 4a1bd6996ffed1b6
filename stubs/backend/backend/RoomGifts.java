// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend stand-in's gifts and faces of the voice rooms. /social/giftList and /social/faceList give
 * the catalogues; /social/sendGift (rid, toUid, giftId, num) takes price x num from the sender's coins,
 * adds them to the receiver's, records the gift (State.gifts: rankings, PK scores) and tells the room
 * (onSendGift; errno 101 = not enough coins);
 * /social/sendFace (rid, faceId) by a seated user tells the room (onSendAnimFace). /social/lockRoom (rid, lock)
 * lets the owner lock the room (Rooms.lock). /user/getReceivedGifts (uid) gives the gifts uid received,
 * one {id, name, price, num} per gift; /gift/friendGift (uid) the coins the signed-in user and uid sent
 * each other and whether they follow each other.
 */
final class RoomGifts {
    /** id, name, price in coins. */
    private static final String[][] GIFTS = {{"1", "玫瑰", "1"}, {"2", "棒棒糖", "10"}, {"3", "跑车", "1000"}};
    private static final String[][] FACES = {{"1", "微笑"}, {"2", "大哭"}, {"3", "鼓掌"}};

    private RoomGifts() {
    }

    static void register(Backend backend) {
        backend.route("/social/giftList", call -> catalogue(GIFTS));
        backend.route("/social/faceList", call -> catalogue(FACES));
        backend.route("/social/sendGift", RoomGifts::sendGift);
        backend.route("/social/sendFace", RoomGifts::sendFace);
        backend.route("/user/getReceivedGifts", RoomGifts::received);
        backend.route(ApiUrls.FRIEND_GIFT, RoomGifts::friendGift);
        backend.route("/social/lockRoom", call -> {
            Rooms.of(call.backend).lock(call.required("rid"), call.me().id, Boolean.parseBoolean(call.required("lock")));
            return null;
        });
    }

    private static JsonArray catalogue(String[][] items) {
        JsonArray list = new JsonArray();
        for (String[] item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", item[0]);
            o.addProperty("name", item[1]);
            if (item.length > 2) {
                o.addProperty("price", Long.parseLong(item[2]));
            }
            list.add(o);
        }
        return list;
    }

    private static String[] find(String[][] items, String id) {
        for (String[] item : items) {
            if (item[0].equals(id)) {
                return item;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "不存在");
    }

    private static Object sendGift(Call call) {
        State.User me = call.me();
        String rid = call.required("rid");
        State.User to = call.backend.state.users.get(call.required("toUid"));
        String[] gift = find(GIFTS, call.required("giftId"));
        int num = Integer.parseInt(call.param("num") == null ? "1" : call.param("num"));
        if (to == null || num < 1 || !Rooms.of(call.backend).isOpen(rid)) {
            throw new ApiError(ApiError.BAD_PARAM, "参数错误");
        }
        long cost = Long.parseLong(gift[2]) * num;
        synchronized (call.backend.state) {
            if (me.coin < cost) {
                throw new ApiError(Games.NOT_ENOUGH_COIN, "余额不足");
            }
            me.coin -= cost;
            to.coin += cost;
        }
        JsonObject out = new JsonObject();
        out.addProperty("uid", me.id);
        out.addProperty("nickname", me.nickname);
        out.addProperty("toId", to.id);
        out.addProperty("toNickname", to.nickname);
        out.addProperty("giftId", gift[0]);
        out.addProperty("giftName", gift[1]);
        out.addProperty("num", num);
        Rooms.of(call.backend).tell(rid, "onSendGift", out);
        State.Gift given = new State.Gift();
        given.from = me.id;
        given.rid = rid;
        given.coin = cost;
        given.to = to.id;
        given.giftId = gift[0];
        given.num = num;
        call.backend.state.gifts.add(given);
        PkEndpoints.onGift(call.backend, rid);
        JsonObject balance = new JsonObject();
        balance.addProperty("coin", me.coin);
        return balance;
    }

    private static Object sendFace(Call call) {
        State.User me = call.me();
        String rid = call.required("rid");
        String[] face = find(FACES, call.required("faceId"));
        int position = Rooms.of(call.backend).seatOf(rid, me.id);
        if (position < 0) {
            throw new ApiError(ApiError.REFUSED, "不在麦上");
        }
        JsonObject out = new JsonObject();
        out.addProperty("position", position);
        out.addProperty("mid", me.id);
        out.addProperty("faceId", face[0]);
        Rooms.of(call.backend).tell(rid, "onSendAnimFace", out);
        return out;
    }

    private static Object received(Call call) {
        String uid = call.userById(call.required("uid")).id;
        Map<String, JsonObject> byGift = new LinkedHashMap<>();
        for (State.Gift g : call.backend.state.gifts) {
            if (uid.equals(g.to)) {
                JsonObject o = byGift.computeIfAbsent(g.giftId, id -> catalogue(new String[][]{find(GIFTS, id)}).get(0).getAsJsonObject());
                o.addProperty("num", (o.has("num") ? o.get("num").getAsInt() : 0) + g.num);
            }
        }
        JsonArray list = new JsonArray();
        byGift.values().forEach(list::add);
        return list;
    }

    private static Object friendGift(Call call) {
        State.User me = call.me();
        State.User friend = call.userById(call.required("uid"));
        long sent = 0;
        long received = 0;
        for (State.Gift g : call.backend.state.gifts) {
            sent += me.id.equals(g.from) && friend.id.equals(g.to) ? g.coin : 0;
            received += friend.id.equals(g.from) && me.id.equals(g.to) ? g.coin : 0;
        }
        JsonObject out = new JsonObject();
        out.addProperty("uid", friend.id);
        out.addProperty("nickname", friend.nickname);
        out.addProperty("sent", sent);
        out.addProperty("received", received);
        out.addProperty("isFriend", me.following.contains(friend.id) && friend.following.contains(me.id));
        return out;
    }
}
