/*
 * Defines four service-type codes as fixed string constants that share one prefix.
 */
package app.config;

/**
 * 服务类型的编码
 */
public class ServiceCodes {

    public static final String FIRST_CODE = "STP_141267";
    public static final String SECOND_CODE = "STP_117364";
    public static final String THIRD_CODE = "STP_110151";
    public static final String FOURTH_CODE = "STP_143624";
}
