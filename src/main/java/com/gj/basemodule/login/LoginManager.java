/*
 * Lazy singleton that reads the stored flag once, on creation, and afterwards answers from memory;
 * setLoggedIn updates both memory and storage.
 */
package com.gj.basemodule.login;

import com.gj.basemodule.prefs.UserPrefs;

/**
 * Whether a user is signed in; kept in UserPrefs so it outlives the process.
 */
public final class LoginManager {
    private static final String KEY = "logged_in";
    private static LoginManager instance;

    /**
     * Public field, so a direct write skips storage; setLoggedIn is the call that also stores the
     * value.
     */
    public boolean loggedIn;

    private LoginManager() {
        // Any stored value other than exactly "true", including no value at all, means signed out.
        loggedIn = "true".equals(UserPrefs.getInstance().get(KEY));
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        UserPrefs.getInstance().put(KEY, String.valueOf(loggedIn));
    }
}
