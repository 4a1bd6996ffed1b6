/*
 * Turns a picked image path into a PhotoData holding a size-reduced copy. GIFs and files under 100
 * KiB are kept as they are; other images are decoded at a reduced sample size and re-encoded as
 * JPEG at quality 50 into a temp file in the app cache. toPhotoData is the entry point: it wraps
 * compressImage and returns null on any failure.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.lormedex.feizao.common.photopick.ImageInfo;
import com.lormedex.feizao.model.PhotoData;
import com.lormedex.feizao.utils.image.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片压缩
 */
public class ImageCompressor {

    private Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * 创建临时图片文件，失败时返回null
     */
    private File createTempImageFile(Context context) {
        File imageFile = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            // createTempFile adds its own unique part to the prefix, so two images in the same
            // second still get separate files; on IOException null is returned.
            imageFile = File.createTempFile(imageFileName, ".jpg", context.getCacheDir());
        } catch (IOException e) {
        }
        return imageFile;
    }

    public File compressImage(Uri imageUri) throws Exception {
        String filePath = ImageUtils.getPath(context, imageUri);
        File image = new File(filePath);
        if (ImageUtils.isGif(filePath)) {
            // gif不压缩
            return image;
        }
        long fileLength = image.length();
        if (fileLength < 100 * 1024) {
            return image;
        }
        double targetSize = 100 * 1024;
        // Pixel count grows with the square of the side, so the side is divided by the square root
        // of the size ratio. Example: a 900 KiB file gives sqrt(9) = 3, and BitmapFactory rounds
        // inSampleSize down to a power of 2, so it decodes at half width and height. Files from
        // 100 to 400 KiB give a ratio under 2, truncated to 1, which means full size.
        double sampleRatio = Math.sqrt((double) fileLength / targetSize);
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) sampleRatio;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }

        File out = createTempImageFile(context);
        FileOutputStream fOut = new FileOutputStream(out);
        // The bitmap is recycled only after the stream is written, since compress still reads its
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
        fOut.close();
        Log.d("", "sss ok " + out.length());
        // 回收bitmap空间
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return out;
    }

    // 复制文件
    private static void copyFile(File sourceFile, File targetFile) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(sourceFile).getChannel();
            out = new FileOutputStream(targetFile).getChannel();
            out.transferFrom(in, 0, in.size());
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 图片路径转换成图片数据
     */
    public PhotoData toPhotoData(String imgPath) {

        try {
            // compressImage works from a Uri, so a bare path gets the file scheme first; ImageInfo
            // receives the same prefixed string.
            if (!imgPath.startsWith("file://")) {
                imgPath = "file://" + imgPath;
            }

            File compressedFile = compressImage(Uri.parse(imgPath));

            ImageInfo imageInfo = new ImageInfo(imgPath);

            return new PhotoData(compressedFile, imageInfo);

        } catch (Exception e) {
            return null;
        }
    }
}
