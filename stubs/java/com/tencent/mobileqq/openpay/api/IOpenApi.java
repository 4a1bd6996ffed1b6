// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay): the app's handle on QQ.
package com.tencent.mobileqq.openpay.api;

public interface IOpenApi {
    boolean isMobileQQInstalled();
}
