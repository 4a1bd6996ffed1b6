/*
 * Relative H5 page paths, turned into full addresses through ApiUrls.getUrl, so they follow the
 * same base-address property.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.api.ApiUrls;

/**
 * Addresses of the app's H5 pages. They are served under the same base address as the backend
 * calls (ApiUrls).
 */
public final class WebConstants {
    /** The recharge page. */
    public static final String RECHARGE_WEB_URL = "/h5/recharge";
    /** A room's activity page (parameters rid, type). */
    public static final String ROOM_ACTIVITY_WEB_URL = "/h5/roomActivity";

    private WebConstants() {
    }

    /** Full address of an H5 page's path. */
    public static String getFullWebMDomain(String path) {
        // Only joins the base and the path; no query parameters are added here.
        return ApiUrls.getUrl(path);
    }
}
