// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.gj.basemodule.api.ApiUrls;
import com.lormedex.feizao.common.http.ApiClient;
import com.lormedex.feizao.live.data.LiveRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The home screen's lists: the anchors a user follows and the recommended new anchors, both paged
 * (page from 0, pageSize), and the report of anchor covers shown in a list. An anchor's room id is
 * the anchor's id; the anchor is live while that room is open. Search: /search/moderator (keyword,
 * page from 0, 20 a page) the anchors whose nickname or id holds the keyword, by id; /app/search
 * {hotAnchors: the first page of anchors by fans, most first}.
 */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(Backend b) {
        b.route(ApiClient.FOLLOWING_ANCHORS, HomeEndpoints::following);
        b.route(ApiClient.NEW_STARS, HomeEndpoints::newStars);
        b.route(ApiUrls.SEARCH_MODERATOR, call -> {
            String keyword = call.required("keyword");
            return moderators(call, user -> user.nickname.contains(keyword) || user.id.contains(keyword),
                    Comparator.comparing((State.User u) -> Long.parseLong(u.id)), Integer.parseInt(call.required("page")));
        });
        b.route("/app/search", call -> Collections.singletonMap("hotAnchors", moderators(call, user -> true,
                Comparator.comparing((State.User u) -> call.backend.state.fansOf(u)).reversed(), 0)));
        b.route(LiveRepository.REPORT_COVER, call -> {
            List<String> shown = call.backend.state.coverReports
                    .computeIfAbsent(call.required("via"), k -> Collections.synchronizedList(new ArrayList<>()));
            for (String id : call.required("ids").split(",")) {
                shown.add(call.userById(id).id);
            }
            return null;
        });
    }

    /** The followed anchors of uid (default: the signed-in user), by id. */
    private static Object following(Call call) {
        String uid = call.param("uid");
        State.User owner = uid == null || uid.isEmpty() ? call.me() : call.userById(uid);
        List<State.User> anchors = new ArrayList<>();
        for (String id : owner.following) {
            State.User user = call.backend.state.users.get(id);
            if (user != null) {
                anchors.add(user);
            }
        }
        anchors.sort(Comparator.comparing((State.User u) -> Long.parseLong(u.id)));
        return page(call, anchors);
    }

    /** Anchors the signed-in user (if any) neither is nor follows, newest account first. */
    private static Object newStars(Call call) {
        State.User me = call.user();
        List<State.User> anchors = new ArrayList<>();
        for (State.User user : call.backend.state.users.values()) {
            if (user.type == 2 && (me == null || (me != user && !me.following.contains(user.id)))) {
                anchors.add(user);
            }
        }
        anchors.sort(Comparator.comparing((State.User u) -> Long.parseLong(u.id)).reversed());
        return page(call, anchors);
    }

    /** Page page (from 0, 20 a page) of the anchors that match, in order, as ModeratorBean reads them. */
    private static List<Map<String, Object>> moderators(Call call, Predicate<State.User> match, Comparator<State.User> order, int page) {
        List<State.User> anchors = new ArrayList<>();
        for (State.User user : call.backend.state.users.values()) {
            if (user.type == 2 && match.test(user)) {
                anchors.add(user);
            }
        }
        anchors.sort(order);
        List<String> live = Rooms.of(call.backend).openRooms();
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.User user : UserEndpoints.page(anchors, page)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", user.id);
            m.put("rid", Long.parseLong(user.id));
            m.put("nickname", user.nickname);
            m.put("headPic", user.headPic);
            m.put("isPlaying", live.contains(user.id));
            m.put("moderatorLevel", String.valueOf(user.moderatorLevel));
            out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> page(Call call, List<State.User> users) {
        int page = Integer.parseInt(call.required("page"));
        int size = Integer.parseInt(call.required("pageSize"));
        if (page < 0 || size <= 0) {
            throw new ApiError(ApiError.BAD_PARAM, "bad page");
        }
        List<String> live = Rooms.of(call.backend).openRooms();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = page * size; i < users.size() && i < (page + 1) * size; i++) {
            State.User user = users.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", user.id);
            m.put("rid", user.id);
            m.put("nickname", user.nickname);
            m.put("headPic", user.headPic);
            m.put("isPlaying", live.contains(user.id));
            out.add(m);
        }
        return out;
    }
}
