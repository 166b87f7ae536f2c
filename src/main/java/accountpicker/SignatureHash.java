/*
 * Base class for certificate hashes: subclasses supply raw bytes through getBytes, while the
 * constructor caches a hash of the array it receives. getHash and hashCode both return that cached
 * value. equals compares the hashes first and then the full bytes unwrapped from the other
 * CertData.
 */
package accountpicker;

import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.common.internal.CertData;
import app.common.internal.CertDataStub;
import app.common.internal.Preconditions;

import dynamic.wrapper.ObjectWrapper;
import dynamic.wrapper.ObjectWrapper2;

public abstract class SignatureHash extends CertDataStub {
    public final int hash;

    public abstract byte[] getBytes();

    public SignatureHash(byte[] byteArray) {
        // Any array not exactly 25 bytes long is rejected before the hash is computed.
        Preconditions.checkArgument(byteArray.length == 25);
        this.hash = Arrays.hashCode(byteArray);
    }

    public static byte[] getBytesIso88591(String str) {
        try {
            // ISO-8859-1 encodes each char up to U+00FF as one byte, and Java platforms must
            // support it, so the catch is not expected to run.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override // app.common.internal.CertData
    public final ObjectWrapper toWrapper() {
        return ObjectWrapper2.wrap(getBytes());
    }

    @Override
    public final boolean equals(@androidx.annotation.Nullable Object obj) {
        byte[] rawBytes;
        if (obj != null && (obj instanceof CertData)) {
            try {
                CertData other = (CertData) obj;
                // The cheap hash check runs first. A remote failure or a null wrapper also counts
                // as not equal.
                if (other.getHash() != this.hash) {
                    return false;
                }
                ObjectWrapper otherWrapper = other.toWrapper();
                if (otherWrapper == null) {
                    return false;
                }
                rawBytes = (byte[]) ObjectWrapper2.unwrap(otherWrapper);
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
        return Arrays.equals(getBytes(), rawBytes);
    }

    @Override // app.common.internal.CertData
    public final int getHash() {
        return this.hash;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
