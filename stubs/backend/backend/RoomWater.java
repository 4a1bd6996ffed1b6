// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The backend stand-in's room income: the coins of the gifts each room received (State.gifts), per day.
 * /social/roomRunningWater?rid=&date=yyyy-MM-dd gives the room owner {"coin": that day's total}.
 */
public final class RoomWater {
    public static void register(Backend backend) {
        backend.route("/social/roomRunningWater", RoomWater::runningWater);
    }

    private static Object runningWater(Call call) {
        String rid = call.required("rid");
        String day = call.required("date");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError(ApiError.BAD_PARAM, "bad date: " + day);
        }
        // A room's id is its owner's uid.
        if (!rid.equals(call.me().id)) {
            throw new ApiError(ApiError.REFUSED, "没有权限");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long coin = 0;
        for (State.Gift gift : call.backend.state.gifts) {
            if (rid.equals(gift.rid) && day.equals(format.format(new Date(gift.time)))) {
                coin += gift.coin;
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("coin", String.valueOf(coin));
        return out;
    }
}
