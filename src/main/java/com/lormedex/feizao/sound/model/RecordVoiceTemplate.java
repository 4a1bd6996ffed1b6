/*
 * Template record: id identifies it, and content is the text shown.
 */
package com.lormedex.feizao.sound.model;

/**
 * A text offered for reading aloud when recording the voice intro.
 */
public class RecordVoiceTemplate {
    public String id;
    public String content;
}
