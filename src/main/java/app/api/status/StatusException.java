/*
 * Carries a Status as a checked exception and builds the exception message from the status code
 * and the status message.
 */
package app.api.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    /**
     * Public but deprecated; getStatus returns this same object.
     */
    @Deprecated
    @NonNull
    public final Status status;

    public StatusException(@NonNull Status result) {
        super(buildMessage(result));
        this.status = result;
    }

    private static String buildMessage(@NonNull Status status) {
        int statusCode = status.getStatusCode();
        // A null message becomes an empty string, so code 7 with no message gives "7: ", and with
        // message "timeout" it gives "7: timeout".
        String statusMessage = status.getStatusMessage() != null ? status.getStatusMessage() : "";
        StringBuilder sb = new StringBuilder(String.valueOf(statusMessage).length() + 13);
        sb.append(statusCode);
        sb.append(": ");
        sb.append(statusMessage);
        return sb.toString();
    }

    public int getStatusCode() {
        return this.status.getStatusCode();
    }

    @Deprecated
    @Nullable
    public String getStatusMessage() {
        return this.status.getStatusMessage();
    }

    @NonNull
    public Status getStatus() {
        return this.status;
    }
}
