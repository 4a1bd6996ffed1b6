/*
 * Holds relative call paths and builds full addresses from a base that is read from system
 * properties on each call, so a property change takes effect on the next call. getUrl joins the
 * base and a path. resolve separately redirects absolute open-server addresses when its own
 * property is set. Every path starts with a slash, and getBaseUrl strips one trailing slash, so
 * the join never doubles it.
 */
package com.gj.basemodule.api;

/**
 * Paths of the backend's calls, and the base address they are joined to. The base address is the
 * system property {@value #BASE_URL_PROPERTY} (tests and the run command point it at the backend
 * stand-in), read on every call; when it is unset, {@value #DEFAULT_BASE_URL}.
 */
public final class ApiUrls {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080";

    public static final String LOCATION_UPLOAD = "/user/location";
    public static final String USER_INFO = "/user/info";
    public static final String PERSON_INFO = "/user/person";
    public static final String FOLLOW = "/user/follow";
    public static final String UNFOLLOW = "/user/unfollow";
    public static final String USER_LIST = "/user/attentionList";
    public static final String FANS_LIST = "/user/fansList";
    public static final String SEARCH_MODERATOR = "/search/moderator";
    public static final String RANK_DATA = "/rank/data";
    public static final String RANK_DATA_ALT = "/rank/dataAlt";
    public static final String RANK_USERS = "/rank/users";
    public static final String EDIT_PROFILE = "/user/editProfile";
    public static final String ALBUMS = "/user/albums";
    public static final String UPLOAD_ALBUM = "/user/uploadAlbum";
    public static final String SUBMIT_IDS = "/user/submitIds";
    public static final String SUBMIT_IDS_WITH_RESULT = "/user/submitIdsWithResult";
    public static final String BIND_ACCOUNT = "/user/bindAccount";
    public static final String UPLOAD_IMAGE = "/upload/image";
    public static final String UPLOAD_IMAGE_ALT = "/upload/imageAlt";
    public static final String UPLOAD_IMAGE_CODE = "/upload/imageCode";
    public static final String ROOM_USER_INFO = "/room/userInfo";
    public static final String PLAIN_REQUEST = "/app/plain";
    public static final String ALIPAY_CERTIFY = "/recharge/alipayCertify";
    public static final String WECHAT_PREPAID_ORDER = "/recharge/wechatByOrder";
    public static final String WECHAT_PREPAID_MONEY = "/recharge/wechatByMoney";
    public static final String YUNZHI_PAY = "/recharge/yunzhi";
    public static final String ALIPAY_PAY_ID = "/recharge/alipayPayId";
    public static final String ALIPAY_MONEY = "/recharge/alipayMoney";
    public static final String QQ_PREPAID = "/recharge/qqWallet";
    public static final String ALIPAY_CONFIG = "/recharge/alipayConfig";
    public static final String PERSON_LIST = "/user/personList";
    public static final String THIRD_PARTY_LOGIN = "/user/thirdPartyLogin";
    public static final String DYNAMIC_CONFIG = "/app/dynamicConfig";
    public static final String FRIEND_GIFT = "/gift/friendGift";

    /**
     * The open (payment) server's calls carry absolute addresses under {@value #OPEN_BASE_URL}; the
     * system property {@value #OPEN_BASE_URL_PROPERTY}, when set, is the address they go to instead.
     */
    public static final String OPEN_BASE_URL_PROPERTY = "api.open.url";
    public static final String OPEN_BASE_URL = "https://open.example";

    private ApiUrls() {
    }

    /** The address a call goes to: an open-server address moved to the set open base, else unchanged. */
    public static String resolve(String url) {
        String open = System.getProperty(OPEN_BASE_URL_PROPERTY);
        // Matching the base plus "/" keeps a host that merely begins with the same text from being
        // rewritten. The bare base with no path after it is also left unchanged.
        if (open != null && url != null && url.startsWith(OPEN_BASE_URL + "/")) {
            // With the property set to B, OPEN_BASE_URL + "/pay" becomes B + "/pay". The substring
            // keeps everything after the base, leading slash included.
            return open + url.substring(OPEN_BASE_URL.length());
        }
        // A null url, an unset property or an address under another host comes back unchanged.
        return url;
    }

    /** The base address now in force, without a trailing slash. */
    public static String getBaseUrl() {
        // Read fresh on every call. The default applies only when the property is absent; an empty
        // value is kept as given.
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Only one trailing slash is removed: "x//" becomes "x/". For example, base "h/" plus path
        // "/user/info" gives "h/user/info".
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Base address + path. */
    public static String getUrl(String path) {
        // No slash is added here, so the path must start with one, as every constant in this class
        // does.
        return getBaseUrl() + path;
    }
}
