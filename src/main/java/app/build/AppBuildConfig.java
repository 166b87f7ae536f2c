/*
 * Holds compile-time constants describing a release build with debugging off, version name 1.0 and
 * version code 1.
 */
package app.build;

/**
 * 构建配置类
 *
 */
public final class AppBuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.geetol.mylibrary";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
