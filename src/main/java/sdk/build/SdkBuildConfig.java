/*
 * Holds compile-time constants for the SDK's release build with debugging off, version name 4.5.4
 * and version code 16.
 */
package sdk.build;

/**
 * 构建配置类
 *
 */
public final class SdkBuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.gtdev5.geetolsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "4.5.4";
}
