/*
 * Plain holder parsed as part of the user info; its fields start null.
 */
package com.gj.basemodule.model;

/**
 * The room the user was in when the app last stopped, to be opened again.
 */
public class EnterRoomBean {
    public String rid;
    public String mid;
    public String headPic;
}
