package accountpicker;

import java.util.Collections;
import java.util.List;

/** Builds a SignatureConfig. */
public final class SignatureConfigBuilder {
    private String packageName;
    private long minVersion;
    private List<byte[]> primaryCertificates = Collections.emptyList();
    private List<byte[]> secondaryCertificates = Collections.emptyList();

    public SignatureConfigBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public SignatureConfigBuilder setMinVersion(long minVersion) {
        this.minVersion = minVersion;
        return this;
    }

    public SignatureConfigBuilder setPrimaryCertificates(List<byte[]> certificates) {
        this.primaryCertificates = certificates;
        return this;
    }

    public SignatureConfigBuilder setSecondaryCertificates(List<byte[]> certificates) {
        this.secondaryCertificates = certificates;
        return this;
    }

    public SignatureConfig build() {
        if (packageName == null) {
            throw new IllegalStateException("packageName must be set");
        }
        return new SignatureConfig(packageName, minVersion, primaryCertificates, secondaryCertificates);
    }
}
