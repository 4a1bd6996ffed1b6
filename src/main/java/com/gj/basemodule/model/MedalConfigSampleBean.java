/*
 * Has no setters, so its fields are filled when it is parsed or keep their defaults: url null and
 * rate 0, which draws a medal with no width.
 */
package com.gj.basemodule.model;

/**
 * A medal as the app config describes it: its picture and the picture's width / height rate (a
 * medal drawn h high is h * rate wide). An unknown medal has neither.
 */
public class MedalConfigSampleBean {
    private String url;
    private float rate;

    public String getUrl() {
        return url;
    }

    public float getRate() {
        return rate;
    }
}
