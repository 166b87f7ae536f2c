/*
 * Hashes an installed package's signing certificate. getSha1Signature loads the PackageInfo with
 * flag 64 through PackageHelperFactory, requires exactly one signature, and digests its bytes with
 * a MessageDigest obtained from tryGetMessageDigest. The static cachedValue starts at -1 and is
 * volatile, so a write from one thread is visible to reads in others.
 */
package common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.packageinfo.PackageHelperFactory;

@KeepName
@KeepForSdk
public class PackageSignatures {
    public static volatile int cachedValue = -1;

    @Nullable
    @Deprecated
    @KeepForSdk
    public static byte[] getSha1Signature(@NonNull Context context, @NonNull String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = PackageHelperFactory.getPackageHelper(context).getPackageInfo(packageName, 64);
        // Zero signatures, or more than one, give null rather than a choice among them. An unknown
        // package raises NameNotFoundException to the caller.
        if (packageInfo.signatures == null || packageInfo.signatures.length != 1) {
            return null;
        }
        // If no digest instance can be created, the method returns null rather than throwing.
        MessageDigest tryGetMessageDigest = tryGetMessageDigest("SHA1");
        return tryGetMessageDigest != null ? tryGetMessageDigest.digest(packageInfo.signatures[0].toByteArray()) : null;
    }

    @Nullable
    public static MessageDigest tryGetMessageDigest(@NonNull String algorithm) {
        // getInstance is tried twice, and a NoSuchAlgorithmException on both tries ends in null.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest instance = MessageDigest.getInstance(algorithm);
                if (instance != null) {
                    return instance;
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }
}
