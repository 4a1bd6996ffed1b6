// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts and sessions, the signed-in user's info and settings, other users' cards, follows.
 * Third-party sign-in (/user/thirdPartyLogin: params = the login JSON AES encrypted with a key sent
 * RSA encrypted as key, see ServiceEndpoints.KEYS) signs in the user the openId is bound to
 * (/user/bindAccount), or a new one. Profile: location, editProfile (value = nickname, gender,
 * signature, location, avatar file), submitted ids, albums; uploaded images are kept in
 * State.images and served at /upload/file/<id>. Lists (page from 0, 20 a page, by id): whom uid
 * follows, uid's fans, everyone but the caller and whom the caller blocked; a block drops the follows
 * both ways and refuses the blocked user's follow. Videos: uploadSuccess keeps a video under its code,
 * listed per user newest first, shared, removed by its owner. Watch history: rooms entered
 * (/social/roomInfo), last first.
 */
final class UserEndpoints {
    private static final int PAGE_SIZE = 20;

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
        b.route(ApiUrls.THIRD_PARTY_LOGIN, UserEndpoints::thirdPartyLogin);
        b.route(ApiUrls.BIND_ACCOUNT, call -> {
            State.User me = call.me();
            String bound = call.backend.state.openIds.putIfAbsent(call.required("openId"), me.id);
            if (bound != null && !bound.equals(me.id)) {
                throw new ApiError(ApiError.REFUSED, "account bound to another user");
            }
            return null;
        });
        b.route(ApiUrls.LOCATION_UPLOAD, call -> {
            State.User me = call.me();
            me.latitude = Double.parseDouble(call.required("latitude"));
            me.longitude = Double.parseDouble(call.required("longitude"));
            return null;
        });
        b.route("/User/GetMyInfoByColumn", call -> {
            Map<String, Object> info = info(call.me());
            Map<String, Object> out = new LinkedHashMap<>();
            for (String column : call.required("columns").split(",")) {
                if (!info.containsKey(column)) {
                    throw new ApiError(ApiError.BAD_PARAM, "unknown column: " + column);
                }
                out.put(column, info.get(column));
            }
            return out;
        });
        b.route(ApiUrls.EDIT_PROFILE, UserEndpoints::editProfile);
        b.route(ApiUrls.SUBMIT_IDS, call -> {
            call.me().ids = Arrays.asList(new Gson().fromJson(call.required("ids"), Integer[].class));
            return null;
        });
        b.route(ApiUrls.SUBMIT_IDS_WITH_RESULT, call -> {
            call.me().ids = Arrays.asList(new Gson().fromJson(call.required("ids"), Integer[].class));
            return edited(call.me());
        });
        b.route(ApiUrls.ALBUMS, call -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (String url : owner(call, "uid").albums) {
                out.add(Collections.singletonMap("url", url));
            }
            return out;
        });
        b.route(ApiUrls.UPLOAD_ALBUM, call -> {
            String url = store(call, call.files.get("file"));
            call.me().albums.add(url);
            return Collections.singletonMap("url", url);
        });
        for (String path : new String[]{ApiUrls.UPLOAD_IMAGE, ApiUrls.UPLOAD_IMAGE_ALT, ApiUrls.UPLOAD_IMAGE_CODE}) {
            b.route(path, call -> Collections.singletonMap("url", store(call, call.files.get("file"))));
        }
        // /upload/file/<id> reaches "/upload" as parameter file=<id>.
        b.route("/upload", call -> {
            byte[] image = call.backend.state.images.get(call.required("file"));
            if (image == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such file");
            }
            return image;
        });
        b.route(ApiUrls.USER_LIST, call -> {
            List<State.User> users = new ArrayList<>();
            for (String id : owner(call, "uid").following) {
                users.add(call.backend.state.users.get(id));
            }
            return cards(call, users);
        });
        b.route(ApiUrls.FANS_LIST, call -> {
            State.User owner = owner(call, "uid");
            List<State.User> users = new ArrayList<>();
            for (State.User user : call.backend.state.users.values()) {
                if (user.following.contains(owner.id)) {
                    users.add(user);
                }
            }
            return cards(call, users);
        });
        b.route(ApiUrls.PERSON_LIST, call -> {
            State.User me = call.me();
            List<State.User> users = new ArrayList<>();
            for (State.User user : call.backend.state.users.values()) {
                if (user != me && !me.blacklist.contains(user.id)) {
                    users.add(user);
                }
            }
            return cards(call, users);
        });
        b.route("/user/addBlack", call -> {
            State.User me = call.me();
            State.User target = call.userById(call.required("uid"));
            if (target == me) {
                throw new ApiError(ApiError.REFUSED, "cannot block yourself");
            }
            me.blacklist.add(target.id);
            me.following.remove(target.id);
            target.following.remove(me.id);
            return null;
        });
        b.route("/user/remBlack", call -> {
            call.me().blacklist.remove(call.userById(call.required("uid")).id);
            return null;
        });
        b.route("/videoRecord/getUploadSign", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", call.me().id);
            m.put("mid", call.param("mid"));
            m.put("sign", UUID.randomUUID().toString().replace("-", ""));
            m.put("expire", System.currentTimeMillis() / 1000 + 3600);
            return m;
        });
        b.route("/videoRecord/uploadSuccess", call -> {
            State.Video video = new State.Video();
            video.owner = call.me().id;
            video.id = call.required("code");
            video.fileUrl = call.required("fileUrl");
            video.cover = call.param("cover");
            call.backend.state.videos.add(video);
            return null;
        });
        b.route("/videoRecord/videoList", call -> {
            String owner = owner(call, "recorderUid").id;
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Video video : call.backend.state.videos) {
                if (owner.equals(video.owner)) {
                    out.add(0, video(video));
                }
            }
            return page(call, out);
        });
        b.route("/videoRecord/shareConfig", call -> {
            State.Video video = video(call, call.required("code"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", call.userById(video.owner).nickname);
            m.put("url", video.fileUrl);
            m.put("image", video.cover);
            m.put("type", Integer.parseInt(call.required("type")));
            return m;
        });
        b.route("/videoRecord/remove", call -> {
            State.Video video = video(call, call.required("videoId"));
            if (!video.owner.equals(call.me().id)) {
                throw new ApiError(ApiError.REFUSED, "not your video");
            }
            call.backend.state.videos.remove(video);
            return null;
        });
        b.route("/videoRecord/appraise", call -> Collections.singletonMap("url", store(call, call.files.get("pic"))));
        b.route("/user/watchHistory", call -> {
            List<String> live = Rooms.of(call.backend).openRooms();
            List<Map<String, Object>> out = new ArrayList<>();
            for (String rid : call.me().watched) {
                State.User owner = call.userById(rid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rid", rid);
                m.put("nickname", owner.nickname);
                m.put("headPic", owner.headPic);
                m.put("isPlaying", live.contains(rid));
                out.add(m);
            }
            return out;
        });
        b.route("/user/clearWatch", call -> {
            call.me().watched.clear();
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
        if (target == me || target.blacklist.contains(me.id)) {
            throw new ApiError(ApiError.REFUSED, target == me ? "cannot follow yourself" : "blocked");
        }
        me.following.add(target.id);
        return null;
    }

    private static Object thirdPartyLogin(Call call) {
        JsonObject login;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, ServiceEndpoints.KEYS.getPrivate());
            String key = new String(rsa.doFinal(Base64.getMimeDecoder().decode(call.required("key"))), StandardCharsets.UTF_8);
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getMimeDecoder().decode(key), "AES"));
            byte[] params = aes.doFinal(Base64.getMimeDecoder().decode(call.required("params")));
            login = JsonParser.parseString(new String(params, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new ApiError(ApiError.BAD_PARAM, "unreadable params");
        }
        String openId = login.get("openId").getAsString();
        State state = call.backend.state;
        State.User user = state.users.get(state.openIds.getOrDefault(openId, ""));
        if (user == null) {
            user = state.createUser(login.has("nickName") ? login.get("nickName").getAsString() : openId, UUID.randomUUID().toString());
            user.sex = login.get("gender").getAsInt();
            user.headPic = login.has("headPic") ? login.get("headPic").getAsString() : "";
            state.openIds.put(openId, user.id);
        }
        return startSession(call, user);
    }

    private static Object editProfile(Call call) {
        State.User me = call.me();
        String nickname = call.param("value");
        if (nickname != null && !nickname.trim().isEmpty()) {
            me.nickname = nickname.trim();
        }
        me.sex = call.param("gender") == null ? me.sex : Integer.parseInt(call.param("gender"));
        me.signature = call.param("signature") == null ? me.signature : call.param("signature");
        me.location = call.param("location") == null ? me.location : call.param("location");
        if (call.files.containsKey("avatar")) {
            me.headPic = store(call, call.files.get("avatar"));
        }
        return edited(me);
    }

    /** The profile as an edit answers it (SocialEditResult). */
    private static Map<String, Object> edited(State.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", me.nickname);
        m.put("gender", me.sex);
        m.put("signature", me.signature);
        m.put("location", me.location);
        m.put("headPic", me.headPic);
        m.put("ids", me.ids);
        return m;
    }

    /** Keeps an uploaded image; answers the url it is served at. */
    static String store(Call call, byte[] data) {
        if (data == null || data.length == 0) {
            throw new ApiError(ApiError.BAD_PARAM, "missing file");
        }
        synchronized (call.backend.state.images) {
            String id = String.valueOf(call.backend.state.images.size() + 1);
            call.backend.state.images.put(id, data);
            return call.backend.baseUrl() + "/upload/file/" + id;
        }
    }

    /** The user the parameter names, or the signed-in user when it names none. */
    private static State.User owner(Call call, String name) {
        String uid = call.param(name);
        return uid == null || uid.isEmpty() || "null".equals(uid) ? call.me() : call.userById(uid);
    }

    /** The page (parameter page) of users, by id, as their cards with uid. */
    private static List<Map<String, Object>> cards(Call call, List<State.User> users) {
        users.sort(Comparator.comparing((State.User u) -> Long.parseLong(u.id)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.User user : page(call, users)) {
            Map<String, Object> card = person(call.backend.state, call.user(), user);
            card.put("uid", user.id);
            out.add(card);
        }
        return out;
    }

    private static <T> List<T> page(Call call, List<T> all) {
        int page = Integer.parseInt(call.required("page"));
        if (page < 0) {
            throw new ApiError(ApiError.BAD_PARAM, "bad page");
        }
        return page(all, page);
    }

    /** Page page (from 0) of all, PAGE_SIZE a page. */
    static <T> List<T> page(List<T> all, int page) {
        return all.subList(Math.min(all.size(), page * PAGE_SIZE), Math.min(all.size(), (page + 1) * PAGE_SIZE));
    }

    private static State.Video video(Call call, String id) {
        for (State.Video video : call.backend.state.videos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such video: " + id);
    }

    private static Map<String, Object> video(State.Video video) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", video.id);
        m.put("uid", video.owner);
        m.put("fileUrl", video.fileUrl);
        m.put("cover", video.cover);
        m.put("time", video.time / 1000);
        return m;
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
