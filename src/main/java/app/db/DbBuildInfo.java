/*
 * Constant build metadata: build type, debug flag, flavor, package name and version, fixed as
 * literals.
 */
package app.db;

public final class DbBuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.xiaomi.greendao";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
