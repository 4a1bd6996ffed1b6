/*
 * Tag record: id is the value lastTagId matches, and name is the text shown.
 */
package com.lormedex.feizao.model;

/** A label a voice room can carry (SocialLiveConfig.tags; lastTagId names one by id). */
public class AudioTag {
    public String id;
    public String name;
}
