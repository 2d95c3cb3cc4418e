/*
 * Shared error fields for responses. toString returns errorMsg alone, so printing a model shows
 * only its message, or null when it is unset.
 */
package com.galdatec.merchants.center.model;

public class BaseModel {
    private static final long serialVersionUID = 1L;

    public String errorCode;//0：成功。
    // 101：缺少必要的参数。
    // 102：签名已过期。
    // 103：签名错误。
    // 104：非法的请求
    // 105：无权限

    public String errorMsg;

    public String toString() {
        return errorMsg;
    }
}
