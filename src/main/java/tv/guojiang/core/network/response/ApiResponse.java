/*
 * Subscribers only ever see errno 0 here; a non-zero errno arrives as ApiException instead.
 */
package tv.guojiang.core.network.response;

/**
 * The backend's envelope: {"errno": 0, "msg": "...", "data": ...}. errno 0 means success.
 */
public class ApiResponse {
    public int errno;
    public String msg;
}
