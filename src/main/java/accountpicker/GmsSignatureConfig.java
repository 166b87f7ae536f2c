/*
 * Builds two SignatureConfig values once, when the class is initialized: one for the GMS package
 * and one for the Play Store package. Each gets a minimum version and primary and secondary
 * certificate sets taken from SignatureConstants. The GMS sets hold two certificates each, while
 * the store sets list only the base certificate.
 */
package accountpicker;

import com.google.android.gms.internal.common.zzag;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

@ShowFirstParty
@KeepForSdk
public class GmsSignatureConfig {
    public static final SignatureConfig gmsConfig;
    public static final SignatureConfig vendingConfig;

    public GmsSignatureConfig() {
    }

    static {
        SignatureConfigBuilder gmsBuilder = new SignatureConfigBuilder();
        gmsBuilder.setPackageName("com.google.android.gms");
        // This is the minimum version code for GMS; the store config below sets its own,
        // numerically lower threshold.
        gmsBuilder.setMinVersion(204200000L);
        gmsBuilder.setPrimaryCertificates(zzag.zzn(SignatureConstants.PRIMARY_CERT.getBytes(), SignatureConstants.PRIMARY_EXTRA_CERT.getBytes()));
        gmsBuilder.setSecondaryCertificates(zzag.zzn(SignatureConstants.SECONDARY_CERT.getBytes(), SignatureConstants.SECONDARY_EXTRA_CERT.getBytes()));
        gmsConfig = gmsBuilder.build();
        SignatureConfigBuilder vendingBuilder = new SignatureConfigBuilder();
        vendingBuilder.setPackageName("com.android.vending");
        vendingBuilder.setMinVersion(82240000L);
        // Only the base certificates appear here, unlike the GMS sets, which add the extra ones.
        vendingBuilder.setPrimaryCertificates(zzag.zzm(SignatureConstants.PRIMARY_CERT.getBytes()));
        vendingBuilder.setSecondaryCertificates(zzag.zzm(SignatureConstants.SECONDARY_CERT.getBytes()));
        vendingConfig = vendingBuilder.build();
    }
}
