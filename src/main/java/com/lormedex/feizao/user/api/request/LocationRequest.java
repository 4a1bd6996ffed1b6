/*
 * Request parameters with boxed longitude and latitude, both null until set.
 */
package com.lormedex.feizao.user.api.request;

import tv.guojiang.core.network.request.BaseRequest;

public class LocationRequest extends BaseRequest {
    public Double longitude;
    public Double latitude;
}
