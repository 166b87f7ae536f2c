/*
 * Lists the secondary certificate before the primary one, both taken from SignatureConstants.
 */
package accountpicker;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class KnownSignatures {

    public static final SignatureHash[] signatures = {SignatureConstants.SECONDARY_CERT, SignatureConstants.PRIMARY_CERT};
}
