/*
 * Mutable holder for two values, which stay false and 0 until set.
 */
package com.lormedex.feizao.model;

/**
 * What a gift-combo banner shows: how many of the gift were sent, and whether the gift belongs to an
 * event (event gifts get their own background).
 */
public class GiftEffectViewData {
    public boolean isActivityFlag;
    public int giftNum;
}
