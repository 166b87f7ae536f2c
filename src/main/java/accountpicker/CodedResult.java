/*
 * Carries an integer code alongside the message and recovery Intent of a user-recoverable
 * exception, exposed both directly and through getCode().
 */
package accountpicker;

import android.content.Intent;

import com.google.android.gms.common.UserRecoverableException;

public class CodedResult extends UserRecoverableException {
    public final int code;

    public CodedResult(int code, @androidx.annotation.NonNull String message, @androidx.annotation.NonNull Intent data) {
        super(message, data);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
