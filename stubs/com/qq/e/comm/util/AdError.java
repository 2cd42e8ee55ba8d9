// Stand-in for the GDT (Tencent) ad SDK (ad services are not rebuilt).
package com.qq.e.comm.util;

public class AdError {
    private final String errorMsg;

    /**
     * The error code is dropped here, while GDT's AdError also offers getErrorCode.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
