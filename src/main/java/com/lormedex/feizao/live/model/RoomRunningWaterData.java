package com.lormedex.feizao.live.model;

/**
 * A room's running water (gift income) for one day.
 */
public class RoomRunningWaterData {
    /** The day's gift total in coins. */
    public String coin;
}
