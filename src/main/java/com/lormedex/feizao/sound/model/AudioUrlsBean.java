/*
 * Mutable answer holder in which time is an int count of seconds and url is a string.
 */
package com.lormedex.feizao.sound.model;

/**
 * Where an uploaded voice recording can be played from, and its length in seconds.
 */
public class AudioUrlsBean {
    public String url;
    public int time;
}
