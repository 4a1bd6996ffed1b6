/*
 * Request parameters holding one file in a public field.
 */
package com.lormedex.feizao.user.api.request;

import java.io.File;

import tv.guojiang.core.network.request.BaseRequest;

public class AlbumUploadRequest extends BaseRequest {
    public File file;
}
