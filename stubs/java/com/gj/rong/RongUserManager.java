// Stand-in for the project's Rong IM wrapper (com.gj.rong): the IM user-info cache (id -> nickname, portrait)
// that chat screens show. Rong's own cache lives in its SDK; here it is kept in memory.
package com.gj.rong;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserManager {

    private static final RongUserManager INSTANCE = new RongUserManager();

    private final Map<String, String[]> users = new ConcurrentHashMap<>();

    public static RongUserManager getInstance() {
        return INSTANCE;
    }

    /** Stores or replaces the user's nickname and portrait URL; a null id is ignored. */
    public void updateUserInfo(String id, String nickname, String headPic) {
        if (id != null) {
            users.put(id, new String[]{nickname, headPic});
        }
    }
}
