package com.gj.basemodule.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's own profile and settings, kept while the app runs.
 */
public class UserInfoConfig {
    private static UserInfoConfig instance = new UserInfoConfig();

    @SerializedName("id")
    public String id;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;

    public static UserInfoConfig getInstance() {
        return instance;
    }
}
