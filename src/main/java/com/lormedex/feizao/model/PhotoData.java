/*
 * Mutable pair of the file to send and the ImageInfo it came from; either one may be reassigned.
 */
package com.lormedex.feizao.model;

import com.lormedex.feizao.common.photopick.ImageInfo;

import java.io.File;

/**
 * A picture ready to upload: the (compressed) file and the picked original.
 */
public class PhotoData {
    public File file;
    public ImageInfo imageInfo;

    public PhotoData(File file, ImageInfo imageInfo) {
        this.file = file;
        this.imageInfo = imageInfo;
    }
}
