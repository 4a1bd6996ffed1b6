// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the backend stand-in remembers while it runs. Areas add their own maps here.
 */
public final class State {
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The "SMS" sent: number -> last verification code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** User id -> the number that user last asked a code for. */
    public final Map<String, String> codeMobiles = new ConcurrentHashMap<>();
    /** List name (via) -> ids of the anchors whose covers the app reported shown there, in order. */
    public final Map<String, List<String>> coverReports = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10001);

    /** Texts offered for reading aloud in the voice intro, by id. */
    public final Map<String, String> voiceTemplates = new java.util.LinkedHashMap<>();
    /** Uploaded voice recordings, by id. */
    public final Map<String, Audio> audios = new ConcurrentHashMap<>();
    /** Reports users made about other users, oldest first. */
    public final java.util.List<Report> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Uploaded images (avatars, albums, pictures), by id; served at /upload/file/<id>. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** Videos users reported uploaded, oldest first. */
    public final List<Video> videos = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Third-party account (openId) -> the user it signs in. */
    public final Map<String, String> openIds = new ConcurrentHashMap<>();
    /** Redeem codes not used yet -> the coins each gives. */
    public final Map<String, Long> redeemCodes = new ConcurrentHashMap<>();

    public static final class Audio {
        public String id;
        public String owner;
        public int type;
        public int time;
        public byte[] data;
    }

    public static final class Video {
        /** The code the upload was given; the video's id. */
        public String id;
        public String owner;
        public String fileUrl;
        public String cover;
        public long time = System.currentTimeMillis();
    }

    public static final class Report {
        public String reporter;
        public String type;
        public String target;
        public String reason;
    }

    /** A user account and the settings the app can change. */
    public static final class User {
        public final String id;
        public String nickname;
        public String password;
        public int sex;
        public String headPic = "";
        public String signature = "";
        public int level = 1;
        public int moderatorLevel;
        /** 1 = viewer, 2 = anchor. */
        public int type = 1;
        public long coin;
        public String mobile;
        public boolean disturb;
        public boolean receiveFollowMsg = true;
        public int isOpenDirectPk;
        public int showCostRank;
        public int showRecord = 1;
        /** The room timer's preset duration (minutes) the picker opens on. */
        public String selectAudioDuring = "15";
        /** Where the user is (/user/location) and what the profile says. */
        public double latitude;
        public double longitude;
        public String location = "";
        /** The ids the user last submitted (/user/submitIds). */
        public List<Integer> ids = new java.util.ArrayList<>();
        /** Album image urls, oldest first. */
        public final List<String> albums = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Ids of the users this user blocked. */
        public final Set<String> blacklist = ConcurrentHashMap.newKeySet();
        /** Rooms the user entered, last entered first. */
        public final List<String> watched = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Ids of the users this user follows. */
        public final Set<String> following = ConcurrentHashMap.newKeySet();

        User(String id) {
            this.id = id;
        }
    }

    public User createUser(String nickname, String password) {
        User user = new User(String.valueOf(nextId.getAndIncrement()));
        user.nickname = nickname;
        user.password = password;
        users.put(user.id, user);
        return user;
    }

    /** Opens a session for the user; returns its id (the PHPSESSID cookie). */
    public String newSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.id);
        return session;
    }

    public void endSession(String session) {
        sessions.remove(session);
    }

    public User userOfSession(String session) {
        String uid = sessions.get(session);
        return uid == null ? null : users.get(uid);
    }

    public int fansOf(User user) {
        int n = 0;
        for (User other : users.values()) {
            if (other.following.contains(user.id)) {
                n++;
            }
        }
        return n;
    }

    // PK and rankings (PkEndpoints): gifts sent in rooms and finished PKs.
    /** Gifts sent in rooms, oldest first; the rankings are summed from these. */
    public final List<Gift> gifts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Finished PKs, oldest first. */
    public final List<PkRecord> pkRecords = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Invited room -> inviting room, until answered. */
    public final Map<String, String> pkInvites = new ConcurrentHashMap<>();
    /** Room -> its running PK (both rooms map to the same record). */
    public final Map<String, PkRecord> pkRunning = new ConcurrentHashMap<>();

    public static final class Gift {
        public String from;
        /** The room (its owner's id) the gift was sent in. */
        public String rid;
        public long coin;
        public String to;
        public String giftId;
        public int num = 1;
        public long time = System.currentTimeMillis();
    }

    /** One PK between two rooms and the scores each reached. */
    public static final class PkRecord {
        public String rid;
        public String enemyRid;
        public long score;
        public long enemyScore;
        /** The winning room (the higher score, or the one whose enemy gave up); null for a draw. */
        public String winner;
        public long time = System.currentTimeMillis();
    }
}
