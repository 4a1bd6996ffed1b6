/*
 * Lazy singleton restored from a JSON copy in UserPrefs and written back there after every change
 * by serializing the whole object. updateFromInfo copies the backend fields from a freshly parsed
 * instance, while each single-field update method changes one value. All of them save the full
 * object. Gson skips static fields, so isReportNewEvent is never stored and starts false in each
 * process.
 */
package com.gj.basemodule.model;

import com.gj.basemodule.prefs.UserPrefs;

import tv.guojiang.core.json.JsonUtils;

/**
 * The signed-in user's own info and settings. The user-info call answers with this class; the
 * shared instance takes the answer with updateFromInfo. Every change is saved to UserPrefs and the
 * shared instance is read back from there.
 */
public class UserInfoConfig {
    private static final String KEY = "user_info_config";
    private static UserInfoConfig instance;

    /** Set once the "new room" event has been reported in this process. */
    public static boolean isReportNewEvent;

    public String id;
    public String nickname;
    public String headPic;
    public String beautyId;
    public String level;
    public int moderatorLevel;
    public int type;
    public String coin;
    public String mobile;
    public boolean recordMobile;
    public boolean showCleaned;
    public boolean needShowClean;
    public boolean disturb;
    public boolean receiveFollowMsg;
    public int isOpenDirectPk;
    public int showCostRank;
    public int showRecord;
    public boolean isControl;
    public boolean isSocialLiveEffectOpen;
    public boolean largeCustomer;
    public String selectAudioDuring;
    public EnterRoomBean enterRoom;
    public long lastAutoShowLiveSignTime;

    /**
     * synchronized, so concurrent first calls parse and create only one instance.
     */
    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            String saved = UserPrefs.getInstance().get(KEY);
            // A missing key, or JSON that parses to null, falls back to a fresh default object.
            // Malformed JSON makes Gson throw.
            instance = saved == null ? null : JsonUtils.getInstance().getGson().fromJson(saved, UserInfoConfig.class);
            if (instance == null) {
                instance = new UserInfoConfig();
            }
        }
        return instance;
    }

    private void save() {
        // Writes the whole object every time, so each single-field update costs one full
        // serialization.
        UserPrefs.getInstance().put(KEY, JsonUtils.getInstance().toJson(this));
    }

    /** Takes every value the backend sent; what only this device knows is kept. */
    public void updateFromInfo(UserInfoConfig info) {
        // needShowClean and lastAutoShowLiveSignTime are not copied, so backend answers never
        // overwrite them.
        id = info.id;
        nickname = info.nickname;
        headPic = info.headPic;
        beautyId = info.beautyId;
        level = info.level;
        moderatorLevel = info.moderatorLevel;
        type = info.type;
        coin = info.coin;
        mobile = info.mobile;
        recordMobile = info.recordMobile;
        showCleaned = info.showCleaned;
        disturb = info.disturb;
        receiveFollowMsg = info.receiveFollowMsg;
        isOpenDirectPk = info.isOpenDirectPk;
        showCostRank = info.showCostRank;
        showRecord = info.showRecord;
        isControl = info.isControl;
        isSocialLiveEffectOpen = info.isSocialLiveEffectOpen;
        largeCustomer = info.largeCustomer;
        selectAudioDuring = info.selectAudioDuring;
        // Replaced rather than merged, so a null enterRoom in the answer clears the stored room.
        enterRoom = info.enterRoom;
        // Saved once, after all the copies, so the stored JSON holds either the old answer or the
        // whole new one.
        save();
    }

    public void updateNeedShowClean(boolean needShowClean) {
        this.needShowClean = needShowClean;
        save();
    }

    public void updateUserId(String id) {
        this.id = id;
        save();
    }

    public void updateCoin(String coin) {
        this.coin = coin;
        save();
    }

    public void updateMobile(String mobile) {
        this.mobile = mobile;
        save();
    }

    public void updateRecordMobile(boolean recordMobile) {
        this.recordMobile = recordMobile;
        save();
    }

    public void updateDisturb(boolean disturb) {
        this.disturb = disturb;
        save();
    }

    public void updateReceiveFollowMsg(boolean receiveFollowMsg) {
        this.receiveFollowMsg = receiveFollowMsg;
        save();
    }

    public void updateIsOpenDirectPk(boolean open) {
        // Stored as an int: true gives 1 and false gives 0.
        this.isOpenDirectPk = open ? 1 : 0;
        save();
    }

    public void updateShowCostRank(int showCostRank) {
        this.showCostRank = showCostRank;
        save();
    }

    public void updateShowRechargeRecord(int showRecord) {
        this.showRecord = showRecord;
        save();
    }

    public void updateLastAutoShowLiveSignTime(long time) {
        this.lastAutoShowLiveSignTime = time;
        save();
    }
}
