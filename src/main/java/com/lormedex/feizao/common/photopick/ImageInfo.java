/*
 * Holds the file path of one picture the user picked; path is public and can be changed.
 */
package com.lormedex.feizao.common.photopick;

/**
 * A picked picture: where it is.
 */
public class ImageInfo {
    public String path;

    public ImageInfo(String path) {
        this.path = path;
    }
}
