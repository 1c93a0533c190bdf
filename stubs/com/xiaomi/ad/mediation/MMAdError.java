// Stand-in for the Xiaomi ad service's MMAdError (a load or show error); no real SDK code.
package com.xiaomi.ad.mediation;

public class MMAdError {

    public final int errorCode;
    public final String errorMessage;
    public final int externalErrorCode;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.externalErrorCode = errorCode;
    }
}
