/*
 * signIn reads the envelope's data into this, and saveUid stores uid in UserPrefs.
 */
package com.lormedex.user.api.bean;

/**
 * Answer of registering or signing in: the signed-in user's id.
 */
public class LoginResult {
    public String uid;
}
