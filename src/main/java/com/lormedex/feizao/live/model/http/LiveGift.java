/*
 * Plain gift record whose public fields carry no SerializedName names.
 */
package com.lormedex.feizao.live.model.http;

/** A gift that can be given in a room; price in coins. */
public class LiveGift {
    public String id;
    public String name;
    public long price;
}
