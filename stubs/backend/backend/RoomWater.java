// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend stand-in's room income: the coins of the gifts each room received, per day.
 * /social/roomRunningWater?rid=&date=yyyy-MM-dd gives the room owner {"coin": that day's total}.
 * Gifts are booked through giftReceived.
 */
public final class RoomWater {
    private static final Map<Backend, RoomWater> OF = new WeakHashMap<>();
    /** rid -> day (yyyy-MM-dd) -> coins. */
    private final Map<String, Map<String, Long>> coins = new HashMap<>();

    public static void register(Backend backend) {
        RoomWater water = new RoomWater();
        synchronized (OF) {
            OF.put(backend, water);
        }
        backend.route("/social/roomRunningWater", water::runningWater);
    }

    public static RoomWater of(Backend backend) {
        synchronized (OF) {
            return OF.get(backend);
        }
    }

    /** A gift worth coin reached the room on the day. */
    public synchronized void giftReceived(String rid, String day, long coin) {
        coins.computeIfAbsent(rid, r -> new HashMap<>()).merge(day, coin, Long::sum);
    }

    private synchronized Object runningWater(Call call) {
        String rid = call.required("rid");
        String day = call.required("date");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError(ApiError.BAD_PARAM, "bad date: " + day);
        }
        // A room's id is its owner's uid.
        if (!rid.equals(call.me().id)) {
            throw new ApiError(ApiError.REFUSED, "没有权限");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("coin", String.valueOf(coins.getOrDefault(rid, new HashMap<>()).getOrDefault(day, 0L)));
        return out;
    }
}
