package com.lormedex.feizao.live.model;

/** What every kind of room's config (read with Gson) is; the kinds add their own fields. */
public class BaseRoomConfig {
}
