/*
 * Holds shared literal values as public static finals: float ratios, millisecond delays and
 * timeouts, small integer counts, configuration key names and the two data archive file names, all
 * read directly by other classes.
 */
package app.constants;

/**
 * 常量类 - 集中管理魔法数字
 */
public class AdConstants {
    // ========== 浮点数常量 ==========
    public static final float FLOAT_RATIO_1_3333334 = 1.3333334f;
    public static final float FLOAT_28 = 28.0f;
    public static final float FLOAT_40 = 40.0f;
    public static final float FLOAT_59 = 59.0f;

    // ========== 字符串常量 ==========
    public static final String ZERO_STRING = "0";
    /**
     * Same prefix that the LOG_TAG fields in ActivityTracker and BaseAdManager build from their
     * own literal, so a tag reads like HT_AD_ActivityTracker.
     */
    public static final String LOG_PREFIX_HT_AD = "HT_AD_";

    // ========== 长整型常量 ==========
    public static final long ONE_L = 1L;
    /**
     * Where the shown code uses the DELAY_ and TIMEOUT_ longs, they are milliseconds compared
     * against differences of System.currentTimeMillis().
     */
    public static final long DELAY_2000 = 2000L;
    public static final long DELAY_700 = 700L;
    public static final long DELAY_300 = 300L;
    public static final long DELAY_5000_MS = 5000L;
    public static final long DELAY_1000 = 1000L;
    public static final long TIMEOUT_10000_B = 10000L;
    /**
     * ActivityTracker uses this as three minutes: once the main activity has been stopped longer
     * than 180000 ms, the play-time count restarts.
     */
    public static final long TIMEOUT_180000 = 180000L;
    public static final long TIMEOUT_1800000 = 1800000L;
    public static final long TIMEOUT_90000 = 90000L;
    /**
     * With resume ads enabled, ActivityTracker waits 15000 ms after all activities stopped once
     * resumeAdCount is positive, and DELAY_1000 while it is zero or less.
     */
    public static final long TIMEOUT_15000 = 15000L;
    /**
     * This is the gap ActivityTracker uses when resume ads are disabled; it has the same value as
     * TIMEOUT_10000_B.
     */
    public static final long TIMEOUT_10000 = 10000L;
    public static final long MIN_DURATION_18 = 18L;

    // ========== 整型常量 ==========
    public static final int COUNT_2 = 2;
    public static final int COUNT_100 = 100;
    /**
     * These are ints, unlike the long timeouts above; DELAY_5000 has the same value as
     * DELAY_5000_MS but as an int.
     */
    public static final int TIMEOUT_1200000 = 1200000;
    public static final int TIMEOUT_30000 = 30000;
    public static final int DELAY_5000 = 5000;

    // ========== 配置Key常量 ==========
    public static final String KEY_UMENG_APPKEY = "UMENG_APPKEY";
    public static final String KEY_MAIN_ACTIVITY = "MAIN_ACTIVITY";
    public static final String KEY_UMENG_CHANNEL = "UMENG_CHANNEL";
    public static final String KEY_TT_APP_ID = "TT_APP_ID";
    public static final String KEY_HT_APP_ID = "HT_APP_ID";
    public static final String KEY_AT_APPKEY = "AT_APPKEY";
    public static final String KEY_UNZIP_DATA_TYPE = "UNZIP_DATA_TYPE";
    public static final String KEY_PRIVACY_POS = "PRIVACY_POS";
    public static final String KEY_PAUSE_BY_SCHEDULE = "PAUSE_BY_SCHEDULE";
    public static final String KEY_FORCE_AGREE_PRIVACY = "FORCE_AGREE_PRIVACY";
    public static final String KEY_ADD_OVERLAY_BY_WM = "ADD_OVERLAY_BY_WM";
    public static final String KEY_CHECK_NETWORK = "CHECK_NETWORK";
    public static final String KEY_COPYRIGHT_CODE = "COPYRIGHT_CODE";
    public static final String KEY_COMPANY_CODE = "COMPANY_CODE";
    public static final String KEY_COPYRIGHT_COMPANY = "COPYRIGHT_COMPANY";
    public static final String KEY_PRIVACY_ALIGN = "PRIVACY_ALIGN";
    public static final String KEY_PLAY_MUSIC = "PLAY_MUSIC";
    public static final String KEY_PRIVACY_MARGIN = "PRIVACY_MARGIN";
    public static final String KEY_PRIVACY_HIDE = "PRIVACY_HIDE";

    // ========== 资源文件名常量 ==========
    public static final String ARCHIVE_7Z_NAME = "data.7z";
    public static final String ARCHIVE_ZIP_NAME = "data.zip";
}
