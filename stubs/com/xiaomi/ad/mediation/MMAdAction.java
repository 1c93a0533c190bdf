// Stand-in for the ad service's follow-up action answer: "0" (no follow-up) unless a test sets another code.
package com.xiaomi.ad.mediation;

public class MMAdAction {

    private static volatile String code = "0";

    public static String query(String adUnitId) {
        return code;
    }

    public static void setCode(String newCode) {
        code = newCode;
    }
}
