// Stand-in for the Sobot customer-service SDK (com.sobot.chat): who starts a customer-service chat and how.
package com.sobot.chat.api.model;

/**
 * In this stub the setters only store their values and nothing reads them back, unlike the SDK's
 * Information, which also has getters.
 */
public class Information {

    private String partnerid;
    private String user_nick;
    private String user_tels;
    private String app_key;
    private String groupid;
    private boolean artificialIntelligence;
    private boolean useVoice;
    private int service_mode;

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }
}
