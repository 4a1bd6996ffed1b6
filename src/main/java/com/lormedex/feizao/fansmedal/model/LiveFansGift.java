/*
 * Plain data holder whose public fields are filled directly; count starts at 0 and the strings at
 * null until they are set.
 */
package com.lormedex.feizao.fansmedal.model;

/**
 * The gift a fans-medal holder gets in a room: the medal's picture (a path under the user-model base
 * address), the gift's picture address, its name and how many.
 */
public class LiveFansGift {
    public String medalPic;
    public String giftImage;
    public String giftName;
    public int count;
}
