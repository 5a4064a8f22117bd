// Stand-in for Huawei's HMS SDK (see README).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
