// Stand-in for the Xiaomi report SDK's ReportType enum (only the constant its callers use).
package com.xiaomi.gamecenter.reportsdk;

public enum ReportType {
    STATISTICS
}
