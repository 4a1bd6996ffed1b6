package backend;

import com.gj.basemodule.api.ApiUrls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts and sessions, the signed-in user's info and settings, other users' cards, follows.
 */
final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register(Backend b) {
        b.route("/user/register", UserEndpoints::signUp);
        b.route("/user/login", UserEndpoints::login);
        b.route("/user/logout", UserEndpoints::logout);
        b.route(ApiUrls.USER_INFO, call -> info(call.me()));
        b.route(ApiUrls.PERSON_INFO, call -> person(call.backend.state, call.user(), call.userById(call.required("uid"))));
        b.route(ApiUrls.ROOM_USER_INFO, call -> person(call.backend.state, call.user(), call.userById(call.required("uid"))));
        b.route(ApiUrls.FOLLOW, UserEndpoints::follow);
        b.route(ApiUrls.UNFOLLOW, call -> {
            call.me().following.remove(call.userById(call.required("removeAttentionUid")).id);
            return null;
        });
        b.route("/user/followMsg", call -> {
            call.me().receiveFollowMsg = !"on".equals(onOff(call, "status"));
            return null;
        });
        b.route("/user/disturb", call -> {
            call.me().disturb = "on".equals(onOff(call, "status"));
            return null;
        });
        b.route("/user/costRank", call -> {
            call.me().showCostRank = "2".equals(call.required("type")) ? 1 : 0;
            return null;
        });
        b.route("/pk/directPKSwitch", call -> {
            call.me().isOpenDirectPk = "1".equals(call.required("status")) ? 1 : 0;
            return null;
        });
        b.route("/recharge/showRecord", call -> {
            State.User me = call.me();
            if (!me.id.equals(call.required("uid"))) {
                throw new ApiError(ApiError.REFUSED, "not your record");
            }
            me.showRecord = "1".equals(call.required("visible")) ? 1 : 0;
            return null;
        });
    }

    private static String onOff(Call call, String name) {
        String value = call.required(name);
        if (!"on".equals(value) && !"off".equals(value)) {
            throw new ApiError(ApiError.BAD_PARAM, name + " must be on or off");
        }
        return value;
    }

    private static Object signUp(Call call) {
        String nickname = call.required("nickname").trim();
        String password = call.required("password");
        for (State.User user : call.backend.state.users.values()) {
            if (user.nickname.equals(nickname)) {
                throw new ApiError(ApiError.REFUSED, "nickname taken");
            }
        }
        State.User user = call.backend.state.createUser(nickname, password);
        String sex = call.param("sex");
        user.sex = sex == null ? 0 : Integer.parseInt(sex);
        return startSession(call, user);
    }

    private static Object login(Call call) {
        // By bound phone number (the sign-in screen) or by user id.
        String mobile = call.param("mobile");
        State.User user = mobile == null ? call.backend.state.users.get(call.required("uid")) : null;
        for (State.User u : call.backend.state.users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                user = u;
            }
        }
        if (user == null || !user.password.equals(call.required("password"))) {
            throw new ApiError(ApiError.REFUSED, "wrong account or password");
        }
        return startSession(call, user);
    }

    private static Object logout(Call call) {
        String session = call.cookie("PHPSESSID");
        if (session != null) {
            call.backend.state.endSession(session);
        }
        return null;
    }

    private static Object startSession(Call call, State.User user) {
        call.setCookie("PHPSESSID", call.backend.state.newSession(user));
        call.setCookie("uid", user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.id);
        return data;
    }

    private static Object follow(Call call) {
        State.User me = call.me();
        State.User target = call.userById(call.required("attentionUid"));
        if (target == me) {
            throw new ApiError(ApiError.REFUSED, "cannot follow yourself");
        }
        me.following.add(target.id);
        return null;
    }

    /** The signed-in user's own info, as UserInfoConfig reads it. */
    static Map<String, Object> info(State.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", me.id);
        m.put("nickname", me.nickname);
        m.put("headPic", me.headPic);
        m.put("beautyId", me.id);
        m.put("level", String.valueOf(me.level));
        m.put("moderatorLevel", me.moderatorLevel);
        m.put("type", me.type);
        m.put("coin", String.valueOf(me.coin));
        m.put("mobile", me.mobile);
        m.put("recordMobile", me.mobile != null);
        m.put("disturb", me.disturb);
        m.put("receiveFollowMsg", me.receiveFollowMsg);
        m.put("isOpenDirectPk", me.isOpenDirectPk);
        m.put("showCostRank", me.showCostRank);
        m.put("showRecord", me.showRecord);
        m.put("selectAudioDuring", me.selectAudioDuring);
        return m;
    }

    /** A user's card as viewer sees it (viewer may be null), as Person reads it. */
    static Map<String, Object> person(State state, State.User viewer, State.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", user.nickname);
        m.put("headPic", user.headPic);
        m.put("beautyId", user.id);
        m.put("signature", user.signature);
        m.put("level", String.valueOf(user.level));
        m.put("moderatorLevel", String.valueOf(user.moderatorLevel));
        m.put("fansNum", String.valueOf(state.fansOf(user)));
        m.put("attentionNum", String.valueOf(user.following.size()));
        m.put("flowerNumber", "0");
        m.put("isAttention", viewer != null && viewer.following.contains(user.id) ? "1" : "0");
        m.put("verified", "0");
        m.put("isUserV", false);
        m.put("isBan", "0");
        m.put("isControlAdmin", false);
        m.put("userCostRanks", new ArrayList<>());
        return m;
    }
}
