/*
 * Plain holder with public fields and no logic; every field starts null.
 */
package com.gj.basemodule.db.model;

/**
 * An IM user as chat screens show them: id, portrait and nickname.
 */
public class IMUserInfo {
    public String userId;
    public String portraitUri;
    public String nickname;
}
