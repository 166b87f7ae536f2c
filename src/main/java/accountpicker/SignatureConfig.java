package accountpicker;

import java.util.List;

/** The signing certificates that an app of the given package needs, from the given version on. */
public final class SignatureConfig {
    public final String packageName;
    public final long minVersion;
    public final List<byte[]> primaryCertificates;
    public final List<byte[]> secondaryCertificates;

    SignatureConfig(String packageName, long minVersion, List<byte[]> primaryCertificates, List<byte[]> secondaryCertificates) {
        this.packageName = packageName;
        this.minVersion = minVersion;
        this.primaryCertificates = primaryCertificates;
        this.secondaryCertificates = secondaryCertificates;
    }
}
