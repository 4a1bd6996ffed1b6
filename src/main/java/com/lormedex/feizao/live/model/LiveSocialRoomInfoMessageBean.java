package com.lormedex.feizao.live.model;

import java.util.LinkedHashMap;

/** Room-info messages of a voice room: key = delay in seconds after entering, value = text to show. */
public class LiveSocialRoomInfoMessageBean extends LinkedHashMap<String, String> {
}
