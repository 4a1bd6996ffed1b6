/*
 * Immutable medal record; width and height are fixed at construction and never change afterwards.
 */
package com.lormedex.feizao.model;

/** A medal on a medals wall: its picture and the size it is drawn at, in pixels. */
public class MedalData {
    public final String url;
    public final int width;
    public final int height;

    public MedalData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
